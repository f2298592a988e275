package com.syvibex.android.wedding_planner.entity;

/**
 * A favourite posted to the server as JSON; the field names are its keys.
 */
public class IjieFavUtil {
	String category;
	String code;
	String description;
	String htmlContent;
	String linkTo;
	String pic;
	int originFlag;
	String show;

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}

	public void setLinkTo(String linkTo) {
		this.linkTo = linkTo;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setOriginFlag(int originFlag) {
		this.originFlag = originFlag;
	}

	public void setShow(String show) {
		this.show = show;
	}
}
