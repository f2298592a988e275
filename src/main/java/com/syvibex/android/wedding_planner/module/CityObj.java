package com.syvibex.android.wedding_planner.module;

import java.util.List;

/**
 * One city of the city list with its shop categories.
 */
public class CityObj {
	private CityCode city;
	/**
	 * getCategory returns this list itself, not a copy. It may be null.
	 */
	private List<Category> category;
	
	public CityCode getCity() {
		return city;
	}
	public List<Category> getCategory() {
		return category;
	}
}
