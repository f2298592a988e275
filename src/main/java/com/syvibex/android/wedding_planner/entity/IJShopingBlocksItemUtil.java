package com.syvibex.android.wedding_planner.entity;

import java.util.List;

/**
 * One entry of a shopping block with its priced pictures.
 */
public class IJShopingBlocksItemUtil {
	String cover;
	String title;
	int layout;
	int sort;
	String url;
	String dataType;
	int dataId;
	List<IjieWBImgPriceUtil> mImgPriceList;

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setLayout(int layout) {
		this.layout = layout;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public List<IjieWBImgPriceUtil> getmImgPriceList() {
		return mImgPriceList;
	}

	public void setmImgPriceList(List<IjieWBImgPriceUtil> mImgPriceList) {
		this.mImgPriceList = mImgPriceList;
	}
}
