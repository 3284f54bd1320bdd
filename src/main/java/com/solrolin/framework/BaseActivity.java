/*
 * Base activity that inflates the subclass layout, sends HTTP requests through HttpUtil behind a
 * shared loading indicator, and hands each reply either to a toast or to the subclass's getResult.
 * Every request adds one single-entry map (urlFlag to whether it asked for the indicator) to
 * httpReList. showLoding shows the indicator only when no pending entry has already shown it, and
 * dissLoding hides it once no other pending entry wants it. Replies arriving on thandler first
 * call dissLoding with msg.what, so the indicator is cleared on failure and success alike. The
 * image helpers load through Universal Image Loader with the cached options built in onCreate and
 * resize the result to fit a target size.
 */
package com.solrolin.framework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: BaseActivity
 * @Description: (所有页面类的基类)
 * 
 */
public abstract class BaseActivity extends BaseActivityImpl implements
		HttpUrl {
	private int TitleBg;
	/**
	 * View whose visibility setTarViewHidden toggles; it stays null, and that method does nothing,
	 * until setTarView is called.
	 */
	private View bottom;
	/**
	 * Passed to HttpUtil.addHttp as the request-method flag by both getData variants, so it must
	 * be set before the call it should affect.
	 */
	public boolean isPost = false;

	public boolean isPost() {
		return isPost;
	}

	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	// 加载动画
	private LoadingDataImpl loadingDataFragment;
	/**
	 * One map per pending request, in the order sent; a urlFlag sent twice gets two entries, and
	 * each dissLoding call removes only the last matching one.
	 */
	private List<Map<Integer, Boolean>> httpReList;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// Created after setContentView so the subclass layout is in place before any request can
		// be recorded.
		httpReList = new ArrayList<Map<Integer, Boolean>>();
		// 设置图片缓存配置
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * Shared reply handler; msg.obj must be a non-null Result, and msg.what is matched against the
	 * urlFlag keys in httpReList.
	 */
	private Handler thandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissLoding(msg.what);
			Result<?> result = (Result<?>) msg.obj;
			if (!result.isSu()) {
				showToast(result.getErrorMsg());
				// 失败
			} else {
				// 成功
				getResult(msg);
			}
		}
	};

	/**
	 * Exposed so other code can post replies that take the same hide-indicator, then
	 * toast-or-getResult path.
	 */
	public Handler getHandler() {
		return thandler;
	}

	/**
	 * 
	 * @Title: getResult
	 * @Description: (子类根据需求重写的方法 )
	 * @param msg
	 * @return void
	 */
	public abstract void getResult(Message msg);

	/**
	 * 
	 * @Title: showToast
	 * @Description: (信息提示)
	 * @param st
	 * @return void
	 */
	public void showToast(String st) {
		Toast.makeText(this, st, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置子页面布局 由于继承了本类布局不需要实现了
	 * 
	 * @return
	 */
	public abstract int getLayoutId();

	/**
	 * 
	 * @Title: getData
	 * @Description: (获取数据)
	 * @param urlFlag
	 * @param list
	 * @param isShow
	 *            是否显示加载动画
	 * @return long
	 */
	public long getData(int urlFlag, List<Object> list, boolean isShow) {
		// The entry is recorded before the request is queued, so a fast reply can already find its
		// urlFlag; the value addHttp returns is passed back unchanged.
		showLoding(urlFlag, isShow);
		return HttpUtil.getInstance().addHttp(getBaseApplication(), urlFlag,
				list, isPost(), thandler);
	}

	/**
	 * 给有加载动画的界面使用 直接可以拿到自己的handler
	 * 
	 * 可以获取多个数据 但是设置一个页面显示加载的时候 所有的数据只获取一次
	 * 
	 * @param urlFlag
	 * @param list
	 * @param isShow
	 * @param handler
	 * @return
	 */
	public long getDataWithHandler(int urlFlag, List<Object> list,
			boolean isShow, Handler handler) {
		// Replies go to the given handler rather than thandler, so the entry added here is cleared
		// only when something calls dissLoding with this urlFlag.
		showLoding(urlFlag, isShow);
		return HttpUtil.getInstance().addHttp(getBaseApplication(), urlFlag,
				list, isPost(), handler);
	}

	/**
	 * 显示动画
	 * 
	 * @Title: showLoding
	 * @param urlFlag
	 * @param isShow
	 *            是否显示
	 * @return void
	 */
	public void showLoding(int urlFlag, boolean isShow) {
		// The indicator comes from the application and is fetched once; if it is null, no entry is
		// recorded and dissLoding later does nothing either.
		if (loadingDataFragment == null) {
			loadingDataFragment = getBaseApplication().getImpl();
		}
		if (loadingDataFragment != null) {
			// Earlier entries are scanned before the new one is added, so the new request does not
			// count itself. Example: A(show) pending, then B(show) gives tisShow true and no
			// second show.
			boolean tisShow = false;
			for (int i = 0; i < httpReList.size(); i++) {
				if (httpReList.get(i).containsValue(true)) {// 已经显示
					tisShow = true;
					break;
				}
			}
			Map<Integer, Boolean> haMap = new HashMap<Integer, Boolean>();
			haMap.put(urlFlag, isShow);
			httpReList.add(haMap);
			// 如果未显示就显示
			if (!tisShow && isShow) {
				// Posted to the UI thread so the indicator is shown there whichever thread called
				// getData.
				this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						loadingDataFragment.show("loding");
					}
				});
			}
		}
	}

	// 去掉显示
	public synchronized void dissLoding(final int tindex) {
		// index ends at the last entry whose key equals tindex, and isShow records whether any
		// other entry asked for the indicator. Example: entries [1:true, 2:false]; dissLoding(2)
		// keeps it shown and removes entry 2; then dissLoding(1) finds no other and dismisses.
		if (loadingDataFragment != null) {
			boolean isShow = false;
			int index = -1;
			for (int i = 0; i < httpReList.size(); i++) {
				if (httpReList.get(i).containsKey(tindex)) {
					index = i;
				} else {
					if (!isShow) {
						if (httpReList.get(i).containsValue(true)) {// 已经显示
							isShow = true;
						}
					}
				}
			}
			// 去除显示 如果没有链接在显示
			if (!isShow) {
				// Hides the indicator only when it reports that it can be visible; this also
				// happens when no entry matched tindex.
				if (loadingDataFragment.isCanVisible()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Both branches dismiss with state loss allowed; the paused branch
							// also clears the isPause flag that BaseActivityImpl sets in onPause.
							if(isPause){
								loadingDataFragment.dismissAllowingStateLoss();
								isPause = false;
							}else{
								loadingDataFragment.dismissAllowingStateLoss();
							}
						}
					});
				}
			}
			// Removal comes after the scan; the matched entry is already skipped in that scan, so
			// it never keeps the indicator up.
			if (index != -1) {
				httpReList.remove(index);
			}
		}
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	@Override
	public FrameworkApplication<?> getBaseApplication() {
		// The application class must be a FrameworkApplication, or this cast throws.
		return (FrameworkApplication<?>) getApplication();
	}

	/**
	 * 
	 * @Title: clickTitle
	 * @Description: (tabTitle的点击事件处理)
	 * @param id
	 * @return void
	 */
	public void clickTitle(int id) {
	};

	/**
	 * 
	 * @Title: keyBlack
	 * @Description: (重写键盘返回事件 true 不执行默认处理 false 执行默认处理)
	 * @return boolean
	 */
	public boolean keyBlack() {
		return false;
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the fragment currently shown; that is null until the first add has
		// run.
		getOldFragment().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * @Title: showBarIndex
	 * @Description: (主页面Activity用来设置显示哪个页面)
	 * @param id
	 * @return void
	 */
	public void showBarIndex(int id) {
	}

	/**
	 * Looks up a drawable by resource name in this package; Resources.getIdentifier returns 0 when
	 * no such name exists.
	 */
	public int getBackGroundIdFromString(String idName) {
		return getResources().getIdentifier(idName, "drawable",
				getPackageName());
	}

	/**
	 * Detaches the view so it can be added to another parent; the parent is assumed to be a
	 * ViewGroup.
	 */
	protected void removeParent(View view) {
		if (view != null) {
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
		}
	}

	protected ViewGroup getParent(View view) {
		return (ViewGroup) view.getParent();
	}

	public int getTitleBg() {
		return TitleBg;
	}

	public void setTitleBg(int titleBg) {
		TitleBg = titleBg;
	}

	public void setTarView(View view) {
		this.bottom = view;
	}

	public void setTarViewHidden(boolean isHiddem) {
		if (bottom != null) {
			if (isHiddem) {
				bottom.setVisibility(View.GONE);
			} else {
				bottom.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 
	 * @Title: LoadImage
	 * @Description: (加载图片)
	 * @param url
	 *            图片网络路径
	 * @param imageView
	 * @return void
	 */
	public void LoadImage(String url, final ImageView imageView) {
		// Scales the bitmap on each axis to the intrinsic size of the view's background, so the
		// view needs a background. Example: background 200x100 and bitmap 400x400 give va 0.5 and
		// vc 0.25, a 200x100 bitmap, and layout params sized to match.
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;
							Matrix matrix = new Matrix();
							float vc = (float) view.getBackground()
									.getIntrinsicHeight()
									/ loadedImage.getHeight();
							float va = (float) view.getBackground()
									.getIntrinsicWidth()
									/ loadedImage.getWidth();
							matrix.postScale(va, vc);
							Bitmap resizeBmp;
							resizeBmp = Bitmap
									.createBitmap(
											loadedImage,
											0,
											0,
											loadedImage.getWidth(),
											loadedImage.getHeight(),
											matrix, true);
							ViewGroup.LayoutParams lp = img
									.getLayoutParams();
							lp.width = resizeBmp.getWidth();
							lp.height = resizeBmp.getHeight();
							img.setLayoutParams(lp);
							img.setImageBitmap(resizeBmp);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * 
	 * @Title: LoadImage
	 * @Description: (加载图片并显示默认的)
	 * @param url
	 * @param imageView
	 * @param defaultId
	 * @return void
	 */
	public void LoadImage(String url, final ImageView imageView,
			final int defaultId) {
		// Same scaling as the two-argument version, but a nonzero defaultId is shown as a
		// placeholder as soon as loading starts.
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (defaultId != 0)
							((ImageView) view).setImageResource(defaultId);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;
							Matrix matrix = new Matrix();
							float vc = (float) view.getBackground()
									.getIntrinsicHeight()
									/ loadedImage.getHeight();
							float va = (float) view.getBackground()
									.getIntrinsicWidth()
									/ loadedImage.getWidth();
							matrix.postScale(va, vc);
							Bitmap resizeBmp;
							resizeBmp = Bitmap
									.createBitmap(
											loadedImage,
											0,
											0,
											loadedImage.getWidth(),
											loadedImage.getHeight(),
											matrix, true);
							ViewGroup.LayoutParams lp = img
									.getLayoutParams();
							lp.width = resizeBmp.getWidth();
							lp.height = resizeBmp.getHeight();
							img.setLayoutParams(lp);
							img.setImageBitmap(resizeBmp);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Scales uniformly so the bitmap width becomes width. Example: width 300 and bitmap 600x400
	 * give va 0.5, and a 300x200 bitmap is set on the view.
	 */
	public void LoadImageInBg(String url, final ImageView imageView,
			final int width) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;
							Matrix matrix = new Matrix();
							float va = (float) width
									/ loadedImage.getWidth();
							matrix.postScale(va, va);
							Bitmap resizeBmp;
							resizeBmp = Bitmap
									.createBitmap(
											loadedImage,
											0,
											0,
											loadedImage.getWidth(),
											loadedImage.getHeight(),
											matrix, true);
							ViewGroup.LayoutParams lp = img
									.getLayoutParams();
							lp.width = resizeBmp.getWidth();
							lp.height = resizeBmp.getHeight();
							img.setImageBitmap(resizeBmp);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * The loaded bitmap is displayed as the library gives it; only the view's layout params are
	 * set to the given width and height.
	 */
	public void LoadImageInBg(String url, final ImageView imageView,
			final int width, final int height) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;
							ViewGroup.LayoutParams lp = img
									.getLayoutParams();
							lp.width = width;
							lp.height = height;
							img.setLayoutParams(lp);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Uniform scale to width as above, with an optional placeholder, then loadFinish gets the
	 * scaled height. Example: width 300 and bitmap 600x400 report 200; loadFinish must be
	 * non-null.
	 */
	public void LoadImageInBg(String url, final ImageView imageView,
			final int width, final int defaultId,
			final ImageLoadFinish loadFinish) {
		getImageLoader().displayImage(url, imageView, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						if (defaultId != 0)
							((ImageView) view).setImageResource(defaultId);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null && view != null
								&& loadedImage.getWidth() >= 0
								&& loadedImage.getHeight() >= 0) {
							ImageView img = (ImageView) view;
							Matrix matrix = new Matrix();
							float va = (float) width
									/ loadedImage.getWidth();
							matrix.postScale(va, va);
							Bitmap resizeBmp;
							resizeBmp = Bitmap
									.createBitmap(
											loadedImage,
											0,
											0,
											loadedImage.getWidth(),
											loadedImage.getHeight(),
											matrix, true);
							img.setImageBitmap(resizeBmp);
							loadFinish.finish(img, resizeBmp.getHeight());
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	/**
	 * Callback for the last LoadImageInBg variant, handed the view and the height of the bitmap
	 * after scaling.
	 */
	public interface ImageLoadFinish {
		public void finish(ImageView image, int height);
	}
}
