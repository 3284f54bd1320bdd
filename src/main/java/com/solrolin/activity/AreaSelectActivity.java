/*
 * Lets the user pick a place on a Baidu map and returns its address to the calling activity. Once
 * the deferred event setup starts the location client, the first position fix centres the map and
 * reverse-geocodes that point, and each later map tap does the same for the tapped point.
 * onGetReverseGeoCodeResult replaces the placeholder info window with the resolved address and
 * stores area, lat and selectCity. Tapping the address button or the title's left area calls
 * getaddress, which hands those values back through setResult and finishes, or shows a hint if no
 * address has been resolved yet.
 */
package com.solrolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solrolin.emeiju.R;

public class AreaSelectActivity extends BaseActivity implements OnGetGeoCoderResultListener,View.OnClickListener{

	private LinearLayout title_left=null;
	
	
	// 百度地图控件
	MapView mMapView = null;
	BaiduMap mBaiduMap = null;

	// 定位相关
	LocationClient mLocClient;
	/**
	 * Receives position fixes from mLocClient; it is registered in initEventLoad and unregistered
	 * in onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private LocationClientOption.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Cleared on the first fix, so only that fix moves the camera and starts a reverse geocode;
	 * later fixes only update the location dot.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	// 搜索相关
	Marker lastMarker = null;
	/**
	 * Shared by the first-fix path and the map-tap path; every request's answer arrives in
	 * onGetReverseGeoCodeResult on this activity.
	 */
	GeoCoder mSearch = null; // 搜索模块

	private BitmapDescriptor bitmap = null;
	/**
	 * Last resolved address, point and city, written together in onGetReverseGeoCodeResult and
	 * read by getaddress; area stays null until a geocode succeeds.
	 */
	private String area=null;
	private LatLng lat=null;
	private String selectCity;
	/**
	 * 显示前部头
	 */
	private TextView title_bar_text=null;
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_areaselect;
	}

	@Override
	public void initView() {
		title_left = (LinearLayout) super.findViewById(R.id.title_left);
		title_bar_text = (TextView) super.findViewById(R.id.title_bar_text);
		title_bar_text.setText(getResources().getString(R.string.select_area_title));
		
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		
		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
	}

	@Override
	protected void initEvent() {
		// Queues initEventLoad on the base handler instead of running it inside onCreate, so it
		// runs on the main thread after onCreate has returned; the Thread object only serves as a
		// Runnable and is never started.
		getHandler().postAtTime(new Thread(){
			public void run() {
				initEventLoad();
			};
		}, 300);
	}
	
	protected void initEventLoad() {
		title_left.setOnClickListener(this);
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// GPS on, bd09ll coordinates to match the Baidu map, and a 5000 ms scan span, so a fix
		// arrives about every 5 seconds until stop() in onDestroy.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			/**
			 * 地图单击事件回调函数
			 * 
			 * @param point
			 *            点击的地理坐标
			 */
			public void onMapClick(LatLng point) {					
				// Shows a placeholder window at the tapped point at once, then asks the geocoder
				// for its address; the reply replaces this window. Tapping the placeholder before
				// the reply arrives calls getaddress with whatever address was resolved earlier.
				Button button = new Button(getApplicationContext());
				button.setText("正在识别位置");
				button.setOnClickListener(listener);
				button.setBackgroundResource(R.drawable.area_title_b);
				// -47 is the y offset handed to InfoWindow; the same value is used at all three
				// places that build this window.
				InfoWindow mInfoWindow = new InfoWindow(button, point, -47);		
				mBaiduMap.showInfoWindow(mInfoWindow);
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(point));
			}

			/**
			 * 地图内 Poi 单击事件回调函数
			 * 
			 * @param poi
			 *            点击的 poi 信息
			 */
			public boolean onMapPoiClick(MapPoi poi) {
				// Returning false means POI taps get no handling of their own here.
				return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The map view is destroyed first, then the listener is detached and the client stopped so
		// no further fixes arrive, and the geocoder is released last.
		mMapView.onDestroy();
		// 退出时停止定位，释放搜索模块
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			System.out.println("onReceiveLocation____");
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null || mBaiduMap==null)
				return;
			// The heading is a constant 100 rather than a value from the fix; the accuracy circle
			// comes from getRadius.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			if(locData!=null){
				mBaiduMap.setMyLocationData(locData);
				// On the first fix only, the map animates to it and the same
				// placeholder-and-geocode steps as a map tap run for that point, so the user
				// starts with their own position as the candidate.
				if (isFirstLoc) {
					isFirstLoc = false;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
					mBaiduMap.animateMapStatus(u);
					Button button = new Button(getApplicationContext());
					button.setText("正在识别位置");
					button.setOnClickListener(listener);
					button.setBackgroundResource(R.drawable.area_title_b);
					InfoWindow mInfoWindow = new InfoWindow(button, ll, -47);		
					mBaiduMap.showInfoWindow(mInfoWindow);
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(ll));
				}
			}
		}
	}

	/**
	 * Shared by every info-window button, so tapping any shown address confirms it.
	 */
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			getaddress();
		}
	};
	
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		try {
			// On a null or failed result only a toast is shown; area, lat and selectCity keep
			// their previous values and the placeholder window stays up.
			if (result == null
					|| result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(AreaSelectActivity.this, "抱歉，未能找到结果",
						Toast.LENGTH_LONG).show();
				return;
			} else {
				if(mBaiduMap!=null){
					// clear() removes the placeholder window before the address window is placed
					// at the geocoder's returned location.
					mBaiduMap.clear();
					Button button = new Button(getApplicationContext());
					button.setText(result.getAddress());
					button.setOnClickListener(listener);
					button.setBackgroundResource(R.drawable.area_title_b);
					InfoWindow mInfoWindow = new InfoWindow(button, result.getLocation(), -47);		
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				// lat and area are written before the city is read, so if reading the address
				// detail throws, those two are already updated while selectCity keeps its old
				// value and the catch only logs.
				lat=result.getLocation();
				area=result.getAddress();
				ReverseGeoCodeResult.AddressComponent address=result.getAddressDetail();
				selectCity = address.city;
				System.out.println("用户选择的城市:"+selectCity);
			}
		}catch (Exception e) {
			System.out.println("地图定位异常");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back area confirms the current address instead of just closing; without a resolved
		// address it only shows the hint toast.
		case R.id.title_left:
			getaddress();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取地址信息，退出
	 */
	private void getaddress()
	{
		// Needs a non-empty address. The Bundle always carries "area", and it carries "latitude",
		// "longitude" and "selectCity" only when lat is set. For example, after a tap resolves,
		// the caller gets RESULT_OK with all four keys.
		if(area!=null && !area.isEmpty()){
			Toast.makeText(AreaSelectActivity.this, area, Toast.LENGTH_SHORT).show();		
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putString("area", area);
			if(lat!=null){
				b.putDouble("latitude",lat.latitude);
				b.putDouble("longitude", lat.longitude);
				b.putString("selectCity", selectCity);
			}
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			finish();
		}else{
			Toast.makeText(AreaSelectActivity.this, getResources().getString(R.string.select_area_no), Toast.LENGTH_SHORT).show();
		}
	}
	
	

}
