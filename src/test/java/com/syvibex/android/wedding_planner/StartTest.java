/*
 * Tests the start path through StartWalk. On a first launch, the version check comes first, then
 * the guide, then the main screen with Shanghai as its city and the tabs switching. On the next
 * launch, the guide is skipped. A second test covers a splash that is closed before its 2000 ms
 * delay ends.
 */
package com.syvibex.android.wedding_planner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syvibex.android.wedding_planner.util.C;
import com.syvibex.android.wedding_planner.util.DateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class StartTest extends ServerTestBase {
	@Test
	public void firstLaunchGoesThroughTheGuideAndTheNextStraightToTheMainScreen() {
		knowLocationInShanghai();
		Intent next = StartWalk.passSplash(StartWalk.splash());
		// The first request the server sees must be the version check; the request itself is the
		// failure message.
		assertTrue(server.requests().get(0), server.requests().get(0).startsWith("www.local.example/app/version.json"));
		assertEquals(GuidePageActivity.class.getName(), next.getComponent().getClassName());

		Intent main = StartWalk.leaveGuide(StartWalk.guide(next));
		assertEquals(MainFragmentActivity.class.getName(), main.getComponent().getClassName());
		MainFragmentActivity home = StartWalk.main(main);
		waitFor(() -> C.CITY_OBJ != null);
		// "sh" comes from the Shanghai address that the ShanghaiGeocoder shadow returns.
		assertEquals("sh", C.CITY_OBJ.getCity().getCode());
		assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_ui).getVisibility());
		// radios and tabs are matched by index: tapping radios[i] must leave tabs[i] as the tab
		// manager's last tag.
		int[] radios = {R.id.radio_show, R.id.radio_prepration, R.id.radio_wedding, R.id.radio_home};
		String[] tabs = {C.TAB_SHOW, C.TAB_PREPARATION, C.TAB_WEDDING, C.TAB_HOME};
		for (int i = 0; i < radios.length; i++) {
			home.findViewById(radios[i]).performClick();
			assertEquals(tabs[i], MainFragmentActivity.mTabManager.getLastTabTag());
		}

		// Preferences written during the first launch are still there, so the second launch passes
		// the splash straight to the main screen without the guide.
		Intent again = StartWalk.passSplash(StartWalk.splash());
		assertEquals(MainFragmentActivity.class.getName(), again.getComponent().getClassName());
	}

	@Test
	public void aSplashLeftBeforeItsDelayOpensNothing() {
		// The update was put off today, so the splash goes on without asking for the version.
		App.getInstance().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit().putString("out_time", DateUtil.getCurrentTime()).commit();
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
		// The splash is finished and destroyed before its delay ends. Running the looper 2000 ms
		// afterwards fires anything still pending, and nothing may have been started.
		splash.get().finish();
		splash.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
	}
}
