package com.syvibex.android.wedding_planner.module;

/**
 * One notice of a store: its title, shown in the list, and url, the page shown.
 */
public class NoticeListObj {
	private String notice_title;
	/**
	 * url may be null when a notice has no page.
	 */
	private String url;

	public String getNotice_title() {
		return notice_title;
	}

	public String getUrl() {
		return url;
	}
}
