package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;

/**
 * The recommend link of a home JSON entry: title and page url.
 */
public class Recommend implements Serializable {
	/**
	 * Serializable because HomeJSON holds one of these and is itself Serializable.
	 */
	private String title;
	private String url;
	
	public String getTitle() {
		return title;
	}
	public String getUrl() {
		return url;
	}
}
