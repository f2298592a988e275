package com.syvibex.android.wedding_planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import com.syvibex.android.wedding_planner.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Runs each test with the stand-in server up, and clears the app's singletons after it, since
 * Robolectric keeps static state from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	/**
	 * A new server per test, started before each and stopped after.
	 */
	protected StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		// A phone is used by touch: its windows start in touch mode, with no row selected.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		// Only static non-final fields are reset: in util.C every one, in the other classes only
		// those typed as the class itself, i.e. their held instance.
		String[] classes = {"manager.FinalManager", "manager.DBCache", "manager.http.RequestTask", "dao.UserInfoDao", "dao.BudgetDao", "util.C"};
		for (String name : classes) {
			Class<?> c = Class.forName("com.syvibex.android.wedding_planner." + name);
			for (Field f : c.getDeclaredFields()) {
				int m = f.getModifiers();
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType() == c || name.equals("util.C"))) {
					f.setAccessible(true);
					// A one-element array gives the type's default value: 0 for an int, false for
					// a boolean; any object field becomes null.
					f.set(null, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
				}
			}
		}
	}

	/** Every Geocoder knows one address (Robolectric's own shadow keeps addresses per instance). */
	@Implements(Geocoder.class)
	public static class ShanghaiGeocoder {
		/**
		 * Coordinates and maxResults are ignored: every lookup returns this one address.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("上海市");
			address.setLocality("上海市");
			address.setSubLocality("黄浦区");
			return Collections.singletonList(address);
		}
	}

	/** The phone knows where it is: in Shanghai (with the ShanghaiGeocoder shadow). */
	protected static void knowLocationInShanghai() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Central Shanghai; the geocoder shadow answers Shanghai whatever the coordinates.
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		LocationManager manager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Takes every network down, as on a phone with no connection. */
	protected static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Each typed network and the active one are cleared, so a check by type and a check of the
		// active network both find none.
		for (NetworkInfo info : cm.getAllNetworkInfo()) {
			shadowOf(cm).setNetworkInfo(info.getType(), null);
		}
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** Runs the main looper until the condition holds; replies arrive on it from other threads. */
	protected static void waitFor(BooleanSupplier condition) {
		// Wall-clock time, since replies are produced on real threads; ten seconds at most,
		// checked every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Posted callbacks run before each check, or a reply waiting on the looper would never
			// count.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The interrupt flag is restored; the loop still runs until the deadline.
				Thread.currentThread().interrupt();
			}
		}
		// One last check after the deadline, so a condition met at the end passes; otherwise the
		// test fails with this message.
		assertTrue("timed out waiting", condition.getAsBoolean());
	}

	/** Opens a screen as the system would for the given intent (none: an empty one). */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent == null ? new Intent() : intent).setup().get();
	}

	/** Opens the screen that the given one started, checking which it is. */
	protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
		// A start posted to the looper is only recorded once the looper has run.
		shadowOf(Looper.getMainLooper()).idle();
		// This takes the intent off the list, so a second call sees the next start; with none, the
		// call below fails on null.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return open(screen, next);
	}

	/** The class name of the screen the given one started. */
	protected static String opened(Activity from) {
		// Takes the intent off the list, as in follow.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** A tap on the item button of the screen's action bar. */
	protected static void actionItem(Activity screen) {
		((SherlockActivity) screen).getSupportActionBar().getCustomView().findViewById(R.id.ibtn_item).performClick();
	}

	/** A finger pulling the list down from its top, as to refresh it. */
	protected static void pull(ListView list) {
		long t = SystemClock.uptimeMillis();
		// Down at y=10, near the list's top edge.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// A finger moves in steps; the list takes the gesture over from a row at the first step.
		for (int y = 60; y <= 460; y += 100) {
			// Moves at y = 60, 160, 260, 360, 460, stamped 6, 16, 26, 36 and 46 ms after the down.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Up at 50 ms, after the last move, where the finger stopped.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 460, 0));
	}

	/** Taps the list's load-more footer and waits until that request has ended. */
	protected static void loadMore(ListView list) {
		list.findViewById(R.id.refresh_footer_content).performClick();
		TextView hint = (TextView) list.findViewById(R.id.refresh_footer_hint);
		// The hint returns to its normal text when the load has ended, whether it succeeded or
		// not.
		waitFor(() -> hint.getText().toString().equals(list.getContext().getString(R.string.refresh_footer_hint_normal)));
	}
}
