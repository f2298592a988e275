/*
 * Holds one priced entry built by IjieWBGoodsResult.parser from an item under a block's data list:
 * its dataId, its default, market and member prices, and its cover image strings. The prices stay
 * 0.0 when the response has no price object.
 */
package com.syvibex.android.wedding_planner.entity;

import java.util.List;

public class IjieWBImgPriceUtil {
	/**
	 *@描述: 商品ID<br><br/>
	 */
	int dataId;
	/**
	 *@描述: 默认价<br><br/>
	 */
	double idefault;
	/**
	 *@描述: 市场价<br><br/>
	 */
	double market;
	/**
	 *@描述: 会员价<br><br/>
	 */
	double member;
	/**
	 *@描述: 图片链接<br><br/>
	 */
	List<String> mImgList;
	
	public int getDataId() {
		return dataId;
	}
	public void setDataId(int dataId) {
		this.dataId = dataId;
	}
	public double getIdefault() {
		return idefault;
	}
	public void setIdefault(double idefault) {
		this.idefault = idefault;
	}
	public double getMarket() {
		return market;
	}
	public void setMarket(double market) {
		this.market = market;
	}
	public double getMember() {
		return member;
	}
	public void setMember(double member) {
		this.member = member;
	}
	public List<String> getmImgList() {
		return mImgList;
	}
	/**
	 * Keeps the given list itself, not a copy.
	 */
	public void setmImgList(List<String> mImgList) {
		this.mImgList = mImgList;
	}
	
}
