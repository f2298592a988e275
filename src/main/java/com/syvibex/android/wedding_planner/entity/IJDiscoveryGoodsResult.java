/*
 * Turns a featured-goods JSON reply into status, message and a list of IJDiscoveryGoodsEntity,
 * each holding its own list of IJDiscoveryGoodsUtil items with an optional IJPriceUtil price and a
 * list of cover strings. The getters return nothing useful until parser has run on a non-empty
 * string. Data flows from the top-level "items" array, through each good's first "data" entry, to
 * that entry's "items", and each good is appended only once all of its items have been read. A
 * JSONException stops the walk, so goods added before it stay in mList and later ones are lost.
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
 * 精选商品结果
 * 
 */
public class IJDiscoveryGoodsResult extends BaseClass {
	private int status;
	private String message;
	/**
	 * Null until parser runs on a non-empty string; each parse replaces it with a fresh list.
	 */
	private List<IJDiscoveryGoodsEntity> mList;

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

	
	

	public List<IJDiscoveryGoodsEntity> getmList() {
		return mList;
	}

	public void setmList(List<IJDiscoveryGoodsEntity> mList) {
		this.mList = mList;
	}

	@Override
	public Object getMsg() {
		// Always null here; parsed values are read through the getters instead.
		return null;
	}

	@Override
	public void parser(String src) {

		// A null or empty src leaves every field unchanged.
		if (!TextUtils.isEmpty(src)) {

			try {

				JSONObject jObject = new JSONObject(src);
				// optInt yields 0 for a missing or non-numeric "status", and optString yields ""
				// for a missing "message".
				this.status = jObject.optInt("status");
				this.message = jObject.optString("message");

				// The list is created before "items" is read, so a reply without "items" ends with
				// an empty list rather than null.
				mList = new ArrayList<IJDiscoveryGoodsEntity>();

				// Reading "items" as a string and reparsing it accepts either a nested array or a
				// string holding array text; a missing key throws.
				JSONArray jArray = new JSONArray(jObject.getString("items"));

				for (int i = 0; i < jArray.length(); i++) {

					// Each element must be a JSON object for this cast to succeed.
					JSONObject jobject = (JSONObject) jArray.get(i);

					IJDiscoveryGoodsEntity goods = new IJDiscoveryGoodsEntity();

					goods.setId(jobject.optInt("id"));
					goods.setTitle(jobject.optString("title"));
					goods.setUrl(jobject.optString("url"));
					goods.setCode(jobject.optString("code"));
					goods.setStatus(jobject.optString("status"));
					goods.setPublishDate(jobject.optString("publishDate"));

					List<IJDiscoveryGoodsUtil> itemList = new ArrayList<IJDiscoveryGoodsUtil>();
					
					// Only the first element of each good's "data" array is read; the "items"
					// below it become the good's sub-list, which stays empty without them.
					JSONArray data = jobject.optJSONArray("data");
					JSONObject first = data == null ? null : data.optJSONObject(0);
					JSONArray jarray = first == null ? null : first.optJSONArray("items");
					

					for (int j = 0; jarray != null && j < jarray.length(); j++) {
						IJDiscoveryGoodsUtil goodsUtil = new IJDiscoveryGoodsUtil();
						goodsUtil
								.setTitle(jarray.getJSONObject(j).optString(
										"title"));
						
						goodsUtil
						.setSort(jarray.getJSONObject(j).optString(
								"sort"));

						goodsUtil.setUrl(jarray.getJSONObject(j).optString(
								"url"));
						goodsUtil.setDataType(jarray.getJSONObject(j).optString(
								"dataType"));
						goodsUtil.setDataId(jarray.getJSONObject(j).optString(
								"dataId"));
						goodsUtil.setDesc(jarray.getJSONObject(j).optString(
								"desc"));
						goodsUtil.setCoverthumb(jarray.getJSONObject(j)
								.optString("coverthumb"));
						
						// optBoolean gives false when "innerLink" is missing.
						goodsUtil.setInnerLink(jarray.getJSONObject(j)
								.optBoolean("innerLink"));
						
						goodsUtil.setLike(jarray.getJSONObject(j)
								.optString("like"));
						
						goodsUtil.setTotalSold(jarray.getJSONObject(j)
								.optString("totalSold"));
						 // Without a price object, setPrice is never called for this item.
						 JSONObject pricejob=jarray.optJSONObject(j).optJSONObject("price");
						 
							 if(pricejob!=null){
								 
								 IJPriceUtil putil=new IJPriceUtil();
								 
								 // Each key is read on its own, so {"member": 88} yields member
								 // 88.0 with default and market left as NaN.
								 putil.setIdefault(pricejob.optDouble("default"));
								 putil.setMarket(pricejob.optDouble("market"));
								 putil.setMember(pricejob.optDouble("member"));
								 
								 goodsUtil
								 .setPrice(putil);
								 
								}
						
						List<String> imgList = new ArrayList<String>();

						// "cover" is required: an item without it throws here, which ends the
						// whole parse before the current good is added.
						JSONArray jarra = new JSONArray(jarray.getJSONObject(j)
								.getString("cover"));
						
						for (int z = 0; z < jarra.length(); z++) {

							// Each element is stored as its text, so a number 5 becomes "5".
							imgList.add(jarra.get(z).toString());
						}

						
						
						goodsUtil.setCover(imgList);
						itemList.add(goodsUtil);

					}
					
					goods.setmList(itemList);
					
					mList.add(goods);

				}
				

			} catch (JSONException e) {

				// The exception is printed and swallowed; status and message keep whatever was set
				// before the failure.
				e.printStackTrace();
			}

		}

	}

}
