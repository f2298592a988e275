/*
 * Holds one category-menu entry for IJRSMenuResult: tagstype is a flat list of IJRSMenuUtil and
 * tagstype1 is a list of such lists.
 */
package com.syvibex.android.wedding_planner.entity;

import java.util.List;

public class IJRSMenuEntity {

	private List<IJRSMenuUtil> tagstype;
	private List<List<IJRSMenuUtil>> tagstype1;

	public List<IJRSMenuUtil> getTagstype() {
		return tagstype;
	}

	public void setTagstype(List<IJRSMenuUtil> tagstype) {
		this.tagstype = tagstype;
	}

	public List<List<IJRSMenuUtil>> getTagstype1() {
		return tagstype1;
	}

	public void setTagstype1(List<List<IJRSMenuUtil>> tagstype1) {
		this.tagstype1 = tagstype1;
	}

}
