/*
 * Holds one entry of an atlas-list reply, an IJRSCount and a list of IJRSUtil, as an element of
 * IJRSResult's data list.
 */
package com.syvibex.android.wedding_planner.entity;

import java.util.List;

public class IJRSEntity {

	
	IJRSCount count;
	
    List<IJRSUtil> atlaslist;

	public IJRSCount getCount() {
		return count;
	}

	public void setCount(IJRSCount count) {
		this.count = count;
	}

	public List<IJRSUtil> getAtlaslist() {
		return atlaslist;
	}

	public void setAtlaslist(List<IJRSUtil> atlaslist) {
		this.atlaslist = atlaslist;
	}


	
	
	
}
