/*
 * Holds one show favourite as four strings: an image id, the Original and Description values, and
 * a LinkTo target, readable only through getters.
 */
package com.syvibex.android.wedding_planner.module;

/**
 * One show favourite of the user.
 */
public class ShowObj {
	private String UserGalleryImageId;
	private String Original;
	private String Description;
	private String LinkTo;
	
	public String getUserGalleryImageId() {
		return UserGalleryImageId;
	}
	public String getOriginal() {
		return Original;
	}
	public String getDescription() {
		return Description;
	}
	public String getLinkTo() {
		return LinkTo;
	}
}
