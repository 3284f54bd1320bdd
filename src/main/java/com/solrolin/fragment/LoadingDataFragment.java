/*
 * Dialog fragment implementing LoadingDataImpl that builds a plain Dialog on the activity passed
 * to its constructor. isCanVisible returns isShowing, which starts false and is not assigned
 * anywhere else in this class.
 */
package com.solrolin.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;

import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseActivity;
import com.solrolin.framework.BaseDialogFragment;
import com.solrolin.framework.LoadingDataImpl;

/**
 * 加载进度窗口<br>
 * 重写Dialog
 */
@SuppressLint("ValidFragment")
public class LoadingDataFragment extends BaseDialogFragment implements LoadingDataImpl{
	/**
	 * 父Activity
	 */
	public LoadingDataFragment(BaseActivity baseactivity) {
		// The activity is kept because onCreateDialog needs it as the dialog's context.
		super();
		this.baseactivity = baseactivity;
	}
	private boolean isShowing = false;
	@Override
	protected void initView() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog is built without any title or content of its own.
		Dialog dialog = new Dialog(baseactivity);
		return dialog;
	}
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.dialog_loading;
	}
	@Override
	public void dismiss() {
		super.dismiss();
	}
	@Override
	public void show(String tag) {
	}
	@Override
	public boolean isCanVisible() {
		return isShowing;
	}
}
