package com.syvibex.android.wedding_planner.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.syvibex.android.wedding_planner.App;
import com.syvibex.android.wedding_planner.ServerTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MyLocationProviderTest extends ServerTestBase {
	/** Every Geocoder knows one address (Robolectric's own shadow keeps addresses per instance). */
	@Implements(Geocoder.class)
	public static class ShanghaiGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.CHINA);
			address.setAdminArea("上海市");
			address.setLocality("上海市");
			address.setSubLocality("黄浦区");
			return Collections.singletonList(address);
		}
	}

	private final List<Boolean> results = new ArrayList<Boolean>();

	private void locate() {
		new MyLocationProvider(App.getInstance()).startLocation(new MyLocationProvider.MyLocationListener() {
			public void onGetResult(boolean resultBool) {
				results.add(resultBool);
			}
		});
		idle(11);
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	@Config(shadows = ShanghaiGeocoder.class)
	public void knownLocationGivesItsCity() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		LocationManager manager = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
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
