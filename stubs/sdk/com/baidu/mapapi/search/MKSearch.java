/*
 * Stand-in for Baidu map SDK 2.x's MKSearch (no registry serves it): reverse geocoding through
 * Android's Geocoder; the result reaches the listener on the main thread, error
 * ERROR_NO_ADDRESS when no address is known.
 */
package com.baidu.mapapi.search;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.util.List;

public class MKSearch {
	static final int ERROR_NO_ADDRESS = 1;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
	}

	public void reverseGeocode(final GeoPoint point) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Address address = null;
				try {
					List<Address> found = new Geocoder(manager.getContext()).getFromLocation(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, 1);
					if (found != null && !found.isEmpty()) {
						address = found.get(0);
					}
				} catch (IOException e) {
					// no geocoder service: no address
				}
				if (address == null) {
					listener.onGetAddrResult(null, ERROR_NO_ADDRESS);
					return;
				}
				MKAddrInfo info = new MKAddrInfo();
				info.type = MKAddrInfo.MK_REVERSEGEOCODE;
				info.geoPt = point;
				StringBuilder lines = new StringBuilder();
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					lines.append(address.getAddressLine(i));
				}
				if (lines.length() == 0) {
					for (String part : new String[] {address.getAdminArea(), address.getLocality(), address.getSubLocality(), address.getThoroughfare()}) {
						lines.append(part == null ? "" : part);
					}
				}
				info.strAddr = lines.toString();
				listener.onGetAddrResult(info, 0);
			}
		});
	}
}
