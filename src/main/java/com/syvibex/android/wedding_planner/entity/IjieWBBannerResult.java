/*
 * Parses a banner reply into status, message and one flat list of IjieBannerEntity. It walks three
 * nested arrays: the top "items", each item's "data", and each data entry's "items". Unlike the
 * other parsers here, status and message use getInt and getString, so a reply missing either fails
 * before any banner is read.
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
 * 
 * 横幅信息结果
 * 
 */
public class IjieWBBannerResult extends BaseClass {

	int status;
	String message;

	List<IjieBannerEntity> bannerList;

	public List<IjieBannerEntity> getBannerList() {
		return bannerList;
	}

	public void setBannerList(List<IjieBannerEntity> bannerList) {
		this.bannerList = bannerList;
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
	public void parser(String src) {
		if (!TextUtils.isEmpty(src)) {

			try {
				JSONObject jObject = new JSONObject(src);

				// getInt throws when "status" is missing or not numeric; bannerList then keeps its
				// value from any earlier parse, since it is only reassigned further down.
				status = jObject.getInt("status");

				message = jObject.getString("message");

				// For example, items [{data:[{items:[a,b]},{items:[c]}]}] gives bannerList [a, b,
				// c].
				JSONArray jArray = new JSONArray(jObject.getString("items"));

				// One list gathers the banners of every data entry of every item.
				bannerList = new ArrayList<IjieBannerEntity>();

				for (int i = 0; i < jArray.length(); i++) {

					// Every item needs a "data" key and every data entry an "items" key; a missing
					// one throws and ends the parse, keeping the banners added so far.
					JSONArray jarray = new JSONArray(jArray.getJSONObject(i)
							.getString("data"));

					for (int j = 0; j < jarray.length(); j++) {
						JSONArray jarra = new JSONArray(jarray.getJSONObject(j)
								.getString("items"));

						for (int z = 0; z < jarra.length(); z++) {
							JSONObject jobject = jarra.getJSONObject(z);

							IjieBannerEntity entity = new IjieBannerEntity();

							entity.setTitle(jobject.optString("title"));
							entity.setDataId(jobject.optString("dataId"));
							entity.setDataType(jobject.optString("dataType"));
							entity.setUrl(jobject.optString("url"));
							// A "cover" array is required; only its first element is kept, and
							// optString(0) gives "" for an empty array.
							entity.setCover(jobject.getJSONArray("cover")
									.optString(0));
							// The key here is "isInnerLink", and optBoolean gives false when it is
							// missing.
							entity.setInnerLink(jobject
									.optBoolean("isInnerLink"));
							bannerList.add(entity);

						}
					}
				}

			} catch (JSONException e) {

				// The exception is printed and swallowed, leaving any partly filled list in place.
				e.printStackTrace();
			}

		}
	}

}
