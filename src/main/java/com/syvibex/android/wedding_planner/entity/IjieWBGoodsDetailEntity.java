package com.syvibex.android.wedding_planner.entity;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

/**
 * A product detail: names, links, counts, prices, pictures and comments.
 */
public class IjieWBGoodsDetailEntity {
	String pName;
	String url;
	String pUrl;
	int totalSold;
	int like;
	String source;
	int totalComment;
	String recommendDesc;
	String trackURL;
	String viewTrackURL;
	double idefault;
	double market;
	double member;
	List<String> imgUrlList;
	List<Comment> commentsList;

	public void setpName(String pName) {
		this.pName = pName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setpUrl(String pUrl) {
		this.pUrl = pUrl;
	}

	public void setTotalSold(int totalSold) {
		this.totalSold = totalSold;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setTotalComment(int totalComment) {
		this.totalComment = totalComment;
	}

	public void setRecommendDesc(String recommendDesc) {
		this.recommendDesc = recommendDesc;
	}

	public void setTrackURL(String trackURL) {
		this.trackURL = trackURL;
	}

	public void setViewTrackURL(String viewTrackURL) {
		this.viewTrackURL = viewTrackURL;
	}

	public void setIdefault(double idefault) {
		this.idefault = idefault;
	}

	public void setMarket(double market) {
		this.market = market;
	}

	public void setMember(double member) {
		this.member = member;
	}

	public List<String> getImgUrlList() {
		return imgUrlList;
	}

	public void setImgUrlList(List<String> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}

	public void setCommentsList(List<Comment> commentsList) {
		this.commentsList = commentsList;
	}
}
