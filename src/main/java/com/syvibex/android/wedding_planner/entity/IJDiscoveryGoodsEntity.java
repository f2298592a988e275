package com.syvibex.android.wedding_planner.entity;

import java.util.List;

/**
 * One shopping block of the discovery list with its entries.
 */
public class IJDiscoveryGoodsEntity {
	int id;
	String title;
	String url;
	String code;
	String status;
	String publishDate;
	List<IJDiscoveryGoodsUtil> mList;

	public void setId(int id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public List<IJDiscoveryGoodsUtil> getmList() {
		return mList;
	}

	public void setmList(List<IJDiscoveryGoodsUtil> mList) {
		this.mList = mList;
	}
}
