/*
 * Full-screen confirm popup for a delete, inflated from popwindow_del_house, with a title set
 * through setTitle. Either button closes the popup and then calls del or cancl on the DelCalback
 * given to the constructor. That callback must be non-null because onClick does not check it.
 */
package com.solrolin.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.emeiju.R;

public class DelListWindow implements  OnClickListener {
	private Activity activity;
	private DelCalback callback;
	private PopupWindow popupWindow;
	private TextView text;
	private Button ok;
	private Button no;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dismissing before the callback leaves the screen free for whatever del or cancl shows
		// next.
		case R.id.ok:
			popupWindow.dismiss();
		callback.del();
			break;
		case R.id.no:
			popupWindow.dismiss();
		callback.cancl();
			break;

		default:
			break;
		}
	}
	
	public DelListWindow(Activity activity, DelCalback callback) {
		this.activity = activity;
		this.callback = callback;
		init();

		
	}

	/**
	 * Works any time after construction, since init has already found the text view.
	 */
	public  void setTitle(String title){
	text.setText(title);
	}

	private void init() {
		View popupWindow_view = activity.getLayoutInflater().inflate(
				R.layout.popwindow_del_house, null, true);
		popupWindow = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		 text = (TextView) popupWindow_view.findViewById(R.id.text);
		ok = (Button) popupWindow_view.findViewById(R.id.ok);
		no = (Button) popupWindow_view.findViewById(R.id.no);
	

		
		ok.setOnClickListener(this);
		no.setOnClickListener(this);
		// Setting a background lets a back press or an outside touch close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * A window already showing is dismissed first so showAtLocation places it again instead of
	 * ignoring the call.
	 */
	public void show(View v){
		popupWindow.dismiss();
		popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}





	public interface DelCalback{
		void del();
		void cancl();
	}



}
