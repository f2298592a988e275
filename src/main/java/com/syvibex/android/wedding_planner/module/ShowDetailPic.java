/*
 * Carries one picture of a show atlas as image and desc strings and parcels them, so lists of
 * ShowDetailPic can be handed between Android components.
 */
package com.syvibex.android.wedding_planner.module;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a show atlas.
 */
public class ShowDetailPic implements Parcelable {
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
	public static final Parcelable.Creator<ShowDetailPic> CREATOR = new Parcelable.Creator<ShowDetailPic>() {
		public ShowDetailPic createFromParcel(Parcel in) {
			// Reads image and then desc, the order writeToParcel uses; changing one side alone
			// swaps the two values.
			ShowDetailPic obj = new ShowDetailPic();
			obj.image = in.readString();
			obj.desc = in.readString();
			return obj;
		}
		public ShowDetailPic[] newArray(int size) {
			return new ShowDetailPic[size];
		}
	};
}
