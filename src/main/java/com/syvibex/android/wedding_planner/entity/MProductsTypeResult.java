/*
 * Parses a comparison-products response into status, message, a server-reported total and a list
 * of MProductsTypeUtil entries from the items array. The raw response is logged first, even when
 * it is empty. On non-empty input mList is replaced by a new list, and each entry's price is built
 * only when a price object is present. getMsg returns null.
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

/**
 * @description: 比较商品接口请求返回数据<br><br/>
 *
 */
public class MProductsTypeResult extends BaseClass {

	int status;
	String message;;
	int total;
	List<MProductsTypeUtil> mList;
	
	

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<MProductsTypeUtil> getmList() {
		return mList;
	}

	public void setmList(List<MProductsTypeUtil> mList) {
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
		Log.i("ijie_wedding", "值得买:"+json);
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject jObject = new JSONObject(json);
				status = jObject.optInt("status");
				message = jObject.optString("message");
				// total is taken from the response as given and is not checked against the number
				// of items parsed below.
				total = jObject.optInt("total");
				mList = new ArrayList<MProductsTypeUtil>();
				// optJSONArray returns null when items is absent, and the list then stays empty.
				JSONArray jArray = jObject.optJSONArray("items");
				for (int i = 0; jArray != null && i < jArray.length(); i++) {
					JSONObject jobject = (JSONObject) jArray.get(i);
					MProductsTypeUtil entity = new MProductsTypeUtil();
					entity.setCoverImg(jobject.optString("coverImg"));
					// optInt converts numeric strings, so "12" gives 12; a missing or non-numeric
					// id gives 0.
					entity.setId(jobject.optInt("id"));
					entity.setLike(jobject.optInt("like"));
					entity.setpName(jobject.optString("pName"));
					entity.setTotalSold(jobject.optInt("totalSold"));
					
					// Without a price object the entry's price stays null, so code that calls
					// getPrice must handle null.
					if (jobject.optJSONObject("price")!=null) {
						IJPriceUtil pUtil = new IJPriceUtil();
						// Prices keep their fraction, e.g. 99.9 stays 99.9; a missing key reads 0.
						pUtil.setIdefault(jobject.optJSONObject("price").optDouble("default", 0));
						pUtil.setMarket(jobject.optJSONObject("price").optDouble("market", 0));
						pUtil.setMember(jobject.optJSONObject("price").optDouble("member", 0));
						entity.setPrice(pUtil);
					}
					
					mList.add(entity);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
