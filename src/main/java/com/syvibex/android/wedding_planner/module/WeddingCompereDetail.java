/*
 * Holds the detail of one compere: title, expert_name, expert_desc and thumb strings, the MoreInfo
 * contacts, and a list of CompereDetailItem entries that each hold a url or a picture list.
 */
package com.syvibex.android.wedding_planner.module;

import java.util.List;

/**
 * The compere detail with contacts and items.
 */
public class WeddingCompereDetail {
	private String title;
	private String expert_name;
	private String expert_desc;
	private String thumb;
	private MoreInfo more_info;
	private List<CompereDetailItem> itemlist;
	
	public String getTitle() {
		return title;
	}
	public String getExpert_name() {
		return expert_name;
	}
	public String getExpert_desc() {
		return expert_desc;
	}
	public String getThumb() {
		return thumb;
	}
	public MoreInfo getMore_info() {
		return more_info;
	}
	public List<CompereDetailItem> getItemlist() {
		return itemlist;
	}
}
