package com.syvibex.android.wedding_planner;

import com.baidu.mapapi.BMapManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.syvibex.android.wedding_planner.appmanage.ApplicationEx;
import com.syvibex.android.wedding_planner.manager.FinalManager;

/**
 * The Application: sets up the database and the image loader before any screen runs.
 */
public class App extends ApplicationEx {
	private static BMapManager engineManager;

	public static App getInstance() {
		return (App) ApplicationEx.getInstance();
	}

	public static BMapManager getEngineManager() {
		return engineManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		engineManager = new BMapManager(this);
		FinalManager.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
