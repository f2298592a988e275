package com.syvibex.android.wedding_planner.module;

/**
 * The newest published version: its code, where to download it, and the dialog's title and text.
 */
public class VersionInfo {
	int id;
	/**
	 * code is text, so parse it before comparing; as text, "9" is greater than "10".
	 */
	private String code;
	private String downloadUrl;
	private String title;
	private String content;

	public String getCode() {
		return code;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String toString() {
		return "VersionInfo [id=" + id + ", code=" + code + ", downloadUrl=" + downloadUrl + ", title=" + title
				+ ", content=" + content + "]";
	}
}
