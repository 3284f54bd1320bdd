/*
 * Settings menu whose three rows open the change-password, feedback and terms fragments through
 * the host's add method. The title comes from R.string.setting. onShow hides the host's tab bar
 * and installs a 30dp image as the title's left view. Clicks on that image reach onClick as LEFTID
 * and call keyBlack on the host.
 */
package com.solrolin.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.framework.TitleLayoutView;

/**
 * 
* @ClassName: SettingFragment 
* @Description: 设置
 */

public class SettingFragment extends BaseFragment implements View.OnClickListener
{
	private LinearLayout cpw;
	private LinearLayout feedback;
	private LinearLayout service;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cpw:
			// Each row case passes a fragment class to the host, which adds that fragment.
			baseactivity.add(ChangePwFragment.class);
			break;
		case R.id.feedback:
			baseactivity.add(FeedackFragment.class);
			break;
		case R.id.service:
			baseactivity.add(ClauseFragment.class);
			break;
		case TitleLayoutView.LEFTID: // 标题栏左侧按钮
			baseactivity.keyBlack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView()
	{
		// The three rows must be bound here before initEvent attaches this fragment as their click
		// listener.
		this.cpw = (LinearLayout) super.getView(R.id.cpw);
		this.feedback = (LinearLayout) super.getView(R.id.feedback);
		this.service = (LinearLayout) super.getView(R.id.service);
		initEvent();
	}
	private void initEvent()
	{
		this.cpw.setOnClickListener(this);
		this.feedback.setOnClickListener(this);
		this.service.setOnClickListener(this);
	}

	@Override
	protected int getViewLayoutId()
	{
		return R.layout.fragment_setting;
	}

	@Override
	public String getTitle()
	{
		return baseactivity.getResources().getString(R.string.setting);

	}
	
	@Override
	public void onShow() {
		super.onShow();
		baseactivity.setTarViewHidden(true);
		// Converts 30dp to pixels with rounding. For example, density 2.0 gives 60.5, which
		// truncates to 60. A new ImageView is built each time the fragment is shown.
		float density = getActivity().getResources().getDisplayMetrics().density;
        int heightPixels = (int) (30*density + 0.5f);
        int widthPixels = (int) (30*density + 0.5f);
        ImageView  left= new ImageView(baseactivity);
        left.setScaleType(ImageView.ScaleType.CENTER);
        left.setLayoutParams(new ViewGroup.LayoutParams(widthPixels,heightPixels));
		left.setBackgroundResource(R.drawable.fabu_left);
		// Registers this fragment as the click listener, which makes the left view reach the
		// LEFTID case.
		setLeftCustomView(left, this);
      
	
	}

}
