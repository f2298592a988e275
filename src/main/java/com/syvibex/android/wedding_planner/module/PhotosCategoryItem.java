package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;

/**
 * A photo category of a home JSON entry.
 */
public class PhotosCategoryItem implements Serializable {
	/**
	 * Serializable because HomeJSON holds a list of these and is itself Serializable.
	 */
	private String catid;
	private String name;
	
	public String getCatid() {
		return catid;
	}
	public String getName() {
		return name;
	}
}
