package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the Baidu map SDK's MapView: a plain replacement so the app's code runs; not the real SDK.
 * Shows a plain light green area and no map tiles; a tap on it goes to its BaiduMap as a map click.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map;
	private boolean destroyed;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xffd8ecd0);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing to resume: the stand-in draws no tiles. */
	public void onResume() {
	}

	/** Nothing to pause: the stand-in draws no tiles. */
	public void onPause() {
	}

	/** Clears the map and marks the view destroyed. */
	public void onDestroy() {
		map.clear();
		destroyed = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.onTap(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
		}
		return true;
	}
}
