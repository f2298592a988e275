/*
 * Carries one compere picture's image and desc strings and parcels them, so CompereDetailItem's
 * morelist can be handed between Android components.
 */
package com.syvibex.android.wedding_planner.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a compere item.
 */
public class MoreListItem implements Parcelable {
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
	public static final Parcelable.Creator<MoreListItem> CREATOR = new Parcelable.Creator<MoreListItem>() {
		public MoreListItem createFromParcel(Parcel in) {
			// Reads image and then desc, the order writeToParcel writes them, so both sides must
			// change together.
			MoreListItem obj = new MoreListItem();
			obj.image = in.readString();
			obj.desc = in.readString();
			return obj;
		}
		public MoreListItem[] newArray(int size) {
			return new MoreListItem[size];
		}
	};
}
