/*
 * Parses a registration reply into code, message and an IJUserUtil by converting the JSON with
 * GsonUtil into a temporary instance and copying its fields.
 */
package com.syvibex.android.wedding_planner.entity;

import android.text.TextUtils;

import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.vcyber.afinal.BaseClass;

/**
 * 
 * 注册结果
 * 
 */
public class IJRegistResult extends BaseClass {

	int code;
	String message;
	IJUserUtil user;

	public IJUserUtil getUser() {
		return user;
	}

	public void setUser(IJUserUtil user) {
		this.user = user;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Object getMsg() {
		return null;
	}

	@Override
	public void parser(String src) {
		try {
			// A null or empty src leaves all fields unchanged.
			if (!TextUtils.isEmpty(src)) {

				IJRegistResult iutil = GsonUtil.jsonToObject(
						IJRegistResult.class, src);

				if (iutil != null) {
					setCode(iutil.getCode());
					setMessage(iutil.getMessage());
					// user is replaced only when the reply carries one, so an earlier user
					// survives a reply without it, while code and message are overwritten whenever
					// conversion succeeds.
					if (iutil.getUser() != null) {
						setUser(iutil.getUser());
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are printed and swallowed.
			e.printStackTrace();
		}

	}

}
