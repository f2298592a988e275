/*
 * Holds one compere of a list as five strings: its id and catid, a title, the expert_name and a
 * thumb image reference, all read only through getters.
 */
package com.syvibex.android.wedding_planner.module;

/**
 * One compere of the compere list.
 */
public class WeddingCompere {
	private String id;
	private String catid;
	private String title;
	private String expert_name;
	private String thumb;
	
	public String getId() {
		return id;
	}
	public String getCatid() {
		return catid;
	}
	public String getTitle() {
		return title;
	}
	public String getExpert_name() {
		return expert_name;
	}
	public String getThumb() {
		return thumb;
	}
}
