/*
 * Stand-in for Baidu map SDK 2.x's LocationData (no registry serves it): the holder for the
 * user's own position.
 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
