/*
 * Parses an atlas-list reply into status, message and a list of IJRSEntity through GsonUtil. A
 * plain-text check for a no-data notice runs before any JSON conversion.
 */
package com.syvibex.android.wedding_planner.entity;

import android.text.TextUtils;

import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.vcyber.afinal.BaseClass;

import java.util.List;

/**
 * 
 * 图集列表结果
 * 
 */
public class IJRSResult extends BaseClass {

	int status;
	String message;

	List<IJRSEntity> data;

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

	public List<IJRSEntity> getData() {
		return data;
	}

	public void setData(List<IJRSEntity> data) {
		this.data = data;
	}

	@Override
	public Object getMsg() {
		return null;
	}

	@Override
	public void parser(String src) {

		try {
			if (!TextUtils.isEmpty(src)) {

				// A reply containing this notice anywhere is never converted: only message is set,
				// while status and data keep their previous values (0 and null on a fresh
				// instance).
				if (src.contains("没有该栏目的数据...")) {

					this.setMessage("没有该栏目的数据...");

				}

				else {

					IJRSResult result = GsonUtil.jsonToObject(IJRSResult.class,
							src);

					// A null conversion result leaves all three fields unchanged.
					if (result != null) {
						setStatus(result.getStatus());
						setMessage(result.getMessage());
						setData(result.getData());

					}

				}

			}
		} catch (Exception e) {
			// Exceptions are printed and swallowed, leaving the fields as they were before the
			// failed step.
			e.printStackTrace();
		}

	}

}
