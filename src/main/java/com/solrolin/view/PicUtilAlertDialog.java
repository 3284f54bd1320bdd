/*
 * An AlertDialog whose four buttons each forward a click to one method of
 * PicUtilAlertDialogCallBack. The buttons are found and wired in onCreate, so they exist only
 * after the dialog has been created. Clicks are ignored while no callback is set.
 */
package com.solrolin.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solrolin.emeiju.R;

public class PicUtilAlertDialog extends AlertDialog implements View.OnClickListener{
	private Button pic_ismain, pic_remove, pic_show, pic_shuxing;
	private PicUtilAlertDialogCallBack callback;
	
	public PicUtilAlertDialog(Context context) {
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_picutil);
		pic_show = (Button) super.findViewById(R.id.pic_show);
		pic_ismain = (Button) super.findViewById(R.id.pic_ismain);
		pic_remove = (Button) super.findViewById(R.id.pic_remove);
		pic_shuxing=(Button) super.findViewById(R.id.pic_shuxing);
		pic_show.setOnClickListener(this);
		pic_ismain.setOnClickListener(this);
		pic_remove.setOnClickListener(this);
		pic_shuxing.setOnClickListener(this);
	}
	
	public void setCallBack(PicUtilAlertDialogCallBack callback) {
		this.callback=callback;
	}
	
	/**
	 * Dispatch is by view id, so a click only has an effect when the view's id matches one of the
	 * four cases.
	 */
	@Override
	public void onClick(View v) {
		if (callback!=null) {
			switch (v.getId()) {
			case R.id.pic_show:
				callback.showPic();
				break;
			case R.id.pic_ismain:
				callback.ismain();
				break;
			case R.id.pic_remove:
				callback.remove();
				break;
			case R.id.pic_shuxing:
				callback.shuxing();
				break;
			}
		}
	}
	
	public interface PicUtilAlertDialogCallBack{
		public void showPic();
		public void ismain();
		public void remove();
		public void shuxing();
		public void set(int check);
	}

}
