package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: a plain replacement so the app's code runs; not the real SDK.
 * The stand-in client honours the scan span (a report every span of 1000 ms or more); the other options change nothing.
 */
public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public enum LocationMode {
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
