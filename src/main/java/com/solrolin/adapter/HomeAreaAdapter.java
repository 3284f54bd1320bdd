package com.solrolin.adapter;

import android.content.Context;

import java.util.List;

/**
 * Area column adapter of AreaPopupWindow. It is the same single-check list as HomeAreaOneAdapter.
 */
public class HomeAreaAdapter extends HomeAreaOneAdapter {
	public HomeAreaAdapter(List<String> data, Context context) {
		super(data, context);
	}
}
