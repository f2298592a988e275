package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;

/**
 * A shop category of a city.
 */
public class Category implements Serializable {
	/**
	 * Serializable, so any field added here must be serializable too.
	 */
	private String id;
	private String name;
	
	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
