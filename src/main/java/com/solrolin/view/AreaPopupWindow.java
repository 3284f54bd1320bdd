/*
 * Builds a focusable PopupWindow from the popwindow_quyu layout and fills its three ListViews with
 * generated text rows. Instances come only from create, because the constructor is private. Each
 * get call inflates a new layout and creates a new window, replacing the previous one. It then
 * lets initview bind one HomeAreaAdapter to each list.
 */
package com.solrolin.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrolin.adapter.HomeAreaAdapter;
import com.solrolin.emeiju.R;

import java.util.ArrayList;
import java.util.List;

public class AreaPopupWindow {
	private ListView list1,list2,list3;
	private Activity activity;
	private PopupWindow area;
	
	
	public static AreaPopupWindow create(){
		return new AreaPopupWindow();
	}
	
	private AreaPopupWindow(){}
	

	/**
	 * The activity is stored only on the first call, while area is still null. initview builds its
	 * adapters from this stored activity, not from the act argument.
	 */
	public PopupWindow get(Activity act,int w,int h){
		if (area==null) {
			activity=act;
		}
		initzutype(act, w, h);
		return area;
	}
	
	
	/**
	 * The window takes the requested width w and height h. The true flag already makes it
	 * focusable when it is constructed.
	 */
	private void initzutype(Activity act,int w,int h) {
        View popupWindow_view = act.getLayoutInflater().inflate(R.layout.popwindow_quyu, null, true);  
        //设置要显示的view  
        area = new PopupWindow(popupWindow_view, w, h, true);  
        //设置焦点  
        area.setFocusable(true);; 
        //设置取消  
        area.setBackgroundDrawable(new BitmapDrawable());
        //初始化弹出框中的view  
        initview(popupWindow_view);  
	}
	
	
	private void initview(View v){
		list1 = (ListView) v.findViewById(R.id.list1);
		list2 = (ListView) v.findViewById(R.id.list2);
		list3 = (ListView) v.findViewById(R.id.list3);
		List<String> l1 = new ArrayList<String>();
		List<String> l2 = new ArrayList<String>();
		List<String> l3 = new ArrayList<String>();
		// For i from 0 to 29, l1 gets the 6 multiples of 5, l2 the 10 multiples of 3 and l3 the 15
		// even numbers, each added after the same label.
		for (int i = 0; i < 30; i++) {
			if (i%5==0) {
				l1.add("测试"+i);
			}
			if (i%3==0) {
				l2.add("测试"+i);
			}
			if (i%2==0) {
				l3.add("测试"+i);
			}
		}
		HomeAreaAdapter a1 =new HomeAreaAdapter(l1,activity);
		HomeAreaAdapter a2 = new HomeAreaAdapter(l2, activity);
		HomeAreaAdapter a3 = new HomeAreaAdapter(l3, activity);
		list1.setVerticalScrollBarEnabled(true);
		list2.setVerticalScrollBarEnabled(true);
		list3.setVerticalScrollBarEnabled(true);
		list1.setAdapter(a1);
		list2.setAdapter(a2);
		list3.setAdapter(a3);
	}
	
}
