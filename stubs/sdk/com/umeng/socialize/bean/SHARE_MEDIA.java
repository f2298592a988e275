/*
 * Stand-in for Umeng social's SHARE_MEDIA (the SDK is served by no registry): the share
 * platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, QZONE, WEIXIN, WEIXIN_CIRCLE, DOUBAN, RENREN, EMAIL, SMS
}
