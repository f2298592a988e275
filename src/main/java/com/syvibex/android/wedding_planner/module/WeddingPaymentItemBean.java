/*
 * Holds one budget line item as a Serializable object marked for the afinal wedding_payment_item
 * table: its name, amount, type, sort order, status, change details and ids. The full constructor
 * sets every field but id, which stays 0 until setId is called. The accessors store values without
 * checks.
 */
package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "wedding_payment_item")
public class WeddingPaymentItemBean implements Serializable {

	int id;
	private int BudgetItemId;
	private String Name;
	private long Amount;
	private int Type;
	private int SortOrder;
	private String ModifiedBy;
	private int Status;
	private String ModifiedDateString;
	/**
	 * BudgetId here and in WeddingPaymentBean share a name, but nothing in these classes checks
	 * that the two agree.
	 */
	private int BudgetId;

	public WeddingPaymentItemBean() {
		super();
	}

	/**
	 * Parameter order differs from field order: name comes first and budgetItemId last, so callers
	 * passing many ints in a row must match this order exactly. amount is an int widened into the
	 * long field, so larger amounts need setAmount.
	 */
	public WeddingPaymentItemBean(String name, int amount, int type,
			int sortOrder, String modifiedBy, int status,
			String modifiedDateString, int budgetId,int budgetItemId) {
		super();
		Name = name;
		Amount = amount;
		Type = type;
		SortOrder = sortOrder;
		ModifiedBy = modifiedBy;
		Status = status;
		ModifiedDateString = modifiedDateString;
		BudgetId = budgetId;
		this.BudgetItemId=budgetItemId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getBudgetItemId() {
		return BudgetItemId;
	}

	public void setBudgetItemId(int budgetItemId) {
		BudgetItemId = budgetItemId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public long getAmount() {
		return Amount;
	}

	public void setAmount(long amount) {
		Amount = amount;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getSortOrder() {
		return SortOrder;
	}

	public void setSortOrder(int sortOrder) {
		SortOrder = sortOrder;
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

	public int getBudgetId() {
		return BudgetId;
	}

	public void setBudgetId(int budgetId) {
		BudgetId = budgetId;
	}

	@Override
	public String toString() {
		// Prints every field, id included.
		return "WeddingPaymentItemBean [id=" + id + ", BudgetItemId="
				+ BudgetItemId + ", Name=" + Name + ", Amount=" + Amount
				+ ", Type=" + Type + ", SortOrder=" + SortOrder
				+ ", ModifiedBy=" + ModifiedBy + ", Status=" + Status
				+ ", ModifiedDateString=" + ModifiedDateString + ", BudgetId="
				+ BudgetId + "]";
	}

}
