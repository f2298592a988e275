package com.syvibex.android.wedding_planner.module;

/**
 * One notice of a store; url is the page shown.
 */
public class NoticeListObj {
	private String url;
	
	public String getUrl() {
		return url;
	}
}
