package com.syvibex.android.wedding_planner.module;

/**
 * A coupon line of the store detail.
 */
public class CouponObj {
	/**
	 * Holds only the title; nothing in this class sets it.
	 */
	private String coupon_title;
	
	public String getCoupon_title() {
		return coupon_title;
	}
}
