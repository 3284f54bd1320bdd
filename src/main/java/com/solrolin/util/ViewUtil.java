/*
 * Returns a URI's file path by delegating to HttpUtil.getRealPathFromURI.
 */
package com.solrolin.util;

import android.content.Context;
import android.net.Uri;

public class ViewUtil {
	// uri转文件路径, 没有时返回null
	public static String getRealFilePath(Context context, Uri uri) {
		return HttpUtil.getRealPathFromURI(context, uri);
	}
}
