package com.syvibex.android.wedding_planner.module;

/**
 * One favourite as the sync call sends it: its id, removal flag, times and type.
 */
public class MyFavListObj {
	/**
	 * Setters only: this class writes these values but never reads them back. fav_isdel is text,
	 * as in MyFavList.
	 */
	private String fav_id;
	private String fav_isdel;
	private String fav_time;
	private String update_time;
	private String fav_type;

	public void setFav_id(String fav_id) {
		this.fav_id = fav_id;
	}

	public void setFav_isdel(String fav_isdel) {
		this.fav_isdel = fav_isdel;
	}

	public void setFav_time(String fav_time) {
		this.fav_time = fav_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public void setFav_type(String fav_type) {
		this.fav_type = fav_type;
	}
}
