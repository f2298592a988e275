/*
 * Holds a wedding budget as a Serializable object marked for the afinal wedding_payment table: its
 * id, total amount and status, who changed it and when, and its list of budget items. The full
 * constructor fills the server fields at once, while id and userId are set only through their
 * setters.
 */
package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "wedding_payment")
public class WeddingPaymentBean implements Serializable {
	int id;
	private String userId;

	private int BudgetId;
	/**
	 * BudgetAmount is a long, but the full constructor takes an int, so amounts above 2147483647
	 * can only go through setBudgetAmount.
	 */
	private long BudgetAmount;
	private int Status;
	private String ModifiedDateString;
	private String ModifiedBy;

	/**
	 * The list is stored and returned by reference, not copied, so changes made through it show up
	 * in this bean.
	 */
	List<WeddingPaymentItemBean> BudgetItems;

	public WeddingPaymentBean() {
		super();
	}

	public WeddingPaymentBean(int budgetId, int budgetAmount, int status,
			String modifiedDate, String modifiedBy,
			List<WeddingPaymentItemBean> mPaymentItem) {
		super();
		BudgetId = budgetId;
		BudgetAmount = budgetAmount;
		Status = status;
		ModifiedDateString = modifiedDate;
		ModifiedBy = modifiedBy;
		BudgetItems = mPaymentItem;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBudgetId() {
		return BudgetId;
	}

	public void setBudgetId(int budgetId) {
		BudgetId = budgetId;
	}

	public long getBudgetAmount() {
		return BudgetAmount;
	}

	public void setBudgetAmount(long budgetAmount) {
		BudgetAmount = budgetAmount;
	}

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getModifiedDateString() {
		return ModifiedDateString;
	}

	public void setModifiedDateString(String modifiedDateString) {
		ModifiedDateString = modifiedDateString;
	}

	public String getModifiedBy() {
		return ModifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		ModifiedBy = modifiedBy;
	}

	public List<WeddingPaymentItemBean> getBudgetItems() {
		return BudgetItems;
	}

	public void setBudgetItems(List<WeddingPaymentItemBean> budgetItems) {
		BudgetItems = budgetItems;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		// BudgetItems is printed through the list's own toString, and shows null when unset.
		return "WeddingPaymentBean [id=" + id + ", BudgetId=" + BudgetId
				+ ", BudgetAmount=" + BudgetAmount + ", Status=" + Status
				+ ", ModifiedDateString=" + ModifiedDateString
				+ ", ModifiedBy=" + ModifiedBy + ", BudgetItems=" + BudgetItems
				+ ", userId=" + userId + "]";
	}

	
}
