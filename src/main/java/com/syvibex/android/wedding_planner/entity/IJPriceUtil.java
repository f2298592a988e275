package com.syvibex.android.wedding_planner.entity;

/**
 * 
 * 价格实体
 * 
 */
public class IJPriceUtil {

	/**
	 * Holds the "default" price key; NaN when the parser found no such key (0 in MProductsTypeResult).
	 */
	double idefault;
	double market;
	double member;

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

}
