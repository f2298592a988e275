package com.syvibex.android.wedding_planner.util;

import com.syvibex.android.wedding_planner.module.CityObj;
import com.syvibex.android.wedding_planner.module.MyLocation;

import java.util.Date;

/**
 * The app's global state: tab tags, the current city and location, the logged-in user, the
 * couple's name and date, and flags passed between screens.
 */
public class C {
	public static final String TAB_HOME = "home";
	public static final String TAB_SHOW = "show";
	public static final String TAB_PREPARATION = "preparation";
	public static final String TAB_WEDDING = "wedding";

	/**
	 * These are plain static fields that last only as long as the process. A new process starts
	 * with them null, false or zero, which is why tests clear them to mimic a restart.
	 */
	public static String CITY_CODE;
	public static String CITY_NAME;
	public static String LOCATION_CITY_CODE;
	public static CityObj CITY_OBJ;
	public static boolean IPV;
	public static MyLocation myLocation;

	public static String USER_ID;
	public static String USER_NAME;
	public static boolean SYNC_BUTTON_ON;
	public static String OUR_NAME;
	public static Date OUR_WEDDING_DATE;

	public static boolean HAVE_NEW_VERSION;
	public static boolean SHOW_NEW_VERSION_TAB;
	public static boolean AFTER_LOGIN_NEED_BACK;
	public static boolean ENTER_FROM_SETTINGS;
	public static boolean SHOULD_UPDATE;

	/**
	 * This stays 0 until something assigns it.
	 */
	public static float mDensity;
	public static int screenPixelsType;
}
