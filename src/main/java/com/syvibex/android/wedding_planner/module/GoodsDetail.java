/*
 * Holds the detail of one goods entry together with the store that sells it, so one object can
 * fill both the goods part and the store part of a screen. Every scalar is a String, the album is
 * a bare array of strings and the comments are a list of Comment. The class is neither Parcelable
 * nor Serializable, so it cannot be put into an Intent as a whole.
 */
package com.syvibex.android.wedding_planner.module;

import java.util.List;

/**
 * The goods detail with its store, pictures and latest comments.
 */
public class GoodsDetail {
	private String goods_id;
	private String goods_name;
	private String goods_store_price;
	private String goods_body_text;
	private String goods_beused;
	/**
	 * Plain strings with no captions, unlike the Parcelable picture types; null until filled.
	 */
	private String[] goods_album;
	private List<Comment> goods_comment;
	private String store_id;
	private String store_name;
	private String store_logo;
	private String store_address;
	private String store_tel;
	private String area_info;
	private String fav_num;
	private String store_fav_num;
	private String store_beused;
	private String click_num;
	private String store_koubei;
	/**
	 * map_lat and map_lng are text, so parse them to double before using them as coordinates, for
	 * example next to MyLocation's values.
	 */
	private String map_lat;
	private String map_lng;
	
	public String getGoods_id() {
		return goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public String getGoods_store_price() {
		return goods_store_price;
	}
	public String getGoods_body_text() {
		return goods_body_text;
	}
	public String getGoods_beused() {
		return goods_beused;
	}
	public String[] getGoods_album() {
		return goods_album;
	}
	public List<Comment> getGoods_comment() {
		return goods_comment;
	}
	public String getStore_id() {
		return store_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public String getStore_logo() {
		return store_logo;
	}
	public String getStore_address() {
		return store_address;
	}
	public String getStore_tel() {
		return store_tel;
	}
	public String getArea_info() {
		return area_info;
	}
	public String getFav_num() {
		return fav_num;
	}
	public String getStore_fav_num() {
		return store_fav_num;
	}
	public String getStore_beused() {
		return store_beused;
	}
	public String getClick_num() {
		return click_num;
	}
	public String getStore_koubei() {
		return store_koubei;
	}
	public String getMap_lat() {
		return map_lat;
	}
	public String getMap_lng() {
		return map_lng;
	}
}
