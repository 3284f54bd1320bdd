package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's InfoWindow: a plain replacement so the app's code runs; not the real SDK.
 */
public class InfoWindow {
	final View view;
	final LatLng position;
	final int yOffset;

	/** yOffset: pixels the view is moved down from the point (negative moves it up). */
	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
