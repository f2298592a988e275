/*
 * Holds one goods entry of a list as four strings and parcels them in a fixed order, so a list of
 * Good can be passed between Android components.
 */
package com.syvibex.android.wedding_planner.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One goods entry of a goods list.
 */
public class Good implements Parcelable {
	private String goods_id;
	private String goods_name;
	private String goods_image;
	/**
	 * Kept as text, so parse it before any arithmetic or sorting: as strings, "100" sorts before
	 * "20".
	 */
	private String goods_store_price;
	
	public String getGoods_id() {
		return goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public String getGoods_image() {
		return goods_image;
	}
	public String getGoods_store_price() {
		return goods_store_price;
	}
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goods_id);
		dest.writeString(goods_name);
		dest.writeString(goods_image);
		dest.writeString(goods_store_price);
	}
	public static final Parcelable.Creator<Good> CREATOR = new Parcelable.Creator<Good>() {
		// Reads id, name, image and price in exactly the order writeToParcel wrote them.
		public Good createFromParcel(Parcel in) {
			Good obj = new Good();
			obj.goods_id = in.readString();
			obj.goods_name = in.readString();
			obj.goods_image = in.readString();
			obj.goods_store_price = in.readString();
			return obj;
		}
		public Good[] newArray(int size) {
			return new Good[size];
		}
	};
}
