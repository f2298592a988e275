/*
 * Stand-in for Baidu location SDK's BDLocationListener (no registry serves it): receives the fixes
 * a LocationClient delivers on the main thread.
 */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation poiLocation);
}
