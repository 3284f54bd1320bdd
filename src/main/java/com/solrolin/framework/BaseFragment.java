/*
 * Base for fragments whose screen is a vertical LinearLayout holding a TitleLayoutView bar above
 * the subclass's content, built in onCreateView and cached in view. onAttach keeps the host
 * BaseActivity, which view building, title refresh, data loading and soft-input hiding all call
 * into, so the fragment must be attached to a BaseActivity before onCreateView runs. getData hands
 * the shared handler to the activity; replies arriving on it dismiss the loading indicator and
 * then either show the error or reach the getResult hook. Arguments live in mBundle and survive
 * recreation through onSaveInstanceState and onCreate.
 */
package com.solrolin.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

public abstract class BaseFragment extends BaseFragmentImpl {
	/**
	 * Set in onAttach only when the host is a BaseActivity; otherwise it stays null, and most
	 * methods here dereference it.
	 */
	protected BaseActivity baseactivity;
	protected Bundle mBundle;
	private boolean MainPage = false;

	/**
	 * Casts to whatever type the caller assigns to, so a wrong type fails at the assignment; view
	 * is null until onCreateView has built it, so calls before that throw.
	 */
	public <T extends View> T getView(int id){
		return (T) view.findViewById(id);
	}
	public String getTitle() {
		return "";
	}

	protected abstract void initView();

	/**
	 * Set true by onShow once a title bar exists, and cleared by hide and onDestroy.
	 */
	public boolean isOnShow = false;
	private TitleLayoutView impl;

	protected LayoutInflater inflater;
	protected LinearLayout view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		// A new title bar is made on each call; when the subclass supplies a nonzero title layout
		// id, initView rebuilds the bar from that layout instead.
		impl = new TitleLayoutView(baseactivity, null);
		if (getTitleLayoutId() != 0) {
			impl.setTitleViewId(getTitleLayoutId());
			impl.initView();
		}
		// baseInitView builds the wrapper only while view is null, so a later call returns the
		// existing wrapper.
		view = (LinearLayout) baseInitView();
		baseactivity.removeParent(view);
		setBackGround();
		// The subclass's initView runs after the wrapper exists, so getView(id) can find views in
		// the inflated content.
		initView();
		onShow();
		return view;
	}

	public void setBackGround() {
		// isAdded guards getResources, which needs an attached fragment; a null drawable makes the
		// same id be read as a color resource instead.
		if (getBackGroundId() != 0 && isAdded()) {
			Drawable drawable = getResources().getDrawable(getBackGroundId());
			if (drawable == null) {
				view.setBackgroundColor(getResources().getColor(getBackGroundId()));
			} else {
				view.setBackgroundDrawable(drawable);
			}
		}
	}

	public View baseInitView() {
		if (view == null) {
			View temp;
			// Content comes from getViewLayoutId when nonzero, else from getViewFromView, else an
			// empty View, so the wrapper always gets a second child.
			if (getViewLayoutId() == 0) {
				temp = getViewFromView();
				if (temp == null)
					temp = new View(baseactivity);
			} else {
				temp = inflater.inflate(getViewLayoutId(), null);
			}
			view = new LinearLayout(baseactivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			view.setOrientation(LinearLayout.VERTICAL);
			view.setLayoutParams(lp);
			// The title bar goes in first and the content second, so in the vertical wrapper the
			// bar sits on top and the content fills the rest.
			view.addView(impl);
			view.addView(temp, lp);
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof BaseActivity)
			baseactivity = (BaseActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment recreated by the framework gets back the arguments that onSaveInstanceState kept.
		if (mBundle == null && savedInstanceState != null)
			mBundle = savedInstanceState.getBundle("mBundle");
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * getResult and the toast run on that thread. msg.what is passed to dissLoding, and msg.obj
	 * must be a Result or the cast throws.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			baseactivity.dissLoding(msg.what);
			Result<?> result = (Result<?>) msg.obj;
			if (!result.isSu()) {
				baseactivity.showToast(result.getErrorMsg());
			} else {
				getResult(msg);
			}
		};

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		isOnShow = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	public boolean onKeyBack() {
		return false;
	}

	public Bundle getBundle() {
		// With no arguments set, a fresh empty Bundle is returned on each call and is not stored,
		// so values put into it are lost.
		return mBundle == null ? new Bundle() : mBundle;
	}

	public long getData(int urlFlag, List<Object> list, boolean isShow) {
		// The returned long comes straight from the activity's getDataWithHandler; the reply is
		// delivered to the handler above.
		return baseactivity.getDataWithHandler(urlFlag, list, isShow, handler);
	}

	public void getResult(Message msg) {
	};

	public int getBackGroundId() {
		return 0;
	}

	public void onShow() {
		// Makes the activity's tar view visible and refreshes the title text from the activity's
		// getOldFragment title.
		baseactivity.setTarViewHidden(false);
		if (impl != null) {
			impl.setTitle();
			if (!isOnShow)
				isOnShow = true;
		}
	}

	public void hide() {
		isOnShow = false;
		baseactivity.hideSoftInput();
	}

	@Override
	public void onSaveInstanceState(Bundle mBundle) {
		super.onSaveInstanceState(mBundle);
		// The parameter shadows the field, so this.mBundle is the fragment's arguments; onCreate
		// reads them back under the same key.
		mBundle.putBundle("mBundle", this.mBundle);
	}

	@Override
	public void setArguments(Bundle args) {
		// Arguments are kept only in mBundle (saved with the fragment's state); read them through getBundle.
		mBundle = args;
	}

	public boolean onBackPressed() {
		return false;
	}

	public FrameworkApplication<?> getBaseApplication() {
		// The cast fails unless the application class extends FrameworkApplication, and
		// getActivity is null once the fragment is detached.
		return (FrameworkApplication<?>) getActivity().getApplication();
	}

	public int getBackGroundIdFromString(String s) {
		return baseactivity.getBackGroundIdFromString(s);
	}

	public TitleLayoutView getImpl() {
		return impl;
	}

	public int getTitleLayoutId() {
		return 0;
	}

	public void setRightCustomView(int imageViewId,
			OnClickListener onClickListener) {
		// All the title-bar helpers delegate to impl, which is null until onCreateView runs.
		getImpl().setRightCustomView(imageViewId, onClickListener);
	}

	public void setRightCustomView(String st, OnClickListener onClickListener) {
		getImpl().setRightCustomView(st, onClickListener);
	}

	public void setRightCustomView(View view, OnClickListener onClickListener) {
		getImpl().setRightCustomView(view, onClickListener);
	}

	public void setLeftCustomView(int imagViewBgId,
			OnClickListener onClickListener) {
		getImpl().setLeftCustomView(imagViewBgId, onClickListener);
	}

	public void setLeftCustomView(String st, OnClickListener onClickListener) {
		getImpl().setLeftCustomView(st, onClickListener);
	}

	public void setLeftCustomView(View view, OnClickListener onClickListener) {
		getImpl().setLeftCustomView(view, onClickListener);
	}

	public void setLeftCustomViewHidden(boolean isHidden) {
		getImpl().setLeftHidden(isHidden);
	}

	public void setRightCustomViewHidden(boolean isHidden) {
		getImpl().setRightHidden(isHidden);
	}

	@Override
	public View getViewFromView() {
		return null;
	}

	/***
	 * 设置标题栏隐藏
	 * 
	 * @param isHidden
	 *            true -------------> 隐藏
	 */
	public void setTitleViewHidden(boolean isHidden) {
		if (isHidden)
			getImpl().setVisibility(View.GONE);
		else
			getImpl().setVisibility(View.VISIBLE);
	}

	public boolean isMainPage() {
		return MainPage;
	}

	public void setMainPage(boolean mainPage) {
		// Only stored here and read back by isMainPage.
		MainPage = mainPage;
	}

	public Handler getHandler() {
		return handler;
	}
	
	
}
