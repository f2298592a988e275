/*
 * Holds a location-service permission name as a string constant inside a nested permission class.
 */
package com.syvibex.android.wedding_planner;

public final class Manifest {
	/**
	 * permission's name
	 */
	public static final class permission {
		/**
		 * permission name android.permission.BAIDU_LOCATION_SERVICE
		 */
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
