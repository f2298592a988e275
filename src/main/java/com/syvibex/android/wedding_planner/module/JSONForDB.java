package com.syvibex.android.wedding_planner.module;

/**
 * One cached reply in DBCache, keyed by the hash of its URL and parameters.
 */
public class JSONForDB {
	int id;
	/**
	 * A hash, not the URL itself, so two requests with equal hash codes share one cached row.
	 */
	private int urlHashCode;
	private String jsonResult;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUrlHashCode() {
		return urlHashCode;
	}

	public void setUrlHashCode(int urlHashCode) {
		this.urlHashCode = urlHashCode;
	}

	public String getJsonResult() {
		return jsonResult;
	}

	public void setJsonResult(String jsonResult) {
		this.jsonResult = jsonResult;
	}
}
