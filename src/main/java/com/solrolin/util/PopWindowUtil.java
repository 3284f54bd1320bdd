/*
 * Static factories that each inflate one layout into a full-screen, focusable PopupWindow, wire
 * its buttons or pickers, and return it unshown. Each factory hands one caller-supplied click
 * listener to all of its buttons, so that listener must tell them apart by view id. Most factories
 * also dismiss the window when a touch lands on the layout's blank area. initPopuptWindow differs
 * from the rest: it fills two pickers with the same twelve strings and reports each choice through
 * PickerCallback.
 */
package com.solrolin.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.emeiju.R;
import com.solrolin.view.PickerView;
import com.solrolin.view.PickerView.onSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PopWindowUtil {

	/**
	 * 初始化简单文本窗口
	 * 
	 * @param act
	 * @param content
	 * @return
	 */
	public static PopupWindow getSimpleText(Activity act, String content) {
		// Unlike the other factories, this one sets no animation style. The window only shows the
		// given text.
		LayoutInflater inflater = act.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_simple_text, null, true);
		// Declared final so the touch listener below can refer to it.
		final PopupWindow popchaoxiang = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popchaoxiang.setFocusable(true);
		// Gives the window a non-null background; PopupWindow depends on one to react to outside
		// touches and the back key on older platform versions.
		popchaoxiang.setBackgroundDrawable(new BitmapDrawable());
		TextView textview = (TextView) popupWindow_view.findViewById(R.id.text);
		textview.setText(content);
		// This runs only for touches that reach the root view itself rather than being consumed by
		// a child, so tapping a blank part of the layout closes the window.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popchaoxiang != null && popchaoxiang.isShowing()) {
					popchaoxiang.dismiss();
				}
				// Returning false leaves the touch unconsumed, so the view's normal handling still
				// runs after the dismiss.
				return false;
			}
		});
		// Returned unshown; nothing in this class calls a show method.
		return popchaoxiang;
	}

	/**
	 * 初始化时间段选择窗口
	 * 
	 * @param act
	 * @param listener
	 * @return
	 */
	public static PopupWindow initPopuptWindow(final Activity act, OnClickListener listener, final PickerCallback callback) {
		// Builds a two-column picker. Each column reports its chosen text through callback, which
		// must be non-null by the time the user makes a selection.
		LayoutInflater inflater = act.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_picker, null, true);
		final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popupWindow.setAnimationStyle(R.style.AnimationFade);// 淡入与淡出动画
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		PickerView minute_pv = (PickerView) popupWindow_view.findViewById(R.id.minute_pv);
		PickerView second_pv = (PickerView) popupWindow_view.findViewById(R.id.second_pv);
		List<String> data = new ArrayList<String>();
		List<String> seconds = new ArrayList<String>();
		// Twelve string resources in a fixed order, num7 to num12 and then num1 to num6. For
		// example, num7's text is the first entry and num1's text is the seventh.
		String house_time[] = { act.getResources().getString(R.string.num7), act.getResources().getString(R.string.num8), act.getResources().getString(R.string.num9),
				act.getResources().getString(R.string.num10), act.getResources().getString(R.string.num11), act.getResources().getString(R.string.num12),
				act.getResources().getString(R.string.num1), act.getResources().getString(R.string.num2), act.getResources().getString(R.string.num3),
				act.getResources().getString(R.string.num4), act.getResources().getString(R.string.num5), act.getResources().getString(R.string.num6), };
		for (int i = 0; i < house_time.length; i++) {
			data.add(house_time[i]);
		}
		// The second picker gets its own list with the same twelve entries in the same order,
		// rather than sharing the first list.
		for (int i = 0; i < house_time.length; i++) {
			seconds.add(house_time[i]);
		}
		minute_pv.setData(data);
		// A selection in the first column is forwarded as select1 and one in the second column as
		// select2, once for each selection event.
		minute_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				callback.select1(text);

			}
		});

		second_pv.setData(seconds);
		second_pv.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				callback.select2(text);

			}
		});
		// Same blank-area dismiss as in getSimpleText.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		return popupWindow;
	}

	/**
	 * 选择请选择配置提交
	 * 
	 * @param activity
	 * @param listener
	 * @return
	 */
	public static PopupWindow initpeizhi(Activity activity, OnClickListener listener) {
		// Wires the caller's listener to the back and confirm buttons. No touch listener is set
		// here, so closing the window is left to that listener or the caller.
		LayoutInflater inflater = activity.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_peizhi, null, true);
		final PopupWindow popPeizhi = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popPeizhi.setAnimationStyle(R.style.AnimationFade);// 淡入与淡出动画
		popPeizhi.setFocusable(true);
		popPeizhi.setBackgroundDrawable(new BitmapDrawable());
		ImageView back_but = (ImageView) popupWindow_view.findViewById(R.id.back_but);
		Button addPeizhi = (Button) popupWindow_view.findViewById(R.id.addPeizhi);
		back_but.setOnClickListener(listener);
		addPeizhi.setOnClickListener(listener);
		return popPeizhi;
	}

	/**
	 * 整租合租选择初始化
	 * 
	 * @param activity
	 * @return
	 */
	public static PopupWindow initzutype(Activity activity, OnClickListener listener) {
		// Two buttons share the caller's listener, which tells them apart by view id.
		LayoutInflater inflater = activity.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_zutype, null, true);
		final PopupWindow popZuType = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popZuType.setAnimationStyle(R.style.AnimationFade);// 淡入与淡出动画
		popZuType.setFocusable(true);
		popZuType.setBackgroundDrawable(new BitmapDrawable());
		Button zhengzu = (Button) popupWindow_view.findViewById(R.id.zhengzu);
		Button hezu = (Button) popupWindow_view.findViewById(R.id.hezu);
		zhengzu.setOnClickListener(listener);
		hezu.setOnClickListener(listener);
		// Same blank-area dismiss as in getSimpleText.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popZuType != null && popZuType.isShowing()) {
					popZuType.dismiss();
				}
				return false;
			}
		});
		return popZuType;
	}

	/**
	 * 户型大小选择初始化
	 * 
	 * @param activity
	 * @return
	 */
	public static PopupWindow initSize(Activity activity, OnClickListener listener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_size, null, true);
		final PopupWindow popZuType = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popZuType.setAnimationStyle(R.style.AnimationFade);// 淡入与淡出动画
		popZuType.setFocusable(true);
		popZuType.setBackgroundDrawable(new BitmapDrawable());
		// Five buttons, size1 to size5, all route to the one listener.
		Button size1 = (Button) popupWindow_view.findViewById(R.id.size1);
		Button size2 = (Button) popupWindow_view.findViewById(R.id.size2);
		Button size3 = (Button) popupWindow_view.findViewById(R.id.size3);
		Button size4 = (Button) popupWindow_view.findViewById(R.id.size4);
		Button size5 = (Button) popupWindow_view.findViewById(R.id.size5);
		size1.setOnClickListener(listener);
		size2.setOnClickListener(listener);
		size3.setOnClickListener(listener);
		size4.setOnClickListener(listener);
		size4.setOnClickListener(listener);
		size5.setOnClickListener(listener);
		// Same blank-area dismiss as in getSimpleText.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popZuType != null && popZuType.isShowing()) {
					popZuType.dismiss();
				}
				return false;
			}
		});
		return popZuType;
	}

	/**
	 * 朝向选择初始化
	 * 
	 * @param activity
	 * @return
	 */
	public static PopupWindow initchaoxiang(Activity activity, OnClickListener listener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_chaoxiang, null, true);
		final PopupWindow popchaoxiang = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popchaoxiang.setAnimationStyle(R.style.AnimationFade);// 淡入与淡出动画
		popchaoxiang.setFocusable(true);
		popchaoxiang.setBackgroundDrawable(new BitmapDrawable());
		// Four buttons share the caller's listener, which tells them apart by view id.
		Button add_bn = (Button) popupWindow_view.findViewById(R.id.add_bn);
		Button add_nb = (Button) popupWindow_view.findViewById(R.id.add_nb);
		Button add_dx = (Button) popupWindow_view.findViewById(R.id.add_dx);
		Button add_xd = (Button) popupWindow_view.findViewById(R.id.add_xd);
		add_bn.setOnClickListener(listener);
		add_nb.setOnClickListener(listener);
		add_dx.setOnClickListener(listener);
		add_xd.setOnClickListener(listener);
		// Same blank-area dismiss as in getSimpleText.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popchaoxiang != null && popchaoxiang.isShowing()) {
					popchaoxiang.dismiss();
				}
				return false;
			}
		});
		return popchaoxiang;
	}

	/**
	 * 租金选择初始化
	 * 
	 * @param activity
	 * @return
	 */
	public static PopupWindow initmoney(Activity activity, OnClickListener listener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_money_select, null, true);
		final PopupWindow popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popupWindow.setAnimationStyle(R.style.AnimationFade);// 淡入与淡出动画
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Seven buttons, money_not and money0 to money5, feed the same listener, so the caller
		// maps each view id to its own choice.
		Button money_not = (Button) popupWindow_view.findViewById(R.id.money_not);
		Button money0 = (Button) popupWindow_view.findViewById(R.id.money0);
		Button money1 = (Button) popupWindow_view.findViewById(R.id.money1);
		Button money2 = (Button) popupWindow_view.findViewById(R.id.money2);
		Button money3 = (Button) popupWindow_view.findViewById(R.id.money3);
		Button money4 = (Button) popupWindow_view.findViewById(R.id.money4);
		Button money5 = (Button) popupWindow_view.findViewById(R.id.money5);
		money_not.setOnClickListener(listener);
		money0.setOnClickListener(listener);
		money1.setOnClickListener(listener);
		money2.setOnClickListener(listener);
		money3.setOnClickListener(listener);
		money4.setOnClickListener(listener);
		money5.setOnClickListener(listener);
		// Same blank-area dismiss as in getSimpleText.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				return false;
			}
		});
		return popupWindow;
	}

	/**
	 * 选择时间段选择初始化
	 * 
	 * @param activity
	 * @return
	 */
	public static PopupWindow initdataselect(Activity activity, OnClickListener listener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_date_select, null, true);
		final PopupWindow popchaoxiang = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popchaoxiang.setAnimationStyle(R.style.AnimationFade);// 淡入与淡出动画
		popchaoxiang.setFocusable(true);
		popchaoxiang.setBackgroundDrawable(new BitmapDrawable());
		// Four buttons, date1 to date4, share the caller's listener.
		Button data1 = (Button) popupWindow_view.findViewById(R.id.date1);
		Button data2 = (Button) popupWindow_view.findViewById(R.id.date2);
		Button data3 = (Button) popupWindow_view.findViewById(R.id.date3);
		Button data4 = (Button) popupWindow_view.findViewById(R.id.date4);
		data1.setOnClickListener(listener);
		data2.setOnClickListener(listener);
		data3.setOnClickListener(listener);
		data4.setOnClickListener(listener);
		// Same blank-area dismiss as in getSimpleText.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popchaoxiang != null && popchaoxiang.isShowing()) {
					popchaoxiang.dismiss();
				}
				return false;
			}
		});
		return popchaoxiang;
	}

	/**
	 * 户型选择初始化
	 * 
	 * @param activity
	 * @return
	 */
	public static PopupWindow inittype(Activity activity, OnClickListener listener) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_housetype, null, true);
		final PopupWindow popchaoxiang = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popchaoxiang.setAnimationStyle(R.style.AnimationFade);// 淡入与淡出动画
		popchaoxiang.setFocusable(true);
		popchaoxiang.setBackgroundDrawable(new BitmapDrawable());
		// Five buttons, type_not and type_1 to type_4, share the caller's listener.
		Button typenot = (Button) popupWindow_view.findViewById(R.id.type_not);
		Button type1 = (Button) popupWindow_view.findViewById(R.id.type_1);
		Button type2 = (Button) popupWindow_view.findViewById(R.id.type_2);
		Button type3 = (Button) popupWindow_view.findViewById(R.id.type_3);
		Button type4 = (Button) popupWindow_view.findViewById(R.id.type_4);
		typenot.setOnClickListener(listener);
		type1.setOnClickListener(listener);
		type2.setOnClickListener(listener);
		type3.setOnClickListener(listener);
		type4.setOnClickListener(listener);
		// Same blank-area dismiss as in getSimpleText.
		popupWindow_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				if (popchaoxiang != null && popchaoxiang.isShowing()) {
					popchaoxiang.dismiss();
				}
				return false;
			}
		});
		return popchaoxiang;
	}

	/**
	 * Receives the text picked in the first picker column through select1 and the text picked in
	 * the second through select2.
	 */
	public interface PickerCallback {
		void select1(String text);

		void select2(String text);
	}
}
