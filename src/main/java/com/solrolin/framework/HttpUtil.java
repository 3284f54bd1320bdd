package com.solrolin.framework;

import android.os.Handler;

import java.util.List;

/**
 * Request queue of the framework getData path. HttpUrl names no URL, so no request can be issued:
 * every flag is answered with one failed Result.
 */
public class HttpUtil {
	private static HttpUtil instance;

	public static synchronized HttpUtil getInstance() {
		if (instance == null) {
			instance = new HttpUtil();
		}
		return instance;
	}

	/**
	 * Sends exactly one Message to handler, with what = urlFlag and obj = a Result. Returns -1,
	 * since no request is issued.
	 */
	public long addHttp(FrameworkApplication<?> app, int urlFlag,
			List<Object> list, boolean isPost, Handler handler) {
		Result<Object> result = new Result<Object>(false, "urlFlag " + urlFlag
				+ " 没有对应的URL");
		handler.obtainMessage(urlFlag, result).sendToTarget();
		return -1;
	}
}
