/*
 * Holds a compere's phone, qq, email and weibo contacts as strings that can be read through
 * getters, with no setters to change them.
 */
package com.syvibex.android.wedding_planner.module;

/**
 * The contacts of a compere.
 */
public class MoreInfo {
	private String phone;
	private String qq;
	private String email;
	private String weibo;
	
	public String getPhone() {
		return phone;
	}
	public String getQq() {
		return qq;
	}
	public String getEmail() {
		return email;
	}
	public String getWeibo() {
		return weibo;
	}
}
