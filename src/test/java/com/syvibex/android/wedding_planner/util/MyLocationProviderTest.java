/*
 * Tests MyLocationProvider's callback: with a Shanghai location known and ShanghaiGeocoder in
 * place, one call reports true and C.myLocation holds city 上海市 and longitude 121.47; with none
 * known, nothing is reported in the first 11 seconds, and after 30 more a single false, with
 * C.myLocation null.
 */
package com.syvibex.android.wedding_planner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.ServerTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyLocationProviderTest extends ServerTestBase {
	private final List<Boolean> results = new ArrayList<Boolean>();

	private void locate() {
		new MyLocationProvider(App.getInstance()).startLocation(new MyLocationProvider.MyLocationListener() {
			public void onGetResult(boolean resultBool) {
				results.add(resultBool);
			}
		});
		// The location client posts its fixes to the main looper, so idling it 11 seconds runs the
		// callbacks due in that time.
		idle(11);
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	@Config(shadows = ShanghaiGeocoder.class)
	public void knownLocationGivesItsCity() {
		knowLocationInShanghai();
		locate();
		assertEquals(Collections.singletonList(true), results);
		assertEquals("上海市", C.myLocation.getCity());
		assertEquals(121.47, C.myLocation.getLongitude(), 1e-9);
	}

	@Test
	public void noKnownLocationFailsAfterThreeMisses() {
		locate();
		assertEquals(Collections.emptyList(), results);
		idle(30);
		assertEquals(Collections.singletonList(false), results);
		assertNull(C.myLocation);
	}
}
