/*
 * Parses a goods-list response into three nested levels. The top level is a list of
 * IJShoppingBlocksUtil blocks, each holding IJShopingBlocksItemUtil entries, and each entry holds
 * IjieWBImgPriceUtil records with prices and cover images. status and message use lenient opt
 * reads. The nested arrays and each record's dataId are read strictly, so one missing key throws;
 * the JSONException is caught and printed. In that case goodsList keeps its previous value, since
 * it is set only after every block is built. getMsg returns null.
 */
package com.syvibex.android.wedding_planner.entity;

import android.text.TextUtils;

import com.vcyber.afinal.BaseClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IjieWBGoodsResult extends BaseClass{
	int status;
	String message;
	List<IJShoppingBlocksUtil> goodsList;
	
	

	public List<IJShoppingBlocksUtil> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<IJShoppingBlocksUtil> goodsList) {
		this.goodsList = goodsList;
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
				
				List<IJShoppingBlocksUtil> goodslist = new ArrayList<IJShoppingBlocksUtil>();
				JSONArray jArray = new JSONArray(jObject.getString("items"));
				for (int i = 0; i < jArray.length(); i++) {
					
					JSONObject jobject = (JSONObject) jArray.get(i);
					IJShoppingBlocksUtil goods = new IJShoppingBlocksUtil();
					goods.setId(jobject.optInt("id"));
					goods.setTitle(jobject.optString("title"));
					goods.setUrl(jobject.optString("url"));
					goods.setCode(jobject.optString("code"));
					goods.setStatus(jobject.optInt("status"));
					goods.setPublishDate(jobject.optInt("publishDate"));
					
					
					List<IJShopingBlocksItemUtil> itemList = new ArrayList<IJShopingBlocksItemUtil>();
					// optString gives "" when "data" is absent, and parsing "" as an array throws,
					// so every block needs a data array.
					JSONArray jarray = new JSONArray(jobject.optString("data"));
					for (int j = 0; j < jarray.length(); j++) {
						IJShopingBlocksItemUtil goodsUtil = new IJShopingBlocksItemUtil();
						goodsUtil.setCover(jarray.getJSONObject(j).optString("cover"));
						goodsUtil.setTitle(jarray.getJSONObject(j).optString("title"));
						goodsUtil.setLayout(jarray.getJSONObject(j).optInt("layout"));
						goodsUtil.setSort(jarray.getJSONObject(j).optInt("sort"));
						goodsUtil.setUrl(jarray.getJSONObject(j).optString("url"));
						goodsUtil.setDataType(jarray.getJSONObject(j).optString("dataType"));
						goodsUtil.setDataId(jarray.getJSONObject(j).optInt("dataId"));
						
						List<IjieWBImgPriceUtil> imgPriceList = new ArrayList<IjieWBImgPriceUtil>();
						JSONArray jarra = new JSONArray(jarray.getJSONObject(j).getString("items"));
						for (int z = 0; z < jarra.length(); z++) {
							
							IjieWBImgPriceUtil entity = new IjieWBImgPriceUtil();
							entity.setDataId(jarra.getJSONObject(z).getInt("dataId"));
							// The price object is optional. When it is absent the three prices
							// stay at 0.0; when it is present, a missing key gives NaN.
							JSONObject jject = jarra.optJSONObject(z).optJSONObject("price");
							if (jject!=null) {
								entity.setIdefault(jject.optDouble("default"));
								entity.setMarket(jject.optDouble("market"));
								entity.setMember(jject.optDouble("member"));
							}
							
							
							// cover must be an array. Each element is stored through toString, so
							// a string URL is kept as it is and a number such as 5 becomes "5".
							JSONArray jarr = jarra.getJSONObject(z).getJSONArray("cover");
							List<String> imgList = new ArrayList<String>();
							for (int x = 0; x < jarr.length(); x++) {
								imgList.add(jarr.get(x).toString());
							}
							entity.setmImgList(imgList);
							
							imgPriceList.add(entity);
						}
						goodsUtil.setmImgPriceList(imgPriceList);
						itemList.add(goodsUtil);
					}
					goods.setmGoodsList(itemList);
					
					goodslist.add(goods);
				}
				
				this.setGoodsList(goodslist);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
