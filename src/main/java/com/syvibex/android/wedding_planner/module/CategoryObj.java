package com.syvibex.android.wedding_planner.module;

/**
 * A gallery category of the show favourites.
 */
public class CategoryObj {
	/**
	 * Fields are only read in this class; nothing here sets them.
	 */
	private String CategoryName;
	private String CategoryId;
	
	public String getCategoryName() {
		return CategoryName;
	}
	public String getCategoryId() {
		return CategoryId;
	}
}
