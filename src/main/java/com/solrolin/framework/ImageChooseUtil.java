package com.solrolin.framework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ImageChooseUtil {
	// 裁剪结果的requestCode
	private static final int PHOTO_ZOOM = 5479;
	private static ImageChooseUtil instance;

	public static synchronized ImageChooseUtil getInstance() {
		if (instance == null) {
			instance = new ImageChooseUtil();
		}
		return instance;
	}

	/**
	 * 裁剪图片: opens the system crop screen for uri; the cropped bitmap comes back as the "data"
	 * extra of the PHOTO_ZOOM result.
	 */
	public void startPhotoZoom(Uri uri, Activity activity) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, PHOTO_ZOOM);
	}
}
