package com.syvibex.android.wedding_planner.entity;

/**
 * The newest version on offer, kept as JSON between the version check and the upgrade dialog.
 */
public class IJieAppUpdateUtil {
	String code;
	String content;
	String downloadUrl;
	String title;
	String version;
	String time;

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
