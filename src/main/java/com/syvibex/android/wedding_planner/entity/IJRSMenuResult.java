/*
 * Parses a category-menu reply: GsonUtil.jsonToObject converts the JSON into a temporary
 * IJRSMenuResult, whose status, message and data list are copied into this one.
 */
package com.syvibex.android.wedding_planner.entity;

import android.text.TextUtils;

import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.vcyber.afinal.BaseClass;

import java.util.List;

/**
 * 
 * 分类菜单结果
 * 
 */

public class IJRSMenuResult extends BaseClass {

	private int status;
	private String message;

	private List<IJRSMenuEntity> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<IJRSMenuEntity> getData() {
		return data;
	}

	public void setData(List<IJRSMenuEntity> data) {
		this.data = data;
	}

	@Override
	public Object getMsg() {
		return null;
	}

	@Override
	public void parser(String src) {
		// A null or empty src skips parsing, so the fields keep earlier values, with data null
		// before any parse.
		if (!TextUtils.isEmpty(src)) {
			try {
				IJRSMenuResult result = GsonUtil.jsonToObject(
						IJRSMenuResult.class, src);

				if (result != null) {
					setStatus(result.getStatus());
					setMessage(result.getMessage());
					setData(result.getData());

				}

			} catch (Exception e) {
				// Conversion exceptions are printed and swallowed, so callers see failure only as
				// unchanged fields.
				e.printStackTrace();
			}
		}
	}
}
