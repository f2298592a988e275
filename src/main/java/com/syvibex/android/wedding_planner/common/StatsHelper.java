package com.syvibex.android.wedding_planner.common;

import android.app.Activity;

import com.baidu.mobstat.StatService;

/**
 * Page statistics of an activity, reported through the app's statistics service.
 */
public class StatsHelper {
	public static void onResume(Activity activity) {
		StatService.onResume(activity);
	}

	public static void onPause(Activity activity) {
		StatService.onPause(activity);
	}
}
