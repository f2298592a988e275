package com.syvibex.android.wedding_planner.entity;

/**
 * One category of the shop menu; url is its category code.
 */
public class IjieWBMenuEntity {
	String cover;
	String desc;
	String id;
	boolean innerLink;
	String isShow;
	String parentId;
	String showNum;
	String sort;
	String title;
	String url;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setInnerLink(boolean innerLink) {
		this.innerLink = innerLink;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setShowNum(String showNum) {
		this.showNum = showNum;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
