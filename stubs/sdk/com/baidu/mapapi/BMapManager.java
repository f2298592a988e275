/*
 * Stand-in for Baidu map SDK 2.x's BMapManager (no registry serves it): the map engine handle;
 * here it only holds the Context that searches geocode with.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private final Context context;

	public BMapManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
