/*
 * Stand-in for Umeng social's UMImage (the SDK is served by no registry): an image to share;
 * only an image given by URL reaches the share text.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
	private final String imageUrl;

	public UMImage(Context context, String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public UMImage(Context context, Bitmap bitmap) {
		this.imageUrl = null;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
