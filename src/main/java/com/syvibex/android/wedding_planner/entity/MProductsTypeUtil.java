/*
 * Holds one comparison product row filled by MProductsTypeResult.parser: id, name, cover image,
 * sold and like counts, and a nested price.
 */
package com.syvibex.android.wedding_planner.entity;

/**
 * @description: 比较商品接口请求返回数据工具类<br><br/>
 *
 */
public class MProductsTypeUtil {
	/**
	 * The numeric fields read 0 when the response omits them.
	 */
	int id;
	String pName;
	String coverImg;
	int totalSold;
	int like;
	/**
	 * Null when the response item had no price object.
	 */
	IJPriceUtil price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public int getTotalSold() {
		return totalSold;
	}

	public void setTotalSold(int totalSold) {
		this.totalSold = totalSold;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public IJPriceUtil getPrice() {
		return price;
	}

	public void setPrice(IJPriceUtil price) {
		this.price = price;
	}

}
