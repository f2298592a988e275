/*
 * Holds one group buy of a store as strings. These cover the group's own name, price and help
 * text, the goods it sells with its normal store price and two image sizes, its quantity limits
 * and its time window. Being Serializable, it can travel in an Intent extra.
 */
package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;

/**
 * One group buy of a store; start_time and end_time are seconds as text.
 */
public class GroupBuyListObj implements Serializable {
	private String group_id;
	private String group_name;
	private String group_price;
	private String group_help;
	private String goods_id;
	private String goods_name;
	private String goods_store_price;
	private String goods_image;
	private String goods_big_image;
	/**
	 * The limit fields are text, so parse them before comparing quantities.
	 */
	private String limit_type;
	private String max_num;
	private String def_quantity;
	private String min_quantity;
	private String start_time;
	/**
	 * Seconds, so multiply by 1000 for APIs that take milliseconds: "3600" becomes 3600000.
	 */
	private String end_time;
	
	public String getGroup_id() {
		return group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public String getGroup_price() {
		return group_price;
	}
	public String getGroup_help() {
		return group_help;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public String getGoods_store_price() {
		return goods_store_price;
	}
	public String getGoods_image() {
		return goods_image;
	}
	public String getGoods_big_image() {
		return goods_big_image;
	}
	public String getLimit_type() {
		return limit_type;
	}
	public String getMax_num() {
		return max_num;
	}
	public String getDef_quantity() {
		return def_quantity;
	}
	public String getMin_quantity() {
		return min_quantity;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
}
