/*
 * Stand-in for Baidu location SDK's LocationClient (no registry serves it): reports the newest
 * location Android's LocationManager knows, with city, province and district from Geocoder. With
 * none known the fix has no city, as on a phone without a fix. Fixes arrive on the main looper.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			deliver();
			if (started && option.scanSpan > 0) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	public void requestLocation() {
		if (started) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver();
				}
			});
		}
	}

	private void deliver() {
		BDLocation fix = locate();
		for (BDLocationListener l : listeners) {
			l.onReceiveLocation(fix);
		}
	}

	private BDLocation locate() {
		BDLocation fix = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String provider : manager.getAllProviders()) {
			Location l = manager.getLastKnownLocation(provider);
			if (l != null && (newest == null || l.getTime() > newest.getTime())) {
				newest = l;
			}
		}
		if (newest == null) {
			return fix;
		}
		fix.latitude = newest.getLatitude();
		fix.longitude = newest.getLongitude();
		fix.radius = newest.getAccuracy();
		fix.direction = newest.getBearing();
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
			if (found != null && !found.isEmpty()) {
				fix.city = found.get(0).getLocality();
				fix.province = found.get(0).getAdminArea();
				fix.district = found.get(0).getSubLocality();
			}
		} catch (IOException e) {
			// no geocoder service: the fix keeps no city
		}
		return fix;
	}
}
