/*
 * Holds a login reply: a message, an error message and a nested UserData, each stored and returned
 * through plain accessors.
 */
package com.syvibex.android.wedding_planner.module;

public class LoginMessage {
//	"message": "登录成功",
//	"errmessage": null,
//	"userdata":
	String message;
	String errmessage;
	/**
	 * getUserdata returns this field as is and builds nothing when it is unset.
	 */
	UserData userdata;
	
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getErrmessage() {
		return errmessage;
	}
	public void setErrmessage(String errmessage) {
		this.errmessage = errmessage;
	}
	public UserData getUserdata() {
		return userdata;
	}
	public void setUserdata(UserData userdata) {
		this.userdata = userdata;
	}
	
	
}
