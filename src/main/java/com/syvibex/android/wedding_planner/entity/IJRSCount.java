package com.syvibex.android.wedding_planner.entity;

/**
 * The paging counts of the atlas list.
 */
public class IJRSCount {
	int pages;

	public int getPages() {
		return pages;
	}
}
