/*
 * Shows city names from a String list in item_list_select_city rows through the AdapterImpl hooks.
 * The superclass is used raw, so list entries are cast to String when they are bound.
 */
package com.solrolin.adapter;

import android.content.Context;
import android.view.View;

import com.solrolin.emeiju.R;

import java.util.List;

public class SelectCityAdapter extends AdapterImpl{

	public SelectCityAdapter(List<String> list, Context context) {
		super(list, context);
	}
    public void initViewOne(View view){
    	
    }
	@Override
	public int getViewId(int position) {
		return R.layout.item_list_select_city;
	}


	@Override
	public Object getHold() {
		return new CityHold();
	}

	/**
	 * Does the same binding as initView(View, int) but uses the holder passed in instead of the
	 * one on the view tag.
	 */
	public void initView(View view,int position,CityHold hold){
		hold.name.setText((String) list.get(position));
	}
	@Override
	public void initView(View view, int position) {
		CityHold hold = (CityHold) view.getTag();
		hold.name.setText((String) list.get(position));
	}
	

}
