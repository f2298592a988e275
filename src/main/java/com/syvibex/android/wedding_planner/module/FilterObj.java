package com.syvibex.android.wedding_planner.module;

import java.util.List;

/**
 * A filter group with its values.
 */
public class FilterObj {
	private String name;
	/**
	 * getValue returns this list itself, not a copy. It may be null.
	 */
	private List<FilterDetailObj> value;
	
	public String getName() {
		return name;
	}
	public List<FilterDetailObj> getValue() {
		return value;
	}
}
