package com.syvibex.android.wedding_planner.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.module.UserData;
import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.LoginUtil;

import org.junit.Before;

/** The store screens' tests: the city the start chose, the seed account, screens opened with extras. */
abstract class StoreTestBase extends ServerTestBase {
	/**
	 * C.CITY_CODE is static, so it is set before every test and no test's city carries into the
	 * next.
	 */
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
		// Stores the account the way a real login does, so screens that need a user find one.
		LoginUtil.UpdateDataForUser(user);
	}

	static <T extends Activity> T open(Class<T> screen, Bundle extras) {
		return open(screen, new Intent().putExtras(extras));
	}
}
