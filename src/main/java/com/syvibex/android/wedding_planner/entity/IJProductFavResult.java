/*
 * Parses a favourites reply into status, message and a flat list of IJDiscoveryGoodsUtil. It
 * reuses the discovery item type but maps different keys: "pName" to title, "id" to dataId, and a
 * single "coverImg" to a one-element cover list. The raw reply is logged before anything else.
 */
package com.syvibex.android.wedding_planner.entity;

import android.text.TextUtils;

import com.vcyber.afinal.BaseClass;
import com.vcyber.log.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IJProductFavResult extends BaseClass {

	int status;
	String message;
	/**
	 * Set only through setTotal; parser never reads a total.
	 */
	int total;

	List<IJDiscoveryGoodsUtil> pList;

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

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<IJDiscoveryGoodsUtil> getpList() {
		return pList;
	}

	public void setpList(List<IJDiscoveryGoodsUtil> pList) {
		this.pList = pList;
	}

	@Override
	public Object getMsg() {
		return null;
	}

	@Override
	public void parser(String src) {

		// Logging runs before the empty check, so null and empty replies are logged too.
		Log.i("ijie_wedding", "JSON信息：" + src);

		if (!TextUtils.isEmpty(src)) {

			try {

				JSONObject jObject = new JSONObject(src);
				this.status = jObject.optInt("status");
				this.message = jObject.optString("message");

				pList = new ArrayList<IJDiscoveryGoodsUtil>();

				// getJSONArray throws when "items" is missing or not an array; pList then stays
				// the empty list created just above.
				JSONArray jarray = jObject.getJSONArray("items");

				for (int j = 0; j < jarray.length(); j++) {
					IJDiscoveryGoodsUtil goodsUtil = new IJDiscoveryGoodsUtil();

					goodsUtil
							.setTitle(jarray.optJSONObject(j).optString("pName"));

					goodsUtil.setDataId(jarray.optJSONObject(j).optString("id"));

					goodsUtil
							.setLike(jarray.optJSONObject(j).optString("like"));

					goodsUtil.setTotalSold(jarray.optJSONObject(j).optString(
							"totalSold"));

					JSONObject pricejob = jarray.optJSONObject(j).optJSONObject(
							"price");

					if (pricejob != null) {

						IJPriceUtil putil = new IJPriceUtil();

						putil.setIdefault(pricejob.optDouble("default"));
						putil.setMarket(pricejob.optDouble("market"));
						putil.setMember(pricejob.optDouble("member"));

						goodsUtil.setPrice(putil);

					}

					List<String> imgList = new ArrayList<String>();

					// optString gives "" when "coverImg" is missing, so every cover list has
					// exactly one entry, possibly empty.
					imgList.add(jarray.optJSONObject(j).optString("coverImg"));

					goodsUtil.setCover(imgList);

					pList.add(goodsUtil);
				}

			} catch (

			JSONException e)

			{

				e.printStackTrace();
			}

		}

	}

}
