/*
 * Feedback screen: initView takes the message field and creates a loading window. onShow hides the
 * tab bar and puts an image back button on the left and a text post button on the right of the
 * title bar, both reporting clicks to onClick. onClick acts on the left title view's id, calling
 * keyBlack.
 */
package com.solrolin.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.util.LoadingWindow;

public class FeedackFragment extends BaseFragment implements View.OnClickListener{

	private EditText msg = null;
	private LoadingWindow loadingWindow = null;
	public static final int RightId = 101010;
	@Override
	protected void initView() {
		loadingWindow = new LoadingWindow(baseactivity, new LoadingWindow.LoadingInterface() {
			@Override
			public void dismiss() {
			}
		});
		msg = (EditText)super.getView(R.id.msg);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_feedback;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left custom view is reported with this id, so the back image leads to keyBlack.
		case R.id.titlebar_leftview_common:{
			baseactivity.keyBlack();
		}break;
		}
	}
	@Override
	public void onShow() {
		super.onShow();
		baseactivity.setTarViewHidden(true);
		
		// Sizes both title bar views at 30dp in pixels, for example 90 px at density 3.
		float f = getActivity().getResources().getDisplayMetrics().density;
		int h = (int) (30 * f + 0.5f);
		int w = (int) (30 * f + 0.5f);

		ImageView left = new ImageView(baseactivity);
		left.setScaleType(ImageView.ScaleType.CENTER);
		left.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		left.setBackgroundResource(R.drawable.fabu_left);
		super.setLeftCustomView(left,this);
	
	
		TextView post = new TextView(baseactivity);
		post.setClickable(true);
		post.setTextColor(baseactivity.getResources().getColor(R.color.white));
		post.setText(baseactivity.getResources().getString(R.string.feedback_post));
		post.setLayoutParams(new ViewGroup.LayoutParams(w, h));
		super.setRightCustomView(post,this);
	}

	@Override
	public String getTitle() {
		return baseactivity.getResources().getString(R.string.feedback_title);
	}

	
}
