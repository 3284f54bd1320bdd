/*
 * Application base that, at process start, optionally registers a crash handler and logcat
 * capture, then configures the global Universal Image Loader with a disk cache directory named by
 * the subclass. It also holds two LoadingDataImpl slots that other code sets and reads, and
 * requires subclasses to supply the cache name and a ParseImpl.
 */
package com.solrolin.framework;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public abstract class FrameworkApplication<T> extends Application {
	public LoadingDataImpl impl;
	public LoadingDataImpl updateImpl; 
	private boolean isDebug = false;
	@Override
	public void onCreate() {
		super.onCreate();
		// isDebug starts false, so crash handling and log capture run only if setDebug(true) was
		// called before this onCreate, for example from a subclass override before it calls super.
		if (isDebug) {
			//错误统计
			CrashHandler crashHandler = CrashHandler.getInstance();
			// 注册crashHandler
			crashHandler.init(this);	
			//生成日志
			LogcatHelper.getInstance(this).start();
		}
		// ImageLoader must be initialised before any image is displayed; doing it here covers the
		// whole process.
		initImageLoader(getCacheName());
	}
	
	public abstract String getCacheName();
	public abstract ParseImpl getParseImpl();
	public LoadingDataImpl getImpl() {
		return impl;
	}
	public void setImpl(LoadingDataImpl impl) {
		this.impl = impl;
	}
	
	public LoadingDataImpl getUpdateImpl() {
		return updateImpl;
	}

	public void setUpdateImpl(LoadingDataImpl updateImpl) {
		this.updateImpl = updateImpl;
	}
	public FrameworkApplication<T> getOwnApplication(){
		return this;
	}
	
	public void initImageLoader(String string) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		
		// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving bitmap memory at
		// the cost of transparency.
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		builder.cacheInMemory();
		builder.cacheOnDisc();
		// IN_SAMPLE_INT decodes images subsampled by an integer factor toward the target size
		// rather than at full resolution.
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		DisplayImageOptions displayImageOptions = builder.build();
		// Loader threads run two steps below normal priority, the newest request is served first
		// (LIFO), only one size per image is kept in memory, disk files are named by the URI's
		// hash code, and the disk cache has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new UsingFreqLimitedMemoryCache(20000))
				.discCache(new UnlimitedDiscCache(StorageUtils.getOwnCacheDirectory(this, string)))
				.enableLogging()
				.defaultDisplayImageOptions(displayImageOptions).build();
		ImageLoader.getInstance().init(config);
	}
	public void exitApp() {
		// Ends the whole process with status 0 at once, so activity and fragment teardown
		// callbacks do not run.
		System.exit(0);
	}
	public boolean isDebug() {
		return isDebug;
	}

	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}
}
