package com.syvibex.android.wedding_planner.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.syvibex.android.wedding_planner.appmanage.ApplicationEx;

/**
 * The app's saved settings: login state, user, upgrade info and first-use flags.
 */
public class PreferencesUtil {
	private static SharedPreferences getPreferences() {
		return ApplicationEx.getInstance().getSharedPreferences("ijie_wedding", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getPreferences().getBoolean(key, defaultValue);
	}

	public static void saveBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/** Null when nothing is saved under the key. */
	public static String getPreference(String key) {
		return getPreferences().getString(key, null);
	}

	public static void savePreference(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
