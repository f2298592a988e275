package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the home JSON: a channel with its city codes, page, recommend link and photo
 * categories.
 */
public class HomeJSON implements Serializable {
	private String name;
	/**
	 * cityCode and aliasName are returned as held, so writing through a getter changes this entry.
	 */
	private String[] cityCode;
	private String[] aliasName;
	private String url;
	private Recommend recommend;
	/**
	 * PhotosCategoryItem and Recommend are Serializable, which keeps this class serializable.
	 */
	private List<PhotosCategoryItem> photoCatagoryItems;
	
	public String getName() {
		return name;
	}
	public String[] getCityCode() {
		return cityCode;
	}
	public String[] getAliasName() {
		return aliasName;
	}
	public String getUrl() {
		return url;
	}
	public Recommend getRecommend() {
		return recommend;
	}
	public List<PhotosCategoryItem> getPhotoCatagoryItems() {
		return photoCatagoryItems;
	}
}
