package com.solrolin.framework;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 
 * @ClassName: BaseFragmentImpl
 * @Description: (页面Fragment的接口, BaseFragment实现)
 * 
 */
public abstract class BaseFragmentImpl extends Fragment {
	/**
	 * Layout id of the page content; 0 means getViewFromView supplies it.
	 */
	protected abstract int getViewLayoutId();

	public abstract View getViewFromView();

	// 页面显示
	public abstract void onShow();

	// 页面隐藏
	public abstract void hide();

	public abstract boolean isMainPage();

	public abstract String getTitle();
}
