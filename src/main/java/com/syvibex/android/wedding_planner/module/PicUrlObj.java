/*
 * Carries one photo-album picture as image and desc strings and parcels them, so lists of
 * PicUrlObj can be handed between Android components.
 */
package com.syvibex.android.wedding_planner.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a photo album.
 */
public class PicUrlObj implements Parcelable {
	private String image;
	private String desc;
	
	public String getImage() {
		return image;
	}
	public String getDesc() {
		return desc;
	}
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(image);
		dest.writeString(desc);
	}
	public static final Parcelable.Creator<PicUrlObj> CREATOR = new Parcelable.Creator<PicUrlObj>() {
		public PicUrlObj createFromParcel(Parcel in) {
			// Reads image and then desc, matching writeToParcel, so the two orders must change
			// together.
			PicUrlObj obj = new PicUrlObj();
			obj.image = in.readString();
			obj.desc = in.readString();
			return obj;
		}
		public PicUrlObj[] newArray(int size) {
			return new PicUrlObj[size];
		}
	};
}
