package com.syvibex.android.wedding_planner.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import org.junit.Before;
import org.robolectric.Robolectric;

/** The store screens' tests: the city the start chose, and the helpers to walk between screens. */
abstract class StoreTestBase extends ServerTestBase {
	@Before
	public void chooseShanghai() {
		C.CITY_CODE = "sh";
	}

	/** Logs the seed account in, as the login screen stores it. */
	static void logIn() {
		UserData user = new UserData();
		user.setUserId("1001");
		user.setUserName("新娘小美");
		user.setTMPAUTHTIX("exp=20991231&userId=1001&sign=7f3a9c");
		LoginUtil.UpdateDataForUser(user);
	}

	static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		return Robolectric.buildActivity(screen, new Intent().putExtras(extras)).setup().get();
	}

	/** Opens the screen that the given one started, checking which it is. */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	static void clickActionItem(Activity screen) {
		((com.actionbarsherlock.app.SherlockActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.ibtn_item).performClick();
	}
}
