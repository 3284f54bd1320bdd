/*
 * Full-screen loading popup with settable text from popwindow_loading. Any dismissal, by the user,
 * by dismiss() or by the dismiss inside show(), is reported through the optional LoadingInterface.
 * show() catches exceptions, for example an anchor view that is not yet attached, and only prints
 * them.
 */
package com.solrolin.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.emeiju.R;

public class LoadingWindow   {
	private Activity activity;
	private LoadingInterface callback;
	private PopupWindow popupWindow;
	private TextView textView;


	/**
	 * callback may be null, and then dismissals are not reported.
	 */
	public LoadingWindow(Activity activity, LoadingInterface callback) {
		this.activity = activity;
		this.callback = callback;
		init();
		
	}


	private void init() {
		View popupWindow_view = activity.getLayoutInflater().inflate(
				R.layout.popwindow_loading, null, true);
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		textView = (TextView)popupWindow_view.findViewById(R.id.text);


		// Fires only when a showing window closes, so calling show while it is already visible
		// runs callback.dismiss before the window reappears.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
           
			@Override
			public void onDismiss() {
				if(callback!=null){
					callback.dismiss();
				}
			}
		});
		
	}

	public void setText(String str){
		textView.setText(str);
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Dismissing first lets repeated calls show the window again at the given anchor.
	 */
	public void show(View v){
		try {
			popupWindow.dismiss();
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			System.out.println("popupWindow异常"+ e.toString());
		}

	}


	public interface LoadingInterface{
		void dismiss();
		
	}



}
