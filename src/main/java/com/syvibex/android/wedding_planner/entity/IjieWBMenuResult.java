/*
 * Parses a menu response into status, message and a list of IjieWBMenuEntity taken from
 * items.subItems. Every non-empty input replaces mList with a new list before reading, so callers
 * get an empty list, not null, when the menu part is absent. An empty or null input skips parsing
 * and leaves all fields unchanged. Each entry copies its fields with opt reads, so absent keys
 * become "" or false rather than failing.
 */
package com.syvibex.android.wedding_planner.entity;

import android.text.TextUtils;

import com.vcyber.afinal.BaseClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description: 婚博会菜单列表实体类<br><br/>
 */
public class IjieWBMenuResult extends BaseClass {
	int status;
	String message;
	List<IjieWBMenuEntity> mList;
	
	public List<IjieWBMenuEntity> getmList() {
		return mList;
	}
	public void setmList(List<IjieWBMenuEntity> mList) {
		this.mList = mList;
	}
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
	@Override
	public Object getMsg() {
		return null;
	}
	
	@Override
	public void parser(String json) {
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jObject = new JSONObject(json);
				status = jObject.optInt("status");
				message = jObject.optString("message");
				
				mList = new ArrayList<IjieWBMenuEntity>();
				// If items or subItems is missing, jArray is null and the list stays empty.
				JSONObject items = jObject.optJSONObject("items");
				JSONArray jArray = items == null ? null : items.optJSONArray("subItems");
				for (int i = 0; jArray != null && i < jArray.length(); i++) {
					JSONObject jobject = (JSONObject) jArray.get(i);
					IjieWBMenuEntity entity = new IjieWBMenuEntity();
					entity.setCover(jobject.optString("cover"));
					entity.setDesc(jobject.optString("desc"));
					// id, sort and showNum are kept as strings, so a numeric value such as 3 is
					// read as "3".
					entity.setId(jobject.optString("id"));
					// optBoolean also accepts the strings "true" and "false" in any case; any
					// other value, or a missing one, gives false.
					entity.setInnerLink(jobject.optBoolean("isInnerLink"));
					entity.setIsShow(jobject.optString("isShow"));
					entity.setParentId(jobject.optString("parentId"));
					entity.setShowNum(jobject.optString("showNum"));
					entity.setSort(jobject.optString("sort"));
					entity.setTitle(jobject.optString("title"));
					entity.setUrl(jobject.optString("url"));
					mList.add(entity);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
