/*
 * Models one checklist task both as a row of the check_list_item table, marked by the afinal
 * @Table annotation, and as the task fields named in the notes below, read and written through
 * accessors that store values without checks. localRowIn pairs a task taken from the server with
 * the local row it should update. The class is Serializable, so the whole object can be
 * serialized, including the local id and userId.
 */
package com.syvibex.android.wedding_planner.module;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "check_list_item")
public class CheckListItemBean implements Serializable {
	/**
	 * localRowIn compares only UserTaskId when it looks for a match, never this local id.
	 */
	int id;//id主键

	/*
	* "UserTaskId":
任务的id
"Title": "Review Guest List",//任务的名称
"DueDate":
"CompletionDate":
"UserCategoryId": 6
 任务的种类id
"TaskId" : null
"IsDeleted": false
"SortOrder": 1
"Status": 1
"ModifiedDate"
	*
	* */

	private int UserTaskId;
	private String Title;
	/**
	 * Dates stay raw strings; nothing in this class parses or checks them.
	 */
	private String DueDate;
	private String CompletionDate;
	private int UserCategoryId;
	private int TaskId;
	private boolean IsDeleted;
	private int SortOrder;
	private int Status;
	private String ModifiedDate;
	private String userId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserTaskId() {
		return UserTaskId;
	}
	public void setUserTaskId(int userTaskId) {
		UserTaskId = userTaskId;
	}
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getDueDate() {
		return DueDate;
	}
	public void setDueDate(String dueDate) {
		DueDate = dueDate;
	}
	public String getCompletionDate() {
		return CompletionDate;
	}
	public void setCompletionDate(String completionDate) {
		CompletionDate = completionDate;
	}
	public int getUserCategoryId() {
		return UserCategoryId;
	}
	public void setUserCategoryId(int userCategoryId) {
		UserCategoryId = userCategoryId;
	}
	public int getTaskId() {
		return TaskId;
	}
	public void setTaskId(int taskId) {
		TaskId = taskId;
	}
	public boolean isIsDeleted() {
		return IsDeleted;
	}
	public void setIsDeleted(boolean isDeleted) {
		IsDeleted = isDeleted;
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
	public String getModifiedDate() {
		return ModifiedDate;
	}
	public void setModifiedDate(String modifiedDate) {
		ModifiedDate = modifiedDate;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	@Override
	public String toString() {
		return "CheckListItemBean [id=" + id + ", UserTaskId=" + UserTaskId
				+ ", Title=" + Title + ", DueDate=" + DueDate
				+ ", CompletionDate=" + CompletionDate + ", UserCategoryId="
				+ UserCategoryId + ", TaskId=" + TaskId + ", IsDeleted="
				+ IsDeleted + ", SortOrder=" + SortOrder + ", Status=" + Status
				+ ", ModifiedDate=" + ModifiedDate + ", userId=" + userId + "]";
	}

	
	

	/**
	 * The local row, among the rows of this task's day, that this server task updates: the one with
	 * its UserTaskId, else one not yet on the server (UserTaskId 0); null when there is none.
	 */
	public CheckListItemBean localRowIn(List<CheckListItemBean> dayRows) {
		CheckListItemBean match = null;
		for (CheckListItemBean row : dayRows) {
			// A row with the same UserTaskId replaces any earlier pick, while a zero row is taken
			// only when nothing is picked yet. For UserTaskId 7 and rows 0, 7, 0, the first row is
			// taken, the 7 row replaces it and the last row is skipped; for rows 0, 5, 0 the first
			// row stays. An empty list returns null.
			if (row.UserTaskId == UserTaskId || (match == null && row.UserTaskId == 0)) {
				match = row;
			}
		}
		return match;
	}
}
