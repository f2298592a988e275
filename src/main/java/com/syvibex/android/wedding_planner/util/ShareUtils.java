/*
 * Shares text and images through the Umeng social panel or the Android system chooser, and records
 * successful Umeng shares as Baidu statistics events. share2SNSWithOriginUrl decodes a URL, drops
 * its first 12 characters, splits the rest into query values, and hands the text and optional
 * image URL to shareMsgUseUmeng. shareMsgUseUmeng sets up WeChat and WeChat Moments handlers with
 * the same text and image, removes several built-in platforms, and opens the share panel, which
 * needs an Activity as context. shareMsg builds a plain ACTION_SEND intent and does not touch
 * Umeng.
 */
package com.syvibex.android.wedding_planner.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mobstat.StatService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShareUtils {

	public static void shareMsgUseUmeng(final Context context, String activityTitle, String title,
			String text, String image) {

		// An empty text is replaced by a fixed caption, which also becomes the event label
		// recorded after a successful share.
		if (text.equals("")) {
			text = "分享图片";
		}
		// Copied into a final local so the anonymous listener below can capture it, since text may
		// be reassigned above.
		final String shareFlagTitle = text;

		ClientLogUtil.v("ShareUtils", "shareMsgUseUmeng");

		final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		
		mController.registerListener(new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Only result code 200 counts as success. The platform is read from the global
				// selection in SocializeConfig, not from the platform argument, and an unmatched
				// platform logs under an empty event id.
				if (eCode == 200) {
					SHARE_MEDIA type = SocializeConfig.getSelectedPlatfrom();
					String titile = "";
					if (type.equals(SHARE_MEDIA.SINA)) {
						titile = "新浪微博";
					} else if (type.equals(SHARE_MEDIA.TENCENT)) {
						titile = "腾讯微博";
					} else if (type.equals(SHARE_MEDIA.QZONE)) {
						titile = "QQ空间";
					} else if (type.equals(SHARE_MEDIA.WEIXIN)) {
						titile = "微信";
					} else if (type.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
						titile = "微信朋友圈";
					}
					StatService.onEvent(context, titile, shareFlagTitle, 1);
				}
			}
		});

		// 移除自带的分享
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.RENREN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);

		String appId = "YOUR_WEIXIN_APP_ID";
		String contentUrl = image;
		// The image string doubles as the WeChat content URL, so a null image passes null here.
		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(
				context, appId, contentUrl);
		wxHandler.setWXTitle(text);

		UMWXHandler wxCircleHandler = mController.getConfig()
				.supportWXCirclePlatform(context, appId, contentUrl);
		wxCircleHandler.setCircleTitle(text);

		// 设置分享图片, 参数2为图片的url地址
		if (image != null && !image.equals("")) {
			// Only a non-empty image sets the share image and replaces both WeChat content URLs;
			// otherwise the share carries text only.
			UMImage umImage = new UMImage(context, image);

			mController.setShareImage(umImage);
			wxHandler.setContentURL(image);
			wxCircleHandler.setContentURL(image);
		}
		mController.setShareContent(text);

		// The cast requires the caller's context to be an Activity; any other Context throws
		// ClassCastException.
		mController.openShare((Activity) context, false);

	}

	public static void shareMsg(Context context, String title, String subject,
			String text, String uriImagePath) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		// A path that is set but is not an existing regular file leaves the intent with no type
		// and no stream.
		if (uriImagePath != null && !uriImagePath.equals("")) {
			File file = new File(uriImagePath);
			if (file != null && file.exists() && file.isFile()) {
				shareIntent.setType("image/*");
				Uri uri = Uri.fromFile(file);
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			}
		} else {
			shareIntent.setType("text/plain");
		}

		// The subject, the text and an sms_body extra are added whichever type was chosen.
		if ("image/*".equals(shareIntent.getType())) {
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			shareIntent.putExtra("sms_body", text);
		} else {
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			shareIntent.putExtra("sms_body", text);
		}

		context.startActivity(Intent.createChooser(shareIntent, title));
	}


	public static void share2SNSWithOriginUrl(Context context, String uri) {
		String appendUrl = null;
		try {
			// Example: if the decoded input ends in "text=hi&imageurl=pic.jpg" after a
			// 12-character prefix, textUrl becomes "hi" and imgUrl becomes "pic.jpg".
			appendUrl = URLDecoder.decode(uri, "UTF-8").substring(12);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String textUrl = "";
		String imgUrl = null;

		// When "imageurl" appears anywhere, the first two &-separated parts are read by position
		// as text and then image. Each value is the piece after the first '=', so a value that
		// contains '=' is cut there.
		if (appendUrl.contains("imageurl")) {
			String[] array = appendUrl.split("&");

			if (array[0].split("=").length > 1) {
				textUrl = array[0].split("=")[1];
			}
			if (array[1].split("=").length > 1) {
				imgUrl = array[1].split("=")[1];
			}

		} else {
			// Without an image, the whole remainder is split on '=' and only the second piece is
			// kept, so "text=hi" yields "hi".
			if (appendUrl.split("=").length > 1) {
				textUrl = appendUrl.split("=")[1];
			}
		}
		// imgUrl stays null when no image value was found, so the Umeng share goes out without an
		// image.
		shareMsgUseUmeng(context, "", "", textUrl, imgUrl);
	}
}
