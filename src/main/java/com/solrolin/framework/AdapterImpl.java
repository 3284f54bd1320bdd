package com.solrolin.framework;

import android.content.Context;

import java.util.List;

/**
 * com.solrolin.adapter.AdapterImpl with baseActivity typed as the framework BaseActivity, so
 * subclasses can call getBaseApplication. The context must be a BaseActivity.
 */
public abstract class AdapterImpl<T> extends com.solrolin.adapter.AdapterImpl<T> {
	protected BaseActivity baseActivity;

	public AdapterImpl(List<T> list, Context context) {
		super(list, context);
		baseActivity = (BaseActivity) context;
	}
}
