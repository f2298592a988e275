package com.syvibex.android.wedding_planner.entity;

import java.util.List;

/**
 * One entry of a discovery block or a favourite goods: a product or an article.
 */
public class IJDiscoveryGoodsUtil {
	String title;
	String sort;
	String url;
	String dataType;
	String dataId;
	String desc;
	String coverthumb;
	boolean innerLink;
	String like;
	String totalSold;
	IJPriceUtil price;
	List<String> cover;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setCoverthumb(String coverthumb) {
		this.coverthumb = coverthumb;
	}

	public void setInnerLink(boolean innerLink) {
		this.innerLink = innerLink;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getTotalSold() {
		return totalSold;
	}

	public void setTotalSold(String totalSold) {
		this.totalSold = totalSold;
	}

	public IJPriceUtil getPrice() {
		return price;
	}

	public void setPrice(IJPriceUtil price) {
		this.price = price;
	}

	public List<String> getCover() {
		return cover;
	}

	public void setCover(List<String> cover) {
		this.cover = cover;
	}
}
