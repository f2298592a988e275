/*
 * Parses an atlas-detail reply by having GsonUtil.jsonToObject build a temporary IJRSDetailResult
 * from the JSON, then copying its status, message and data into this instance.
 */
package com.syvibex.android.wedding_planner.entity;

import android.text.TextUtils;

import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.vcyber.afinal.BaseClass;

import java.util.List;

/**
 * 
 *图集详情结果
 * 
 */

public class IJRSDetailResult extends BaseClass {


	int status;
	String message;

	List<IJRSDetailEntity> data;
	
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
	

	
	
	public List<IJRSDetailEntity> getData() {
		return data;
	}
	public void setData(List<IJRSDetailEntity> data) {
		this.data = data;
	}
	@Override
	public Object getMsg() {
		return null;
	}

	@Override
	public void parser(String src) {
		
			
		try {
			// A null or empty src skips parsing, so the fields keep their earlier values.
			if (!TextUtils.isEmpty(src)) {
				
				IJRSDetailResult result = GsonUtil.jsonToObject(IJRSDetailResult.class,
						src);
				
			
				// A null conversion result likewise leaves every field as it was.
				if (result != null) {
					setStatus(result.getStatus());
					setMessage(result.getMessage());
					// The list object from the temporary result is taken over as is.
					setData(result.getData());

				}

			
			
		
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so the caller sees a failure only as
			// unchanged fields.
			e.printStackTrace();
		}
		
		
		
	}

}
