package com.syvibex.android.wedding_planner.module;

/**
 * A group-buy line of the store detail.
 */
public class GroupBuyObj {
	/**
	 * Holds only the name; nothing in this class sets it.
	 */
	private String group_name;
	
	public String getGroup_name() {
		return group_name;
	}
}
