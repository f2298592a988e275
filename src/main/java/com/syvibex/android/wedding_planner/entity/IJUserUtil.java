package com.syvibex.android.wedding_planner.entity;

/**
 * The account in a membership reply.
 */
public class IJUserUtil {
	String userId;

	public String getUserId() {
		return userId;
	}
}
