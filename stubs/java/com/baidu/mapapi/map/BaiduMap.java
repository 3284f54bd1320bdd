package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's BaiduMap: a plain replacement so the app's code runs; not the real SDK.
 * Keeps the map status, overlays and info window of its MapView. Screen and map points are related by a
 * linear projection around the centre: DEGREES_PER_PIXEL per pixel from the middle of the view.
 */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	static final float DEFAULT_ZOOM = 12f;
	static final double DEGREES_PER_PIXEL = 0.0001;

	private final MapView mapView;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	// starts over Beijing until the app sets a status
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), DEFAULT_ZOOM);
	private float minZoom = 0f;
	private float maxZoom = Float.MAX_VALUE;
	private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private View infoWindowView;
	private OnMapClickListener mapClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		applyStatus(update.applyTo(status));
	}

	/** No animation in the stand-in: the status changes at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/** The two limits are taken in either order. */
	public void setMaxAndMinZoomLevel(float max, float min) {
		minZoom = Math.min(max, min);
		maxZoom = Math.max(max, min);
		applyStatus(status);
	}

	private void applyStatus(MapStatus next) {
		status = new MapStatus(next.target, Math.max(minZoom, Math.min(maxZoom, next.zoom)));
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** Puts the window's view into the map view, at its point moved by its y offset; replaces the one shown. */
	public void showInfoWindow(InfoWindow window) {
		removeInfoWindowView();
		infoWindowView = window.view;
		LatLng centre = status.target;
		infoWindowView.setTranslationX((float) ((window.position.longitude - centre.longitude) / DEGREES_PER_PIXEL));
		infoWindowView.setTranslationY((float) ((centre.latitude - window.position.latitude) / DEGREES_PER_PIXEL) + window.yOffset);
		mapView.addView(infoWindowView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/** Removes the overlays and the info window. */
	public void clear() {
		overlays.clear();
		removeInfoWindowView();
	}

	private void removeInfoWindowView() {
		if (infoWindowView != null) {
			mapView.removeView(infoWindowView);
			infoWindowView = null;
		}
	}

	/** A tap dx, dy pixels from the middle of the view. */
	void onTap(float dx, float dy) {
		if (mapClickListener != null) {
			LatLng centre = status.target;
			mapClickListener.onMapClick(new LatLng(centre.latitude - dy * DEGREES_PER_PIXEL,
					centre.longitude + dx * DEGREES_PER_PIXEL));
		}
	}
}
