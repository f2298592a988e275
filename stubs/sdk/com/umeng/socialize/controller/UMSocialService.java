/*
 * Stand-in for Umeng social's share service (the SDK is served by no registry): openShare hands
 * the share text, and the image URL when there is one, to Android's share chooser. The chooser
 * reports no result, so listeners get onStart only.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
	private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
	private final SocializeConfig config = new SocializeConfig();
	private String content;
	private UMImage image;

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		listeners.add(listener);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		String text = content == null ? "" : content;
		if (image != null && image.getImageUrl() != null) {
			text = text.length() == 0 ? image.getImageUrl() : text + "\n" + image.getImageUrl();
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, text);
		for (SocializeListeners.SnsPostListener listener : listeners) {
			listener.onStart();
		}
		activity.startActivity(Intent.createChooser(send, null));
	}
}
