package com.syvibex.android.wedding_planner.module;

/**
 * A notice line of the store detail.
 */
public class NoticeObj {
	/**
	 * Holds only the title; nothing in this class sets it.
	 */
	private String notice_title;
	
	public String getNotice_title() {
		return notice_title;
	}
}
