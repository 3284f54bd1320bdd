/*
 * A titled terms screen whose content comes from its layout alone. On show it hides the tab bar
 * and adds a left back icon that calls baseactivity.keyBlack when clicked.
 */
package com.solrolin.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.framework.TitleLayoutView;

public class ClauseFragment extends BaseFragment implements View.OnClickListener{
	@Override
	protected void initView() {
		
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_clause;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case TitleLayoutView.LEFTID: // left bar button
			baseactivity.keyBlack();
			break;
		}
	}

	@Override
	public String getTitle() {
		return baseactivity.getResources().getString(R.string.setting_wuf);
	}
	
	@Override
	public void onShow() {
		super.onShow();
		// The tab bar is hidden before the title views are set, so the screen uses the full
		// height.
		baseactivity.setTarViewHidden(true);
		final float scale = getActivity().getResources().getDisplayMetrics().density;
		// 30dp becomes pixels with half-up rounding: at density 1.5, 45.5 truncates to 45px.
		int r_t = (int) (30 * scale + 0.5f); // 高
		int r_w = (int) (30 * scale + 0.5f); // 宽
		ImageView left = new ImageView(baseactivity);
		left.setScaleType(ImageView.ScaleType.CENTER);
		left.setLayoutParams(new ViewGroup.LayoutParams(r_w, r_t));
		left.setBackgroundResource(R.drawable.fabu_left);
		super.setLeftCustomView(left, this);
	}
}
