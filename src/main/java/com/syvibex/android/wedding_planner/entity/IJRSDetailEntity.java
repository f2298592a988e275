/*
 * Holds one atlas-detail entry, a list of IJRSDetailUtil plus one IJRSUtil, as an element of
 * IJRSDetailResult's data list.
 */
package com.syvibex.android.wedding_planner.entity;

import java.util.List;

/**
 * 
 * 图集详情实体
 * 
 */
public class IJRSDetailEntity {

	
	
	List<IJRSDetailUtil> piclist;
	IJRSUtil atlasinfo;
	public List<IJRSDetailUtil> getPiclist() {
		return piclist;
	}
	public void setPiclist(List<IJRSDetailUtil> piclist) {
		this.piclist = piclist;
	}
	public IJRSUtil getAtlasinfo() {
		return atlasinfo;
	}
	public void setAtlasinfo(IJRSUtil atlasinfo) {
		this.atlasinfo = atlasinfo;
	}
	
	
	
	
}
