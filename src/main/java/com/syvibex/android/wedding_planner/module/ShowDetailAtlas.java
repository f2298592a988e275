package com.syvibex.android.wedding_planner.module;

/**
 * The atlas of a show: its id, title, text and url.
 */
public class ShowDetailAtlas {
	private String atlasid;
	private String title;
	private String content;
	/**
	 * All four fields are text; atlasid is an id held as a string, not a number.
	 */
	private String url;
	
	public String getAtlasid() {
		return atlasid;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getUrl() {
		return url;
	}
}
