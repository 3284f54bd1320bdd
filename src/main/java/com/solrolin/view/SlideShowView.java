/*
 * Shows a fixed set of three drawables as pages of a ViewPager that fills this frame, and turns to
 * the next page every PLAY_TIME ms, going from the last page back to the first. loadIndexPic
 * builds the ImageViews, installs the adapter and starts the timer. Attaching to a window restarts
 * the timer only once the pictures are loaded, and detaching removes it. The timer is a Runnable
 * that reposts itself on the view's Handler.
 */
package com.solrolin.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrolin.emeiju.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图。loadIndexPic fills a ViewPager with the banner pictures; while the view is attached
 * it turns to the next picture every few seconds and starts over after the last.
 */
public class SlideShowView extends FrameLayout {

	/**
	 * Delay in ms between page turns, and also before the first turn after a load or an attach.
	 */
	private static final int PLAY_TIME = 4000;//轮播间隔

	/**
	 * Set only by loadIndexPic; onAttachedToWindow restarts the timer only when this is true.
	 */
	public boolean isloadLeadPic = false;//轮播图片是否已加载
	private int[] imgs = new int[] { R.drawable.demoimg01, R.drawable.demoimg02, R.drawable.demoimg03 };
	private List<ImageView> pics = new ArrayList<ImageView>();
	private ViewPager viewPager;
	private Handler handler = new Handler();

	private Runnable play = new Runnable() {
		@Override
		public void run() {
			if (pics.size() > 0) {
				// Wraps at the end: with three pictures, page 2 goes to (2 + 1) % 3 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pics.size(), true);
			}
			// Reposts even when there are no pictures, so the loop runs until removeCallbacks
			// stops it.
			handler.postDelayed(this, PLAY_TIME);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Created in code rather than inflated, so every constructor chain ends up with the pager
		// as the only child.
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 加载首页轮播图片
	 */
	public void loadIndexPic() {
		// Cleared so that a second call rebuilds the list instead of appending three more pages.
		pics.clear();
		for (int i = 0; i < imgs.length; i++) {
			ImageView img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setImageResource(imgs[i]);
			pics.add(img);
		}
		viewPager.setAdapter(new SlideAdapter());
		isloadLeadPic = true;
		// Removing before posting keeps one pending turn, so repeated loads or attaches don't
		// stack timers that turn pages faster.
		handler.removeCallbacks(play);
		handler.postDelayed(play, PLAY_TIME);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isloadLeadPic) {
			handler.removeCallbacks(play);
			handler.postDelayed(play, PLAY_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting Runnable so it doesn't keep running after the view leaves the
		// window.
		handler.removeCallbacks(play);
		super.onDetachedFromWindow();
	}

	class SlideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page objects are the ImageViews themselves, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same ImageView from pics is added and returned as the page's key, which
			// destroyItem later casts back to a View.
			container.addView(pics.get(position));
			return pics.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
