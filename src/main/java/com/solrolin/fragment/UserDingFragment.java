/*
 * Reservations page with no view logic. It supplies the fragment_myding layout and, each time it
 * is shown, hides both its title bar and the host's tab bar.
 */
package com.solrolin.fragment;

import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;

/**
 * 
 * @ClassName: UserDingFragment
 * @Description: 我的预定
 */
public class UserDingFragment extends BaseFragment
{

	@Override
	protected void initView()
	{

	}

	@Override
	protected int getViewLayoutId()
	{

		return R.layout.fragment_myding;
	}

	@Override
	public void onShow()
	{
		super.onShow();
		setTitleViewHidden(true);
		baseactivity.setTarViewHidden(true);
	}
}
