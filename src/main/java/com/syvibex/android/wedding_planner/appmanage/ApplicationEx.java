package com.syvibex.android.wedding_planner.appmanage;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * The Application of the other version's screens; App extends it, so both getInstance() give the
 * one Application. Keeps the activities that register themselves.
 */
public class ApplicationEx extends Application {
	private static ApplicationEx instance;
	private final List<Activity> activityList = new LinkedList<Activity>();

	public static ApplicationEx getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}
}
