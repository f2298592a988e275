package com.syvibex.android.wedding_planner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The program's own path from its start: the splash, the guide on a first run, the main screen.
 * Each step hands on the activity it opened, as the launcher and the system would.
 */
public final class StartWalk {
	/**
	 * Only static steps; never instantiated.
	 */
	private StartWalk() {
	}

	public static MainActivity splash() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Lets the splash pass and returns the intent of the screen it opens. */
	public static Intent passSplash(Activity splash) {
		// Two seconds of looper time covers the splash's delay before it opens the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return nextScreen(splash);
	}

	public static GuidePageActivity guide(Intent intent) {
		return Robolectric.buildActivity(GuidePageActivity.class, intent).setup().get();
	}

	/**
	 * False: no scroll animation, so the page is current at once.
	 */
	public static void showGuidePage(GuidePageActivity guide, int page) {
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(page, false);
	}

	/** A left drag on the last guide page; returns the intent of the screen it opens. */
	public static Intent leaveGuide(GuidePageActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		// The drag must start on the last page, where moving on leaves the guide.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		long t = SystemClock.uptimeMillis();
		// Down at x=500, then a move to x=300: 200 px to the left, 50 ms later.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 300, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 300, 0));
		return nextScreen(guide);
	}

	public static MainFragmentActivity main(Intent intent) {
		return Robolectric.buildActivity(MainFragmentActivity.class, intent).setup().get();
	}

	/** The program's start from the launcher: the splash, the guide on a first run, the main screen. */
	public static MainFragmentActivity start() {
		Intent next = passSplash(splash());
		// The guide comes only on a first run; otherwise the splash opens the main screen
		// directly.
		if (next.getComponent().getClassName().equals(GuidePageActivity.class.getName())) {
			next = leaveGuide(guide(next));
		}
		return main(next);
	}

	private static Intent nextScreen(Activity from) {
		// Peek leaves the intent in place so the wait can repeat; get then takes it off the list.
		ServerTestBase.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}
}
