/*
 * A single-choice list of strings from item_house_type in which the row at index check gets the
 * color_eeeeee background. Every other row gets bg_but_huise. The houseType TextView is cached in
 * a HouseTypeHold tag, so each row is inflated once.
 */
package com.solrolin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolin.emeiju.R;

import java.util.List;

public class HouseTypeAdapter extends BaseAdapter {
	private List<String> data;
	private Context context;
	/**
	 * The selected index is public and starts at 0. Changing it redraws nothing until the list is
	 * refreshed.
	 */
	public int check=0;
	public HouseTypeAdapter(List<String> data, Context context) {
		super();
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HouseTypeHold hold = null;
		if(convertView==null){
			hold = new HouseTypeHold();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_house_type, null);
			hold.type = (TextView) convertView.findViewById(R.id.houseType);
			convertView.setTag(hold);
		}else{
			hold = (HouseTypeHold) convertView.getTag();
		}
		initview(convertView, hold, position);
		return convertView;
	}
	
	private void initview(View convertView,HouseTypeHold hold,int position){
		// Both branches set a background, so a recycled row never keeps the selection color.
		if(check==position){
			convertView.setBackgroundResource(R.color.color_eeeeee);
		}else{
			convertView.setBackgroundResource(R.drawable.bg_but_huise);
		}
		hold.type.setText(data.get(position));
	}
	
	class HouseTypeHold{
		TextView type;
	}
}
