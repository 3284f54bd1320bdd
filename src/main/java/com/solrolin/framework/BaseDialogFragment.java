package com.solrolin.framework;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base dialog: the layout of getViewLayoutId is inflated into view, then initView runs, and the
 * view becomes the dialog content.
 */
public abstract class BaseDialogFragment extends DialogFragment {
	protected BaseActivity baseactivity;
	protected View view;

	protected abstract void initView();

	protected abstract int getViewLayoutId();

	@Override
	public void onAttach(Activity activity) {
		// If the host is not a BaseActivity, baseactivity keeps its value.
		if (activity instanceof BaseActivity)
			baseactivity = (BaseActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(getViewLayoutId(), container, false);
		initView();
		return view;
	}

	/**
	 * support-v4 r7 has no dismissAllowingStateLoss. Removing the fragment destroys its view, and
	 * DialogFragment.onDestroyView then dismisses the dialog.
	 */
	public void dismissAllowingStateLoss() {
		FragmentManager manager = getFragmentManager();
		if (manager != null) {
			manager.beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}
}
