package com.syvibex.android.wedding_planner.entity;

/**
 * One atlas tag: its display name and its code (py).
 */
public class IJRSMenuUtil {
	String name;
	String py;

	public String getName() {
		return name;
	}

	public String getPy() {
		return py;
	}
}
