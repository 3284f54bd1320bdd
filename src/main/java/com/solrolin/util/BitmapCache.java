package com.solrolin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads thumbnails off the main thread and keeps them in memory by source path. The callback
 * always runs on the main thread with the source path as params[0].
 */
public class BitmapCache {
	// 没有缩略图时, 原图解码后的最长边
	private static final int THUMB_SIDE = 256;
	private Handler handler = new Handler(Looper.getMainLooper());
	// Touched only on the main thread.
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * Call on the main thread. Decodes thumbPath, or sourcePath down-sampled when there is no
	 * thumbnail; the bitmap handed to callback may be null.
	 */
	public void displayBmp(final ImageView iv, final String thumbPath,
			final String sourcePath, final ImageCallback callback) {
		SoftReference<Bitmap> reference = cache.get(sourcePath);
		if (reference != null && reference.get() != null) {
			callback.imageLoad(iv, reference.get(), sourcePath);
			return;
		}
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				if (thumbPath != null) {
					bitmap = BitmapFactory.decodeFile(thumbPath);
				}
				if (bitmap == null && sourcePath != null) {
					bitmap = HttpUtil.decodeFile(sourcePath, THUMB_SIDE);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							cache.put(sourcePath, new SoftReference<Bitmap>(result));
						}
						callback.imageLoad(iv, result, sourcePath);
					}
				});
			}
		}.start();
	}

	public interface ImageCallback {
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params);
	}
}
