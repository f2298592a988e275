/*
 * Stand-in for Baidu map SDK 2.x's Projection (no registry serves it): turns a pixel of the map
 * view into a point on the map.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public interface Projection {
	GeoPoint fromPixels(int x, int y);
}
