/*
 * Holds the last location found, written through setters. Only city, latitude and longitude can be
 * read back, while toString prints all five fields.
 */
package com.syvibex.android.wedding_planner.module;

/**
 * The last location found: province, city, district and coordinates.
 */
public class MyLocation {
	private String province;
	private String city;
	private String district;
	/**
	 * Doubles default to 0.0, so an object whose setters were never called reports latitude and
	 * longitude 0.0 rather than null.
	 */
	private double latitude;
	private double longitude;

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "MyLocation [province=" + province + ", city=" + city + ", district=" + district + ", latitude=" + latitude
				+ ", longitude=" + longitude + "]";
	}
}
