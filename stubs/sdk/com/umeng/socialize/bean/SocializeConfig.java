/*
 * Stand-in for Umeng social's SocializeConfig (the SDK is served by no registry): Android's
 * share chooser lists the apps itself, so platform choices are taken and not used, and no
 * platform is ever reported as picked (null).
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;

public class SocializeConfig {
	public static SHARE_MEDIA getSelectedPlatfrom() {
		return null;
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler();
	}
}
