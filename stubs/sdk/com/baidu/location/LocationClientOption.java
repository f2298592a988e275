/*
 * Stand-in for Baidu location SDK's LocationClientOption (no registry serves it): only the scan
 * span matters to the stand-in LocationClient; the other settings are accepted and ignored.
 */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	/** Milliseconds between fixes while started; 0 means one fix. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
	}

	public void disableCache(boolean disableCache) {
	}
}
