/*
 * Holds one store's detail: contact, hours, business and address strings, rating and count
 * strings, map coordinates as text, and four lists. The albums are full Parcelable AlbumObj
 * entries with their pictures. Notices, coupons and group buys carry only one title line each,
 * lighter than NoticeListObj, CouponListObj and GroupBuyListObj.
 */
package com.syvibex.android.wedding_planner.module;

import java.util.List;

/**
 * The store detail with its albums, notices, coupons and group buys.
 */
public class StoreDetail {
	private String store_id;
	private String store_name;
	private String store_logo;
	private String store_tel;
	private String store_hours;
	private String store_business;
	private String store_address;
	private String phone_description;
	private String store_koubei;
	private String store_credit;
	private String store_beused;
	private String fav_num;
	private String click_num;
	private String area_info;
	/**
	 * Text coordinates, so parse them to double before placing the store on a map.
	 */
	private String map_lat;
	private String map_lng;
	/**
	 * Each AlbumObj is Parcelable, so one album with its pictures can be put into an Intent on its
	 * own.
	 */
	private List<AlbumObj> album;
	/**
	 * Any of the four lists is null until filled, so check before iterating.
	 */
	private List<NoticeObj> notice;
	private List<CouponObj> coupon_info;
	private List<GroupBuyObj> groupbuy_info;
	
	public String getStore_id() {
		return store_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public String getStore_logo() {
		return store_logo;
	}
	public String getStore_tel() {
		return store_tel;
	}
	public String getStore_hours() {
		return store_hours;
	}
	public String getStore_business() {
		return store_business;
	}
	public String getStore_address() {
		return store_address;
	}
	public String getPhone_description() {
		return phone_description;
	}
	public String getStore_koubei() {
		return store_koubei;
	}
	public String getStore_credit() {
		return store_credit;
	}
	public String getStore_beused() {
		return store_beused;
	}
	public String getFav_num() {
		return fav_num;
	}
	public String getClick_num() {
		return click_num;
	}
	public String getArea_info() {
		return area_info;
	}
	public String getMap_lat() {
		return map_lat;
	}
	public String getMap_lng() {
		return map_lng;
	}
	public List<AlbumObj> getAlbum() {
		return album;
	}
	public List<NoticeObj> getNotice() {
		return notice;
	}
	public List<CouponObj> getCoupon_info() {
		return coupon_info;
	}
	public List<GroupBuyObj> getGroupbuy_info() {
		return groupbuy_info;
	}
}
