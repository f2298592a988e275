/*
 * Opens a channel from the main screen's ring button. It checks that calling showMenu() on a
 * channel with only the shoot tab brings up no visible filter confirm button.
 */
package com.syvibex.android.wedding_planner.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.syvibex.android.wedding_planner.MainFragmentActivity;
import com.syvibex.android.wedding_planner.R;
import com.syvibex.android.wedding_planner.ServerTestBase;
import com.syvibex.android.wedding_planner.StartWalk;
import com.syvibex.android.wedding_planner.util.C;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(shadows = ServerTestBase.ShanghaiGeocoder.class)
public class ListFragmentActivityTest extends ServerTestBase {
	@Test
	public void aChannelWithOnlyTheShootTabHasNoFilterMenuToSlideOpen() {
		knowLocationInShanghai();
		MainFragmentActivity main = StartWalk.start();
		// The button is clicked only after the city data has loaded.
		waitFor(() -> C.CITY_OBJ != null);
		main.findViewById(R.id.btn_home_screen_ring).performClick();
		ListFragmentActivity channel = Robolectric.buildActivity(ListFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// what a swipe from the edge does
		channel.showMenu();
		View ok = channel.findViewById(R.id.filter_ok);
		// Passes whether the filter view was never inflated or is inflated but not shown.
		assertTrue(ok == null || !ok.isShown());
	}
}
