/*
 * Describes a store shown as nearby. Every field is held as a String, counts and coordinates
 * included, and plain getters and setters pass values through without converting or checking them.
 * The fields are package-private, so code in the same package can also read and write them
 * directly, bypassing the accessors.
 */
package com.syvibex.android.wedding_planner.module;

public class NearbyStore {
	String store_id;
	String store_name;
	String area_info;
	String store_image;
	/**
	 * Counts and rates are kept as text, so a caller that sorts or adds them must parse them
	 * itself and handle null or non-numeric values.
	 */
	String click_num;
	String fav_num;
	String praise_rate;
	String store_logo;
	String store_koubei;
	String store_beused;
	String store_recommend;
	String name_auth;
	/**
	 * Longitude and latitude are strings too, so any map or distance use needs a parse first;
	 * getMap_lng and getMap_lat return them unchanged.
	 */
	String map_lng;
	String map_lat;
	/**
	 * The field is named distanct, and its getter and setter follow that spelling, so renaming the
	 * field means renaming getDistanct and setDistanct too.
	 */
	String distanct;
	String promotion;
	/**
	 * groupbuy_count and coupon_count are strings as well, not ints.
	 */
	String groupbuy_count;
	String coupon_count;
	
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getArea_info() {
		return area_info;
	}
	public void setArea_info(String area_info) {
		this.area_info = area_info;
	}
	public String getStore_image() {
		return store_image;
	}
	public void setStore_image(String store_image) {
		this.store_image = store_image;
	}
	public String getClick_num() {
		return click_num;
	}
	public void setClick_num(String click_num) {
		this.click_num = click_num;
	}
	public String getFav_num() {
		return fav_num;
	}
	public void setFav_num(String fav_num) {
		this.fav_num = fav_num;
	}
	public String getPraise_rate() {
		return praise_rate;
	}
	public void setPraise_rate(String praise_rate) {
		this.praise_rate = praise_rate;
	}
	public String getStore_logo() {
		return store_logo;
	}
	public void setStore_logo(String store_logo) {
		this.store_logo = store_logo;
	}
	public String getStore_koubei() {
		return store_koubei;
	}
	public void setStore_koubei(String store_koubei) {
		this.store_koubei = store_koubei;
	}
	public String getStore_beused() {
		return store_beused;
	}
	public void setStore_beused(String store_beused) {
		this.store_beused = store_beused;
	}
	public String getStore_recommend() {
		return store_recommend;
	}
	public void setStore_recommend(String store_recommend) {
		this.store_recommend = store_recommend;
	}
	public String getName_auth() {
		return name_auth;
	}
	public void setName_auth(String name_auth) {
		this.name_auth = name_auth;
	}
	public String getMap_lng() {
		return map_lng;
	}
	public void setMap_lng(String map_lng) {
		this.map_lng = map_lng;
	}
	public String getMap_lat() {
		return map_lat;
	}
	public void setMap_lat(String map_lat) {
		this.map_lat = map_lat;
	}
	public String getDistanct() {
		return distanct;
	}
	public void setDistanct(String distanct) {
		this.distanct = distanct;
	}
	public String getPromotion() {
		return promotion;
	}
	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}
	public String getGroupbuy_count() {
		return groupbuy_count;
	}
	public void setGroupbuy_count(String groupbuy_count) {
		this.groupbuy_count = groupbuy_count;
	}
	public String getCoupon_count() {
		return coupon_count;
	}
	public void setCoupon_count(String coupon_count) {
		this.coupon_count = coupon_count;
	}
	
	
}
