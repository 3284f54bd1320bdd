package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's GeoCoder: a plain replacement so the app's code runs; not the real SDK.
 * Reverse geocoding answers with the nearest city of a small table of city centres, posted to the main thread;
 * after destroy() no answer comes.
 */
public class GeoCoder {
	private static final String[] CITIES = { "深圳市", "广州市", "北京市", "上海市", "成都市", "杭州市" };
	private static final double[][] CENTRES = { { 22.543, 114.058 }, { 23.129, 113.264 }, { 39.904, 116.407 },
			{ 31.230, 121.473 }, { 30.660, 104.070 }, { 30.274, 120.155 } };

	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	private GeoCoder() {
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng point = option.location;
		final OnGetGeoCoderResultListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				String city = nearestCity(point);
				target.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(city + "附近", point,
						new ReverseGeoCodeResult.AddressComponent(city)));
			}
		});
	}

	public void destroy() {
		destroyed = true;
		listener = null;
	}

	private static String nearestCity(LatLng point) {
		int best = 0;
		double bestDistance = Double.MAX_VALUE;
		for (int i = 0; i < CENTRES.length; i++) {
			double dLat = point.latitude - CENTRES[i][0];
			double dLng = point.longitude - CENTRES[i][1];
			double distance = dLat * dLat + dLng * dLng;
			if (distance < bestDistance) {
				bestDistance = distance;
				best = i;
			}
		}
		return CITIES[best];
	}
}
