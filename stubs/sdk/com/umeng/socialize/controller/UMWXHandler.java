/*
 * Stand-in for Umeng social's WeChat handler (the SDK is served by no registry): the WeChat
 * titles and link are taken and not used, as the share goes through Android's chooser.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {
	public void setWXTitle(String title) {
	}

	public void setCircleTitle(String title) {
	}

	public void setContentURL(String url) {
	}
}
