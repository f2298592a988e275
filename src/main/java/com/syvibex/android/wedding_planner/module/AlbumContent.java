/*
 * Carries one album picture as its pic and desc strings and flattens them into an Android Parcel,
 * so AlbumObj can parcel whole lists of them.
 */
package com.syvibex.android.wedding_planner.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a store album.
 */
public class AlbumContent implements Parcelable {
	private String pic;
	private String desc;
	
	public String getPic() {
		return pic;
	}
	public String getDesc() {
		return desc;
	}
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pic);
		dest.writeString(desc);
	}
	public static final Parcelable.Creator<AlbumContent> CREATOR = new Parcelable.Creator<AlbumContent>() {
		// Reads the two strings in the order writeToParcel wrote them; changing the order on one
		// side alone swaps pic and desc.
		public AlbumContent createFromParcel(Parcel in) {
			AlbumContent obj = new AlbumContent();
			obj.pic = in.readString();
			obj.desc = in.readString();
			return obj;
		}
		public AlbumContent[] newArray(int size) {
			return new AlbumContent[size];
		}
	};
}
