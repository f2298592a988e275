package com.syvibex.android.wedding_planner.module;

/**
 * One photo album of a category list; first is the cover image url.
 */
public class PhotosCategory {
	private String id;
	private String catid;
	private String title;
	/**
	 * first may be null; it is passed on as text, with no check that it is a url.
	 */
	private String first;
	
	public String getId() {
		return id;
	}
	public String getCatid() {
		return catid;
	}
	public String getTitle() {
		return title;
	}
	public String getFirst() {
		return first;
	}
}
