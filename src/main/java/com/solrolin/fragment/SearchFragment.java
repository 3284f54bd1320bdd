/*
 * Filters city names as the user types and shows the matches in a list that slides in and out.
 * initView seeds ten placeholder entries, builds the two slide animations and attaches the text
 * watcher. Each text change rebuilds the shared list from the application's two-level city data
 * and refreshes the adapter. Clearing the text empties the list and hides it. Tapping any row
 * opens MainListFragment, whatever row was tapped.
 */
package com.solrolin.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrolin.adapter.SearchAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.model.CityData;
import com.solrolin.ui.EmeijuApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: SearchFragment
 * @Description: 搜索界面
 */

public class SearchFragment extends BaseFragment implements View.OnClickListener {

	private List<String> list = null;
	private ListView listview;
	private String[] names = {};
	private EditText searchtext = null;
	private SearchAdapter searchaadapter = null;
	private PopupWindow popupWindow;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;

	@Override
	protected void initView() {
		// The adapter holds this exact list object. Later searches clear and refill it rather than
		// replace it, so notifyDataSetChanged is enough to redraw.
		this.list = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			this.list.add("广州" + i);
		}
		listview = (ListView) getView(R.id.listview);
		searchtext = (EditText) getView(R.id.searchEdit);
		searchaadapter = new SearchAdapter(list, baseactivity);
		listview.setAdapter(searchaadapter);

		// 向下滑动显示的动画
		mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, -1.0f, 
						Animation.RELATIVE_TO_SELF, 0.0f);
		// Y values are fractions of the list's own height. Going from -1.0 to 0 moves the list
		// down from one full height above its place over 500 ms.
		mShowAction.setDuration(500);
		
		
		// 向上滑动消失的动画
				mHiddenAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 
						0.0f,
						Animation.RELATIVE_TO_SELF, 
						0.0f, 
						Animation.RELATIVE_TO_SELF, 0.0f, 
						Animation.RELATIVE_TO_SELF, -1.0f);
		// The hide animation reverses the show, moving from 0 to -1.0, one full height upward,
		// over the same 500 ms.
		mHiddenAction.setDuration(500);

		initEvent();
	}

	/**
	 * Only the first call creates a popup. Once one exists, later calls dismiss it and keep the
	 * instance, and neither branch shows it.
	 */
	private void getSearchWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * The popup takes the list's width and height at the moment of the call, and both are 0 until
	 * the list has been laid out. It is created focusable.
	 */
	private void initPopuptWindow() {
		// 获取布局文件popwindow_chaoxiang的视图
		View popupWindow_view = baseactivity.getLayoutInflater().inflate(
				R.layout.popwindow_chaoxiang, null, false);
		// 创建PopupWindow实例,宽高与列表相同
		popupWindow = new PopupWindow(popupWindow_view, listview.getWidth(),
				listview.getHeight(), true);
		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow.setOutsideTouchable(true);

	}

	private void initEvent() {
		listview.setOnItemClickListener(new SearchItemClickListener());
		searchtext.addTextChangedListener(searchwatch);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_search;
	}
	
	@Override
	public int getTitleLayoutId() {
		return R.layout.view_search;
	}

	@Override
	public void onClick(View view) {
	}

	class SearchItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// The row position is ignored, so every match opens the same fragment.
			baseactivity.add(MainListFragment.class);
		}

	}

	private TextWatcher searchwatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// For empty text, the list is emptied and the hide animation starts before the view is
			// set to GONE.
			if (s.toString().isEmpty()) {
				list.clear();
				listview.startAnimation(mHiddenAction);
				listview.setVisibility(View.GONE);
			} else {
				searchCity(s.toString());
				// The show animation plays only when the list is not already visible, so typing
				// more characters does not replay it.
				if (listview.getVisibility() != View.VISIBLE) {
					listview.startAnimation(mShowAction);
					listview.setVisibility(View.VISIBLE);
				}
			}
			// The refresh runs on both branches, so the adapter matches the list after clearing or
			// searching.
			searchaadapter.notifyDataSetChanged();// 刷新适配器
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	private void searchCity(CharSequence q) {
		list.clear();
		// The cast requires the app's Application class to be EmeijuApplication.
		EmeijuApplication c = (EmeijuApplication) baseactivity
				.getApplicationContext();
		for (CityData city : c.getCityList()) {
			// The match is a case-sensitive substring test. A parent city and each of its children
			// are tested separately, so both can be added. Names that repeat in the data appear
			// more than once.
			if (city.getName().contains(q)) {
				list.add(city.getName());
			}
			for (CityData c2 : city.getCitys()) {
				if (c2.getName().contains(q)) {
					list.add(c2.getName());
				}
			}
		}
	}
}
