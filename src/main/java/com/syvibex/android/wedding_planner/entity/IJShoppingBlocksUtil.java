package com.syvibex.android.wedding_planner.entity;

import java.util.List;

/**
 * One shopping block with its entries.
 */
public class IJShoppingBlocksUtil {
	int id;
	String title;
	String url;
	String code;
	int status;
	int publishDate;
	List<IJShopingBlocksItemUtil> mGoodsList;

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

	public void setStatus(int status) {
		this.status = status;
	}

	public void setPublishDate(int publishDate) {
		this.publishDate = publishDate;
	}

	public List<IJShopingBlocksItemUtil> getmGoodsList() {
		return mGoodsList;
	}

	public void setmGoodsList(List<IJShopingBlocksItemUtil> mGoodsList) {
		this.mGoodsList = mGoodsList;
	}
}
