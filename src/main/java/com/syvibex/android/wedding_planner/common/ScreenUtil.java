package com.syvibex.android.wedding_planner.common;

import android.content.Context;

/**
 * The screen's size in pixels.
 */
public class ScreenUtil {
	private static ScreenUtil instance;
	private final Context context;

	private ScreenUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ScreenUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenUtil(context);
		}
		return instance;
	}

	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
