/*
 * Describes one advertisement and also parses it from a JSON reply. GsonUtil.jsonToObject builds a
 * temporary IJieADUtil, and parser then copies its fields into this instance, so the same class
 * serves as both the holder and the target of conversion.
 */
package com.syvibex.android.wedding_planner.entity;

import android.text.TextUtils;

import com.syvibex.android.wedding_planner.common.GsonUtil;
import com.vcyber.afinal.BaseClass;

/**
 * 
 * 广告
 * 
 */
public class IJieADUtil extends BaseClass {

	/** 标题 */
	private String Name;
	/** 广告外链 */
	private String AdLink;
	/** 广告图片 */
	private String AndroidAdImage;
	/** 苹果广告图片 */
	private String iOSAdImage;
	/** 是否内链 */
	private boolean IsInternalLink;
	/** 更新时间 */
	private String UpdatedAt;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAdLink() {
		return AdLink;
	}

	public void setAdLink(String adLink) {
		AdLink = adLink;
	}

	public String getAndroidAdImage() {
		return AndroidAdImage;
	}

	public void setAndroidAdImage(String androidAdImage) {
		AndroidAdImage = androidAdImage;
	}

	public String getiOSAdImage() {
		return iOSAdImage;
	}

	public void setiOSAdImage(String iOSAdImage) {
		this.iOSAdImage = iOSAdImage;
	}

	public boolean isIsInternalLink() {
		return IsInternalLink;
	}

	public void setIsInternalLink(boolean isInternalLink) {
		IsInternalLink = isInternalLink;
	}

	public String getUpdatedAt() {
		return UpdatedAt;
	}

	public void setUpdatedAt(String updatedAt) {
		UpdatedAt = updatedAt;
	}

	@Override
	public Object getMsg() {
		return null;
	}

	@Override
	public void parser(String src) {
		try {
			// The exact text "[]" is treated like an empty reply, so a reply with no ad leaves
			// every field at its previous value.
			if (!TextUtils.isEmpty(src) && !src.equals("[]")) {

				IJieADUtil adUtil = GsonUtil.jsonToObject(IJieADUtil.class, src);

				// A null conversion result also leaves the fields unchanged.
				if (adUtil != null) {

					// Five of the six fields are copied here; iOSAdImage keeps whatever value it
					// had before parsing.
					setAdLink(adUtil.getAdLink());
					setAndroidAdImage(adUtil.getAndroidAdImage());
					setIsInternalLink(adUtil.isIsInternalLink());
					setName(adUtil.getName());
					setUpdatedAt(adUtil.getUpdatedAt());
				}
			}
		} catch (Exception e) {
			// Any exception is printed and swallowed, so fields copied before it keep their new
			// values.
			e.printStackTrace();
		}

	}

}
