package com.syvibex.android.wedding_planner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.syvibex.android.wedding_planner.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Runs each test with the stand-in server up, and clears the app's singletons after it, since
 * Robolectric keeps static state from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		String[][] singletons = {
				{"com.syvibex.android.wedding_planner.manager.FinalManager", "finalManager"},
				{"com.syvibex.android.wedding_planner.manager.DBCache", "dbCache"},
				{"com.syvibex.android.wedding_planner.manager.http.RequestTask", "requestTaskInstance"},
				{"com.syvibex.android.wedding_planner.util.C", "myLocation"},
		};
		for (String[] s : singletons) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Takes every network down, as on a phone with no connection. */
	protected static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), null);
		}
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds; replies arrive on it from other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out waiting", condition.getAsBoolean());
	}
}
