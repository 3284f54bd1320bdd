/*
 * Shows a full-screen popup where the user picks a town entry and then one of its street entries.
 * The constructor inflates the layout once and wires the back and confirm buttons. show(View,
 * AreaModel) copies the given data without entries whose id is -1, hands the copy to the area
 * view, then displays the popup. When confirm closes the window and fires success(), the caller
 * reads the pick through the four getters, which index that copy by the positions the area view
 * reports.
 */
package com.solrolin.util;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.solrolin.emeiju.R;
import com.solrolin.view.HomeAreaSelectView;

public class PopWindowSelectArea {
	private PopupWindow popupWindow;
	private Activity activity;
	private HomeAreaSelectView areaSelectView;
	/**
	 * Filtered copy that every getter indexes into; it is created here, so it is never null, and
	 * it is refilled on each show that receives data.
	 */
	private AreaModel selectAreaData = new AreaModel();
	private ImageView back_but;
	private Button addPeizhi;
	private SelectAreaInterface callback;

	/**
	 * Field initializers, including listener and areacallback, run before this constructor body,
	 * so init() can already register them.
	 */
	public PopWindowSelectArea(Activity act, SelectAreaInterface callback) {
		this.activity = act;
		this.callback = callback;
		init();
	}

	private void init() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View popupWindow_view = inflater.inflate(R.layout.popwindow_areaselect, null, true);
		popupWindow = new PopupWindow(popupWindow_view,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);// true表示可以获得焦点
		popupWindow.setAnimationStyle(R.style.AnimationFade);// 淡入与淡出动画
		areaSelectView = (HomeAreaSelectView) popupWindow_view.findViewById(R.id.select_arealist);
		back_but = (ImageView) popupWindow_view.findViewById(R.id.back_but);
		addPeizhi = (Button) popupWindow_view.findViewById(R.id.addPeizhi);
		back_but.setOnClickListener(listener);
		addPeizhi.setOnClickListener(listener);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Both buttons share this listener and are told apart by view id. Confirm dismisses first and
	 * then calls success(); dismissing leaves selectAreaData untouched, so the getters still work
	 * inside success().
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_but:
				dismiss();
				break;
			case R.id.addPeizhi:
				dismiss();
				callback.success();
				break;
			}

		}
	};

	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * Any current display is closed first, so the popup is shown anew at the anchor's left edge;
	 * the data loaded by an earlier call stays as it was.
	 */
	public void show(View view) {
		popupWindow.dismiss();
		popupWindow.showAtLocation(view, Gravity.LEFT, 0, 0);
	}

	public void show(View view, AreaModel selectAreaData_all) {
		// A null argument skips this whole block, so the area view keeps the data and callback
		// from the previous call.
		if (selectAreaData_all != null) {
			// 跳过 id 为 -1 的区域和街道
			selectAreaData.towns.clear();
			for (int i = 0; i < selectAreaData_all.towns.size(); i++) {
				AreaModel.AreaTown town = new AreaModel.AreaTown();
				AreaModel.AreaTown all_town = selectAreaData_all.towns.get(i);
				if (all_town.id != -1) {
					town.name = all_town.name;
					town.id = all_town.id;
					for (int j = 0; j < all_town.child.size(); j++) {
						AreaModel.AreaStreet street = all_town.child.get(j);
						if (street.id != -1) {
							// Streets are added as the same objects. Each town is a new object
							// holding only the name, id and kept streets.
							town.child.add(street);
						}
					}
					selectAreaData.towns.add(town);
				}
			}
			areaSelectView.initData(selectAreaData);// 加载地址数据
			areaSelectView.setcallback(areacallback);
		}
		popupWindow.dismiss();
		popupWindow.showAtLocation(view, Gravity.LEFT, 0, 0);
	}

	private HomeAreaSelectView.AreaSelectCallback areacallback = new HomeAreaSelectView.AreaSelectCallback() {
		public void area1select() {

		}

		public void area2select(int id) {
			if (!areaSelectView.checkAreaStreet(selectAreaData, id)) {

			}
		}

		public void area3select() {

		}
	};

	public String getList2String() {
		String value = null;
		// The click indices point into the filtered copy, not into the list passed to show. An
		// index of -1 means nothing is picked, and the result is then null.
		if (selectAreaData != null && areaSelectView.getList2ClickIndex() != -1) {
			AreaModel.AreaTown town = selectAreaData.towns.get(areaSelectView
					.getList2ClickIndex());
			if (town != null) {
				value = town.name;
			}
		}
		return value;
	}

	/**
	 * Same lookup as getList2String, but it returns the town id. The result is -1 when nothing is
	 * picked or when the data or the view is null.
	 */
	public int getList2Cid() {
		int cid = -1;
		if (selectAreaData != null && selectAreaData.towns != null
				&& areaSelectView != null
				&& areaSelectView.getList2ClickIndex() != -1) {
			AreaModel.AreaTown town = selectAreaData.towns.get(areaSelectView
					.getList2ClickIndex());
			if (town != null) {
				cid = town.id;
			}
		}
		return cid;
	}

	public String getList3String() {
		String value2 = null;
		if (selectAreaData != null && areaSelectView.getList2ClickIndex() != -1
				&& areaSelectView.getList3ClickIndex() != -1) {
			AreaModel.AreaTown town = selectAreaData.towns.get(areaSelectView
					.getList2ClickIndex());
			if (town != null) {
				AreaModel.AreaStreet street = town.child.get(areaSelectView
						.getList3ClickIndex());
				if (street != null) {
					value2 = street.name;
				}
			}
		}
		return value2;
	}

	/**
	 * Needs both a town and a street picked. The street index counts only within the picked town's
	 * kept streets.
	 */
	public int getList3cid() {
		int cid = -1;
		if (selectAreaData != null && selectAreaData.towns != null
				&& areaSelectView != null
				&& areaSelectView.getList2ClickIndex() != -1
				&& areaSelectView.getList3ClickIndex() != -1) {
			AreaModel.AreaTown town = selectAreaData.towns.get(areaSelectView
					.getList2ClickIndex());
			if (town != null) {
				AreaModel.AreaStreet street = town.child.get(areaSelectView
						.getList3ClickIndex());
				if (street != null) {
					cid = street.id;
				}
			}
		}
		return cid;
	}

	public interface SelectAreaInterface {
		void success();
	}
}
