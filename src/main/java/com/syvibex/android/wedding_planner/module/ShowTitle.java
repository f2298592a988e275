package com.syvibex.android.wedding_planner.module;

/**
 * A show category of the gallery.
 */
public class ShowTitle {
	/**
	 * catid is text, so compare it with equals, not ==.
	 */
	private String catid;
	private String catname;
	
	public String getCatid() {
		return catid;
	}
	public String getCatname() {
		return catname;
	}
}
