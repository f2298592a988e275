package com.syvibex.android.wedding_planner.module;

import java.util.List;

/**
 * One item of a compere: a page url or a list of pictures.
 */
public class CompereDetailItem {
	private String title;
	private String image;
	private String url;
	/**
	 * getMorelist returns this list itself, not a copy. It may be null.
	 */
	private List<MoreListItem> morelist;
	
	public String getTitle() {
		return title;
	}
	public String getImage() {
		return image;
	}
	public String getUrl() {
		return url;
	}
	public List<MoreListItem> getMorelist() {
		return morelist;
	}
}
