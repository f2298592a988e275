/*
 * Maps one row of the afinal table my_fav_list; a single class carries both the goods columns and
 * the store columns. fav_type names the kind of favourite, and fav_id holds its goods or store id.
 * Every column is a String, so counts, prices and times compare as text unless parsed. Each row is
 * tied to a city by city_id and city_code and to a user by user_id. fav_isdel together with
 * update_time records removals for a later sync.
 */
package com.syvibex.android.wedding_planner.module;

import net.tsz.afinal.annotation.sqlite.Table;

/**
 * A goods or store favourite of the user in one city, kept in table my_fav_list; fav_isdel "1"
 * marks a removal not yet synced.
 */
@Table(name = "my_fav_list")
public class MyFavList {
	/**
	 * Package-private with only a getter, so code outside this package cannot set it.
	 */
	int id;
	private String fav_type;
	private String fav_id;
	private String goods_name;
	private String store_name;
	/**
	 * goods_price and goods_store_price are separate columns, and Good and GoodsDetail offer only
	 * goods_store_price to copy from.
	 */
	private String goods_price;
	private String goods_store_price;
	private String goods_image;
	/**
	 * store_id through store_beused describe a store and match fields of GoodsDetail and
	 * StoreDetail; praise_rate has no counterpart in either.
	 */
	private String store_id;
	private String area_info;
	private String click_num;
	private String fav_num;
	private String praise_rate;
	private String store_logo;
	private String store_koubei;
	private String store_beused;
	private String sc_id;
	private String city_id;
	private String fav_time;
	/**
	 * Compare with "1".equals(fav_isdel) so that a null flag does not throw.
	 */
	private String fav_isdel;
	/**
	 * Also text, so order rows by parsed values rather than string comparison unless every value
	 * has the same length.
	 */
	private String update_time;
	private String city_code;
	private String user_id;

	public int getId() {
		return id;
	}

	public String getFav_type() {
		return fav_type;
	}

	/**
	 * Every column except id has a setter, so a row can be filled field by field before it is
	 * saved.
	 */
	public void setFav_type(String fav_type) {
		this.fav_type = fav_type;
	}

	public String getFav_id() {
		return fav_id;
	}

	public void setFav_id(String fav_id) {
		this.fav_id = fav_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_store_price() {
		return goods_store_price;
	}

	public void setGoods_store_price(String goods_store_price) {
		this.goods_store_price = goods_store_price;
	}

	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getArea_info() {
		return area_info;
	}

	public void setArea_info(String area_info) {
		this.area_info = area_info;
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

	public String getSc_id() {
		return sc_id;
	}

	public void setSc_id(String sc_id) {
		this.sc_id = sc_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getFav_time() {
		return fav_time;
	}

	public void setFav_time(String fav_time) {
		this.fav_time = fav_time;
	}

	public String getFav_isdel() {
		return fav_isdel;
	}

	public void setFav_isdel(String fav_isdel) {
		this.fav_isdel = fav_isdel;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
