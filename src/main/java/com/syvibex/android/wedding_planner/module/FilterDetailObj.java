package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;

/**
 * One value of a filter group.
 */
public class FilterDetailObj implements Serializable {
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
