/*
 * Application entry that starts the map SDK, push, crash reporting and the city list when the
 * process starts. The push alias comes from the login state that DataUtil stores. The city list is
 * parsed from a raw XML resource on a background thread and read later through getCityList.
 * Request headers are held here so screens can share them through getHeader and setHeader.
 */
package com.solrolin.ui;

import android.content.res.Resources;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.solrolin.emeiju.R;
import com.solrolin.framework.FrameworkApplication;
import com.solrolin.framework.ParseImpl;
import com.solrolin.model.CityData;
import com.solrolin.util.DataUtil;
import com.solrolin.util.UserInfo;
import com.solrolin.util.XmlUtil;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class EmeijuApplication extends FrameworkApplication<EmeijuApplication> {
	@Override
	public ParseImpl getParseImpl() {
		return null;
	}

	@Override
	public String getCacheName() {
		return "emeiju/Cache";
	}

	public static final int waittime = 200;

	public Header[] getHeader() {
		return headers;
	}

	public void setHeader(Header[] h) {
		this.headers = h;
	}

	/**
	 * Shared across callers; null until setHeader is first called.
	 */
	private Header[] headers;

	@Override
	public void onCreate() {
		super.onCreate();
		// The map SDK is initialised with the application context, before any screen creates map
		// views.
		setDebug(true);
		// 初始化百度SDK
		SDKInitializer.initialize(getApplicationContext());

		// 激光推送
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		// A failed push start is reported through FIR rather than thrown, so app start continues.
		try {
			JPushInterface.setDebugMode(false);
			JPushInterface.init(this);
		} catch (Exception e) {
			System.out.println("JPushInterface :激光推送启动失败");
			FIR.sendCrashManually(new Exception("极光初始化失败:" + e.toString()));
		}
		try {
			FIR.init(this);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		try {
			UserInfo uf = DataUtil.getUserInfo(EmeijuApplication.this
					.getApplicationContext());
			// The alias is the stored phone number, set only when the saved login flag is true.
			if (uf != null) {
				if (uf.islogin) {
					JPushInterface.setAlias(this, uf.phone, null);
				}

			}

		} catch (Exception e) {
			FIR.sendCrashManually(new Exception("极光设置别名失败:" + e.toString()));
			System.out.println("JPushInterface :设置别名失败");
		}

		// The XML parse runs off the main thread, and the result replaces cityList when it
		// finishes.
		new Thread() {
			public void run() {
				try {
					cityList = XmlUtil
							.readMenuXML(getResources().openRawResource(
									R.raw.china));
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	private static final String TAG = "JPush";

	/**
	 * Until the background parse completes, or if it throws, callers get this empty list.
	 */
	private List<CityData> cityList = new ArrayList<CityData>();

	public List<CityData> getCityList() {
		return cityList;
	}

}
