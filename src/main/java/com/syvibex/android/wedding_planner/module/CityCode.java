package com.syvibex.android.wedding_planner.module;

/**
 * A city: code, name, ipv ("True"/"False") and area id.
 */
public class CityCode {
	private String code;
	private String name;
	private String ipv;
	private String area_id;
	
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public String getIpv() {
		return ipv;
	}
	public String getArea_id() {
		return area_id;
	}
}
