/*
 * Holds one coupon of a store as plain strings, with store_id tying it to its store; being
 * Serializable, a whole object can be put into an Intent or Bundle extra.
 */
package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;

/**
 * One coupon of a store; dates as sent.
 */
public class CouponListObj implements Serializable {
	private String id;
	private String store_id;
	private String title;
	private String description;
	private String image;
	/**
	 * Nothing here parses start_date or end_date, so callers must convert them before comparing
	 * dates.
	 */
	private String start_date;
	private String end_date;
	
	public String getId() {
		return id;
	}
	public String getStore_id() {
		return store_id;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getImage() {
		return image;
	}
	public String getStart_date() {
		return start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
}
