/*
 * Stores one user's couple name and wedding date, plus when the couple name was changed, as a row
 * of the afinal user_info table. Its accessors store values without checks.
 */
package com.syvibex.android.wedding_planner.module;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "user_info")
public class UserInfo {
	int id;
	private String userId;
	private String coupleName;
	/**
	 * Dates are strings; nothing here parses them.
	 */
	private String weddingDate;
	private String modifiedCoupleNameDate;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCoupleName() {
		return coupleName;
	}
	public void setCoupleName(String coupleName) {
		this.coupleName = coupleName;
	}
	public String getWeddingDate() {
		return weddingDate;
	}
	public void setWeddingDate(String weddingDate) {
		this.weddingDate = weddingDate;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getModifiedCoupleNameDate() {
		return modifiedCoupleNameDate;
	}
	public void setModifiedCoupleNameDate(String modifiedCoupleNameDate) {
		this.modifiedCoupleNameDate = modifiedCoupleNameDate;
	}	
	/**
	 * The text leaves out id, so two rows that differ only in id print alike.
	 */
	@Override
	public String toString() {
		return "UserInfo [userId=" + userId + ", coupleName=" + coupleName
				+ ", weddingDate=" + weddingDate + ", modifiedCoupleNameDate="
				+ modifiedCoupleNameDate + "]";
	}
	
}
