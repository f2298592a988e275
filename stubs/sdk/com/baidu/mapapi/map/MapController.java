/*
 * Stand-in for Baidu map SDK 2.x's MapController (no registry serves it): keeps the map's centre
 * and zoom level and redraws the view when they change.
 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		mapView.refresh();
	}

	public void animateTo(GeoPoint center) {
		setCenter(center);
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		mapView.refresh();
	}
}
