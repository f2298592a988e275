/*
 * Turns one goods-detail JSON response into status, message and a single IjieWBGoodsDetailEntity,
 * read back through getGoodsDetail. parser requires status, message, the items object and its
 * imgUrl and comments arrays. If any of these is missing, the JSONException is caught and printed.
 * goodsDetail then keeps its old value, because it is assigned only as the last step, after
 * prices, images and comments have been gathered into a fresh entity. getMsg returns null, so
 * callers read the getters instead.
 */
package com.syvibex.android.wedding_planner.entity;

import android.text.TextUtils;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.vcyber.afinal.BaseClass;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 婚博会商品详情<br><br/>
 *
 */
public class IjieWBGoodsDetailResult extends BaseClass{
	int status;
	String message;
	IjieWBGoodsDetailEntity goodsDetail;
	

	public IjieWBGoodsDetailEntity getGoodsDetail() {
		return goodsDetail;
	}

	public void setGoodsDetail(IjieWBGoodsDetailEntity goodsDetail) {
		this.goodsDetail = goodsDetail;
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
				// getInt and getString throw when the key is missing, so a response without status
				// or message stops the parse here.
				status = jObject.getInt("status");
				message = jObject.getString("message");
				JSONObject jobject = jObject.getJSONObject("items");
				IjieWBGoodsDetailEntity goodsentity = new IjieWBGoodsDetailEntity();
				goodsentity.setpName(jobject.optString("pName"));
				goodsentity.setUrl(jobject.optString("url"));
				goodsentity.setpUrl(jobject.optString("pUrl"));
				goodsentity.setTotalSold(jobject.optInt("totalSold"));
				goodsentity.setLike(jobject.optInt("like"));
				goodsentity.setSource(jobject.optString("source"));
				goodsentity.setTotalComment(jobject.optInt("totalComment"));
				goodsentity.setRecommendDesc(jobject.optString("recommendDesc"));
				goodsentity.setTrackURL(jobject.optString("AndroidtrackURL"));
				goodsentity.setViewTrackURL(jobject.optString("AndroidViewTrackURL"));
				
				if (jobject.optJSONObject("price")!=null) {
					// optDouble with no fallback returns NaN for a missing key, so a price object
					// lacking "market" gives a NaN market price, not 0.
					goodsentity.setIdefault(jobject.optJSONObject("price").optDouble("default"));
					goodsentity.setMarket(jobject.optJSONObject("price").optDouble("market"));
					goodsentity.setMember(jobject.optJSONObject("price").optDouble("member"));
				}
				List<String> imgurllist = new ArrayList<String>();
				// The value is read as text and then parsed again, so either a real array or a
				// string holding one is accepted. Each element must be an object with an
				// "original" key.
				JSONArray jarra = new JSONArray(jobject.getString("imgUrl"));
				for (int j = 0; j < jarra.length(); j++) {
					imgurllist.add(jarra.getJSONObject(j).getString("original"));
				}
				
				goodsentity.setImgUrlList(imgurllist);
				
				List<Comment> icommentslist = new ArrayList<Comment>();
				JSONArray jarr = new JSONArray(jobject.getString("comments"));
				for (int z = 0; z < jarr.length(); z++) {
					Comment comments = new Comment();
					comments.content = jarr.getJSONObject(z).optString("rateContent");
					Passport passp = new Passport();
					passp.nickname = jarr.getJSONObject(z).optString("displayUserNick");
					comments.passport = passp;
					// Every comment takes the product source as its origin, which is why source is
					// set on the entity before this loop.
					comments.from = goodsentity.getSource();
					icommentslist.add(comments);
				}
				goodsentity.setCommentsList(icommentslist);
				this.setGoodsDetail(goodsentity);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
