package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's BDLocationListener: a plain replacement so the app's code runs; not the real SDK.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
