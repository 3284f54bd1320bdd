/*
 * A ListView that asks for more data when scrolling stops at the bottom. onScroll records the
 * index just past the last visible row and the total item count. When the list goes idle,
 * onScrollStateChanged compares the two, shows the footer and calls loadData once. stopLoad hides
 * the footer and clears isloading, so the next idle at the bottom can trigger again.
 */
package com.solrolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.solrolin.emeiju.R;

public class HomeListView extends ListView implements AbsListView.OnScrollListener {

	View foot = null;
	boolean isloading = false;
	int lastposition;
	int totalposition;
	
	private HomeListCallback callback = null;
	
	public HomeListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initview(context);
	}

	public void setCallback(HomeListCallback callback) {
		this.callback = callback;
	}

	public HomeListView(Context context) {
		this(context, null);
	}

	public HomeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 初始化方法
	 * 
	 * @param context
	 *            上下文对象
	 */
	private void initview(Context context) {
		foot = View.inflate(context, R.layout.view_listfoot, null);
		foot.setVisibility(View.GONE);
		addFooterView(foot);
		setOnScrollListener(this);
	}

	public void stopLoad() {
		foot.setVisibility(View.GONE);
		isloading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The total includes the footer view. With 20 rows plus the footer the total is 21,
		// reached when rows from index 15 with 6 visible items are shown (15 + 6 = 21).
		if (lastposition == totalposition && scrollState == SCROLL_STATE_IDLE) {
			if (!isloading) {
				foot.setVisibility(View.VISIBLE);
				isloading = true;
				if (callback!=null) {
					callback.loadData();
				}
			}
		} 
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastposition = firstVisibleItem + visibleItemCount;
		totalposition = totalItemCount;
	}

	public interface HomeListCallback {
		public void loadData();
	}
	
	
}
