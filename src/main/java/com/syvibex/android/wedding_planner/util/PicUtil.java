/*
 * Rewrites an image URL into a resized form under a fixed image host. getInstances fills two
 * parallel lists once, mapping each known source host to a path prefix, then returns the shared
 * instance. getResizeUrl picks the prefix of the first host found in the URL, inserts a size
 * before the extension and returns the part after the first "cn/".
 */
package com.syvibex.android.wedding_planner.util;

import java.util.ArrayList;

public class PicUtil {
	static PicUtil picUtil;
	/**
	 * domainList and doList are parallel: the host at index i maps to the prefix at index i, so
	 * both must grow together.
	 */
	static ArrayList<String> domainList = new ArrayList<String>();
	static ArrayList<String> doList = new ArrayList<String>();
	// 降级域名
	private final String changeStr = "http://pic2.wedsite-cdn.example/";
	// 后缀
	String end;

	public static PicUtil getInstances() {
		initMap();
		if (picUtil == null) {
			picUtil = new PicUtil();
		}
		return picUtil;
	}

	/**
	 * 内部调用降级
	 * 
	 * @param url 需要处理的url
	 * @param param width(宽), 或 width(宽) 和 height(高), 不传时为默认规格
	 * @return string(降级后的结果)
	 */

	public String getResizeUrl(String url, int... param) {

		try {
			// This prefix is used when no listed host appears in the URL.
			String pathPrefix = "img1";
			if (url.equalsIgnoreCase("")) {
				return "";
			}
			for (int i = 0; i < domainList.size(); i++) {
				String domain = domainList.get(i);
				String dokey = doList.get(i);

				// The first match wins, so list order decides between overlapping host names.
				if (url.contains(domain)) {
					pathPrefix = dokey;
					break;
				}
			}

			if (url.length() == 0) {
				return url;
			}

			String tempStr;
			// A jpeg ending keeps five characters as the extension and anything else keeps four;
			// for .../b.jpg the extension is .jpg and the base is .../b.
			if (url.endsWith("jpeg")) {
				end = url.substring(url.length() - 5, url.length());
				tempStr = url.substring(0, url.length() - 5);
			} else {
				end = url.substring(url.length() - 4, url.length());
				tempStr = url.substring(0, url.length() - 4);
			}

			// With width 200 the base becomes .../b-200.jpg, with 200 and 300 it becomes
			// .../b-200x300.jpg, and with no sizes it becomes .../b-400.jpg.
			if (param.length == 1) {// 单一属性
				tempStr += ("-" + param[0] + end);
			} else if (param.length == 2) {// 完整属性
				tempStr += ("-" + param[0] + "x" + param[1] + end);
			} else {// 默认规格
				tempStr += ("-" + 400 + end);
			}
			String resultUrl = "http://pic2.wedsite-cdn.example/" + pathPrefix + "/" + tempStr;
			String[] strs1 = resultUrl.split("cn/");
			// When the built URL has no "cn/", the index error is caught and null is returned; a
			// null url is caught the same way.
			return strs1[1];
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			return null;
		} catch (NullPointerException e1) {
			e1.printStackTrace();
			return null;
		}
	}

	static void initMap() {
		// Filling the lists only when empty lets getInstances call this on every access without
		// duplicating entries.
		if (domainList.size() == 0) {
			domainList.add("img1.wedsite-cdn.example");
			domainList.add("img2.wedsite-cdn.example");
			domainList.add("img3.wedsite-cdn.example");
			domainList.add("content1.wedsite-cdn.example");
			domainList.add("content2.wedsite-cdn.example");
			domainList.add("content3.wedsite-cdn.example");
			domainList.add("media1.wedsite-cdn.example");
			domainList.add("media2.wedsite-cdn.example");
			domainList.add("media3.wedsite-cdn.example");
			domainList.add("bbs.wedsite.example");
			domainList.add("bbs.wedsite-cdn.example");

			doList.add("img1");
			doList.add("img2");
			doList.add("img3");
			doList.add("content");
			doList.add("content");
			doList.add("content");
			doList.add("media");
			doList.add("media");
			doList.add("media");
			doList.add("bbs");
			doList.add("bbs");

		}
	}
}
