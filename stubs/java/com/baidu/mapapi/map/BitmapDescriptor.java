package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor: a plain replacement so the app's code runs; not the real SDK.
 */
public class BitmapDescriptor {
	final int resourceId;
	private boolean recycled;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Frees the picture; the stand-in only marks it freed. */
	public void recycle() {
		recycled = true;
	}
}
