package com.syvibex.android.wedding_planner.entity;

/**
 * One banner of a slideshow block; cover is its first picture.
 */
public class IjieBannerEntity {
	String title;
	String dataId;
	String dataType;
	String url;
	String cover;
	boolean innerLink;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public boolean isInnerLink() {
		return innerLink;
	}

	public void setInnerLink(boolean innerLink) {
		this.innerLink = innerLink;
	}
}
