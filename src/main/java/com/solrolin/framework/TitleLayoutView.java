/*
 * Title bar that CreateView builds as a RelativeLayout with a centered title TextView between a
 * left and a right slot, each slot holding at most one child found by the fixed ids LEFTID and
 * RIGHTID. When a layout id is set, initView replaces the contents with that inflated layout
 * instead. The bar's height comes from a table keyed on the screen width in pixels, raised to the
 * background drawable's minimum height when the activity supplies one. The setLeft/RightCustomView
 * overloads fill the slots, reusing an existing child where present, and setTitle refreshes the
 * text from the title of the activity's getOldFragment.
 */
package com.solrolin.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleLayoutView extends BaseView {
	/**
	 * Fixed view ids for the title text and for the single child of each slot; every slot lookup
	 * and the LEFT_OF/RIGHT_OF rules depend on them.
	 */
	public static final int TITLEID = 100001, LEFTID = 100002, RIGHTID = 100003;
	private TextView textView;
	private View LeftCustomView;
	private View RightCustomView;
	private int TitleViewId;
	/**
	 * Static and in dp: setLeftMargin and setRightMargin change them for every instance, and they
	 * take effect only in bars that CreateView builds afterwards.
	 */
	private static int leftMargin = 10, RightMargin = 10;
	public TitleLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void initView() {
		// Drops whatever the bar held, so the custom layout becomes its only child.
		removeAllViews();
		RelativeLayout layout = new RelativeLayout(baseActivity);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int nPx = dm.widthPixels;
		int lintHeight;
		// Height by exact screen width in pixels: 240 gives 26, 320 gives 44, 480 gives 75, 720
		// gives 96; any other width gets 50dp, e.g. density 3.0 gives (int)(150 + 0.5) = 150.
		if (nPx == 240)
			lintHeight = 26;
		else if (nPx == 320) {
			System.out.println("屏幕:" + "320");
			lintHeight = 44;
		} else if(nPx == 480){
			// 布局参数
			System.out.println("屏幕:480");
			lintHeight = 75;
		}else if(nPx  == 720){
			lintHeight = 96;
		}else {
			float scale = baseActivity.getResources().getDisplayMetrics().density;
			lintHeight = (int) (50 * scale + 0.5f);
			System.out.println("屏幕:720" + "+++++++" + lintHeight);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, lintHeight);
		if (baseActivity.getTitleBg() != 0) {
			Drawable drawable = getResources().getDrawable(baseActivity.getTitleBg());
			if (drawable != null) {
				layout.setBackgroundDrawable(drawable);
				// The bar grows to the drawable's minimum height so the background is not
				// squashed; it never shrinks below the table value.
				if (lp.height < drawable.getMinimumHeight()) {
					lp.height = drawable.getMinimumHeight();
				}
			} else {
				layout.setBackgroundColor(getResources().getColor(baseActivity.getTitleBg()));
			}
		} else {
			layout.setBackgroundColor(getResources().getColor(android.R.color.black));
		}
		layout.setLayoutParams(lp);
		View view = inflate(baseActivity, getViewLayoutId(), null);
		// The inflated layout spans the full width and takes the final bar height, including any
		// drawable adjustment.
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, lp.height);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(view, lp2);
		baseView = layout;
		addView(baseView);
		setBackGround();
	}

	@Override
	public View CreateView() {
		RelativeLayout layout = new RelativeLayout(baseActivity);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int nPx = dm.widthPixels;
		int lintHeight;
		if (nPx == 240)
			lintHeight = 26;
		else if (nPx == 320) {
			// Same table as initView, except that a 320px width gives 38 here instead of 44.
			lintHeight = 38;
		} else if(nPx == 480){
			// 布局参数
			lintHeight = 75;
		}else if(nPx  == 720){
			lintHeight = 96;
		}else {
			float scale = baseActivity.getResources().getDisplayMetrics().density;
			lintHeight = (int) (50 * scale + 0.5f);
			System.out.println("屏幕:720" + "+++++++" + lintHeight);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, lintHeight);
		if (baseActivity.getTitleBg() != 0) {
			Drawable drawable = getResources().getDrawable(baseActivity.getTitleBg());
			if (drawable != null) {
				layout.setBackgroundDrawable(drawable);
				if (lp.height < drawable.getMinimumHeight()) {
					lp.height = drawable.getMinimumHeight();
				}
			} else {
				layout.setBackgroundColor(getResources().getColor(baseActivity.getTitleBg()));
			}
		} else {
			layout.setBackgroundColor(getResources().getColor(android.R.color.black));
		}

		layout.setLayoutParams(lp);
		// 创建textView
		textView = new TextView(baseActivity);
		textView.setId(TITLEID);
		// The text comes from the activity's getOldFragment title when there is one; otherwise it
		// stays empty until setTitle runs.
		String st = baseActivity.getOldFragment() == null ? null:baseActivity.getOldFragment().getTitle();
		if (st != null)
			textView.setText(st);
		textView.setTextSize(20);
		textView.setTextColor(getResources().getColor(android.R.color.white));
		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(textView, lp2);
		LeftCustomView = new RelativeLayout(baseActivity);
		LayoutParams leftp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		leftp.leftMargin = getLeftMargin();
		leftp.addRule(RelativeLayout.CENTER_VERTICAL);
		leftp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Anchored both to its parent edge and to the title, each slot is confined to the space
		// between that edge and the title text.
		leftp.addRule(RelativeLayout.LEFT_OF,TITLEID);
		layout.addView(LeftCustomView, leftp);
		RightCustomView = new RelativeLayout(baseActivity);
		LayoutParams rightp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rightp.rightMargin = getRightMargin();
		rightp.addRule(RelativeLayout.CENTER_VERTICAL);
		rightp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rightp.addRule(RelativeLayout.RIGHT_OF,TITLEID);
		layout.addView(RightCustomView, rightp);
		return layout;
	}
	
	public void setTextViewColor(int textViewColor) {
		// textView exists only once CreateView has run.
		textView.setTextColor(textViewColor);
	}
	public void setTitleViewHidden(boolean isHidden) {
		if (isHidden)
			setVisibility(View.GONE);
		else
			setVisibility(View.VISIBLE);
	}
	public void setLeftCustomView(View view, OnClickListener onClickListener) {
		// The first view set wins: if the slot already has a LEFTID child, this call does nothing,
		// so a different view cannot replace it.
		if (LeftCustomView.findViewById(LEFTID) != null)
			return;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// This id is how setLeftHidden and the String and int overloads find the child later.
		view.setId(LEFTID);
		baseActivity.removeParent(view);
		// A view that already has layout params keeps them; otherwise it is centered vertically at
		// the slot's left edge.
		if (view.getLayoutParams() == null)
			((RelativeLayout) LeftCustomView).addView(view, lp);
		else
			((RelativeLayout) LeftCustomView).addView(view);
		view.setOnClickListener(onClickListener);
	}

	public void setLeftCustomView(String st, final OnClickListener onClickListener) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		TextView textView;
		View v = LeftCustomView.findViewById(LEFTID);
		// An existing LEFTID child is reused and only its text and listener change; it must be a
		// TextView or the cast throws.
		if (v != null) {
			textView = (TextView) v;
		} else {
			textView = new TextView(baseActivity);
			textView.setTextSize(18);
			textView.setId(LEFTID);
			textView.setTextColor(getResources().getColor(android.R.color.white));
			((RelativeLayout) LeftCustomView).addView(textView, lp);
		}
		textView.setText(st);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no listener, tapping the left text calls the activity's back.
				if (onClickListener != null)
					onClickListener.onClick(arg0);
				else
					baseActivity.back();

			}
		});
	}

	public void setLeftHidden(boolean isHidden) {
		View v = LeftCustomView.findViewById(LEFTID);
		// Does nothing when the slot has no LEFTID child.
		if (v != null)
			if (isHidden)
				v.setVisibility(View.GONE);
			else
				v.setVisibility(View.VISIBLE);
	}

	public void setLeftCustomView(int imagViewBgId, final OnClickListener onClickListener) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		ImageView imageView;
		View v = LeftCustomView.findViewById(LEFTID);
		if (v != null) {
			// The reused child must be an ImageView, so the String and int overloads cannot be
			// mixed on the same slot.
			imageView = (ImageView) v;
		} else {
			imageView = new ImageView(baseActivity);
			// 5dp of padding on each side enlarges the tap area around the icon.
			imageView.setPadding(DpUtil.Dp2Px(baseActivity, 5),
					DpUtil.Dp2Px(baseActivity, 5),
					DpUtil.Dp2Px(baseActivity, 5),
					DpUtil.Dp2Px(baseActivity, 5));
			((RelativeLayout) LeftCustomView).addView(imageView, lp);
			imageView.setId(LEFTID);
		}
		imageView.setImageResource(imagViewBgId);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (onClickListener != null)
					onClickListener.onClick(arg0);
				else
					baseActivity.back();
				
			}
		});
	}

	/**
	 * 设置右边的自定义view 
	 * @param view
	 * @param onClickListener
	 */
	public void setRightCustomView(View view, OnClickListener onClickListener) {
		// As on the left, an existing RIGHTID child blocks the new view; unlike the left overload,
		// the view's own layout params are always replaced by lp.
		if (RightCustomView.findViewById(RIGHTID) != null)
			return;
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		baseActivity.removeParent(view);
		view.setId(RIGHTID);
		((RelativeLayout) RightCustomView).addView(view, lp);
		view.setOnClickListener(onClickListener);
	}

	/**
	 * 设置右边textView 的自定义view  若已经存在调用setText(st)
	 * @param st
	 * @param onClickListener
	 */
	public void setRightCustomView(String st, final OnClickListener onClickListener) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		TextView textView;
		View v = RightCustomView.findViewById(RIGHTID);
		if (v != null) {
			textView = (TextView) v;
		} else {
			textView = new TextView(baseActivity);
			textView.setTextSize(18);
			textView.setId(RIGHTID);
			textView.setTextColor(getResources().getColor(android.R.color.white));
			((RelativeLayout) RightCustomView).addView(textView, lp);
		}
		textView.setText(st);
		textView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike the left side, a null listener leaves the tap doing nothing.
				if (onClickListener != null)
					onClickListener.onClick(arg0);
			}
		});
	}

	public void setRightHidden(boolean isHidden) {
		View v = RightCustomView.findViewById(RIGHTID);
		if (v != null)
			if (isHidden)
				v.setVisibility(View.GONE);
			else
				v.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置RightCustomView为ImageView
	 * @param imageViewId
	 * @param onClickListener
	 */
	public void setRightCustomView(int imageViewId, final OnClickListener onClickListener) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ImageView imageView;
		View v = RightCustomView.findViewById(RIGHTID);
		if (v != null) {
			imageView = (ImageView) v;
		} else {
			imageView = new ImageView(baseActivity);
			imageView.setPadding(DpUtil.Dp2Px(baseActivity, 5),
					DpUtil.Dp2Px(baseActivity, 5),
					DpUtil.Dp2Px(baseActivity, 5),
					DpUtil.Dp2Px(baseActivity, 5));
			((RelativeLayout) RightCustomView).addView(imageView, lp);
			imageView.setId(RIGHTID);
		}
		imageView.setImageResource(imageViewId);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (onClickListener != null)
					onClickListener.onClick(arg0);
			}
		});
	}

	@Override
	public int getViewLayoutId() {
		// Zero until setTitleViewId is called; BaseFragment calls initView only after setting a
		// nonzero id.
		return TitleViewId;
	}

	public void setTitleViewId(int titleViewId) {
		TitleViewId = titleViewId;
	}

	public View getLeftCustomView() {
		return LeftCustomView;
	}

	public void setLeftCustomView(View leftCustomView) {
		// Only replaces the reference used for slot lookups; the new view is not added to the bar.
		LeftCustomView = leftCustomView;
	}

	public View getRightCustomView() {
		return RightCustomView;
	}

	public void setRightCustomView(View rightCustomView) {
		RightCustomView = rightCustomView;
	}

	public int getLeftMargin() {
		// Converts the stored dp value to pixels for the current screen.
		return DpUtil.Dp2Px(baseActivity, leftMargin);
	}

	public void setLeftMargin(int leftmargin) {
		TitleLayoutView.leftMargin = leftmargin;
	}

	public int getRightMargin() {
		return DpUtil.Dp2Px(baseActivity, RightMargin);
	}

	public void setRightMargin(int rightMargin) {
		TitleLayoutView.RightMargin = rightMargin;
	}

	public void setTitle() {
		// Skipped when textView was never created or the activity has no getOldFragment;
		// BaseFragment.onShow calls this on every show.
		if (textView != null && baseActivity.getOldFragment() != null)
			textView.setText(baseActivity.getOldFragment().getTitle());
	};
}
