package com.solrolin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载。Wraps one scrolling child from XML (a ListView or ScrollView). Pulling down
 * while the child is at its top grows a header; released past the threshold it stays as
 * "正在刷新..." and calls onHeaderRefresh until onHeaderRefreshComplete. Pulling up at the end
 * does the same with the footer and onFooterRefresh / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView header, footer;
	private View content;//被包裹的列表
	private int pullState = PULL_NONE;//当前拖动方向
	private boolean headerRefreshing = false;
	private boolean footerRefreshing = false;
	private float downY;
	private int touchSlop;
	private int refreshHeight;//松开即刷新的高度
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		header = newBar(context);
		footer = newBar(context);
	}

	private TextView newBar(Context context) {
		TextView bar = new TextView(context);
		bar.setGravity(Gravity.CENTER);
		return bar;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		content = getChildAt(0);
		// The child takes the space left by header and footer, so the footer stays on screen.
		if (content != null) {
			content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		this.footerListener = listener;
	}

	/**
	 * Safe to call when no refresh is running.
	 */
	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		setBarHeight(header, 0);
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		setBarHeight(footer, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			return startPull(ev.getY() - downY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dy = event.getY() - downY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullState == PULL_NONE && !startPull(dy)) {
				return true;
			}
			pull(dy);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * A vertical drag past the touch slop starts a pull when the child cannot scroll further that
	 * way, a listener is set and neither bar is refreshing.
	 */
	private boolean startPull(float dy) {
		if (headerRefreshing || footerRefreshing || Math.abs(dy) < touchSlop) {
			return false;
		}
		if (dy > 0 && headerListener != null && !canScroll(-1)) {
			pullState = PULL_DOWN;
		} else if (dy < 0 && footerListener != null && !canScroll(1)) {
			pullState = PULL_UP;
		}
		return pullState != PULL_NONE;
	}

	private boolean canScroll(int direction) {
		return content != null && content.canScrollVertically(direction);
	}

	/**
	 * The bar follows half the finger's distance.
	 */
	private void pull(float dy) {
		if (pullState == PULL_DOWN) {
			int height = (int) Math.max(0, dy / 2);
			setBarHeight(header, height);
			header.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
		} else if (pullState == PULL_UP) {
			int height = (int) Math.max(0, -dy / 2);
			setBarHeight(footer, height);
			footer.setText(height >= refreshHeight ? "松开加载" : "上拉加载更多");
		}
	}

	private void release() {
		if (pullState == PULL_DOWN) {
			if (header.getLayoutParams().height >= refreshHeight) {
				headerRefreshing = true;
				setBarHeight(header, refreshHeight);
				header.setText("正在刷新...");
				headerListener.onHeaderRefresh(this);
			} else {
				setBarHeight(header, 0);
			}
		} else if (pullState == PULL_UP) {
			if (footer.getLayoutParams().height >= refreshHeight) {
				footerRefreshing = true;
				setBarHeight(footer, refreshHeight);
				footer.setText("正在加载...");
				footerListener.onFooterRefresh(this);
			} else {
				setBarHeight(footer, 0);
			}
		}
		pullState = PULL_NONE;
	}

	private void setBarHeight(View bar, int height) {
		bar.getLayoutParams().height = height;
		bar.requestLayout();
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}
}
