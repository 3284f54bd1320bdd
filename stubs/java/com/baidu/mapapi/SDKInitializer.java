package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's SDKInitializer: a plain replacement so the app's code runs; not the real SDK.
 */
public class SDKInitializer {

	/** Nothing to set up: the stand-in needs no key and loads no native library. */
	public static void initialize(Context context) {
	}
}
