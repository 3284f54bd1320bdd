package com.solrolin.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Base view of the title bar. The context must be a BaseActivity. The constructor sets
 * baseActivity first and then adds the view returned by CreateView.
 */
public abstract class BaseView extends RelativeLayout {
	protected BaseActivity baseActivity;
	protected View baseView;

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		baseActivity = (BaseActivity) context;
		baseView = CreateView();
		addView(baseView);
	}

	/**
	 * Called after baseView is added. The background is already set on baseView, so nothing is
	 * applied here.
	 */
	public void setBackGround() {
	}

	public abstract View CreateView();

	public abstract int getViewLayoutId();
}
