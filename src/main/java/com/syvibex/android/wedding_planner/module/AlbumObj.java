/*
 * Carries a store album's cover, name and AlbumContent pictures and parcels all three, handing
 * each picture to AlbumContent's own writeToParcel and CREATOR.
 */
package com.syvibex.android.wedding_planner.module;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A store album: cover, name and pictures.
 */
public class AlbumObj implements Parcelable {
	private String cover;
	private String name;
	private List<AlbumContent> content;
	
	public String getCover() {
		return cover;
	}
	public String getName() {
		return name;
	}
	public List<AlbumContent> getContent() {
		return content;
	}
	public int describeContents() {
		return 0;
	}
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cover);
		dest.writeString(name);
		// writeTypedList writes the list size, or -1 for a null list, and then each picture in
		// turn.
		dest.writeTypedList(content);
	}
	public static final Parcelable.Creator<AlbumObj> CREATOR = new Parcelable.Creator<AlbumObj>() {
		public AlbumObj createFromParcel(Parcel in) {
			AlbumObj obj = new AlbumObj();
			obj.cover = in.readString();
			obj.name = in.readString();
			// Must stay third and use AlbumContent.CREATOR to mirror writeTypedList; a size of -1
			// comes back as a null list.
			obj.content = in.createTypedArrayList(AlbumContent.CREATOR);
			return obj;
		}
		public AlbumObj[] newArray(int size) {
			return new AlbumObj[size];
		}
	};
}
