/*
 * A single-choice list of strings in which the row at index check is highlighted with orange text
 * on bg_but_huise2. Every other row gets grey text on bg_but_huise. Row views are inflated once,
 * and their TextView is cached in a QuYuHold tag. check is a public field; changing it does not
 * redraw rows by itself, and check(int) does nothing.
 */
package com.solrolin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrolin.emeiju.R;

import java.util.List;

public class HomeAreaOneAdapter extends BaseAdapter{
	public int check=0;
	private List<String> data;
	private Context context;
	private ColorStateList color_orange;
	private ColorStateList color_huise;
	public HomeAreaOneAdapter(List<String> data, Context context) {
		this.data = data;
		this.context = context;
		// Both color lists are loaded once here and reused on every bind.
		color_orange = context.getResources().getColorStateList(R.color.bg_but_orange_default); 
		color_huise = context.getResources().getColorStateList(R.color.text_color_huise_2);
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
	public View getView(int position, View view, ViewGroup parent) {
		QuYuHold hold = null;
		if(view==null){
			hold = new QuYuHold();
			view = LayoutInflater.from(context).inflate(R.layout.item_list_area1, null);
			hold.text = (TextView) view.findViewById(R.id.text);
			view.setTag(hold);
		}else{
			hold = (QuYuHold) view.getTag();
		}	
		// init runs on every bind, and both of its branches set the text color and the background,
		// so a recycled row never keeps an old highlight.
		init(view,position);
		hold.text.setText(data.get(position));
		return view;
	}

	class QuYuHold{
		TextView text;
	}
	@SuppressLint("ResourceAsColor")
	public void init(View view,int position){
		QuYuHold hold = (QuYuHold) view.getTag();
		// check starts at 0, so the first row is highlighted by default. A value outside 0 to
		// getCount()-1 highlights no row.
		if(position==check){
			hold.text.setTextColor(color_orange);
			view.setBackgroundResource(R.drawable.bg_but_huise2);
		}else{
				view.setBackgroundResource(R.drawable.bg_but_huise);
				hold.text.setTextColor(color_huise);
		}
	}
	public void check(int position){
		
	}
	
}
