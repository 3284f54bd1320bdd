/*
 * Shows the details of one house listing. onCreate binds the views, then init fills them from the
 * launching intent's extras, builds an image pager from AddHouseActivity.encodePic and reads the
 * listing's coordinates. initEvent then centres a Baidu map on those coordinates with a marker and
 * wires up the clicks. The map view's lifecycle is forwarded in onResume, onPause and onDestroy,
 * and both call controls dial a number kept in SharedPreferences.
 */
package com.solrolin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.solrolin.emeiju.R;
import com.solrolin.fragment.LeadFragment;
import com.solrolin.util.DataUtil;
import com.solrolin.util.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class HouseDetialActivity extends FragmentActivity implements View.OnClickListener{
	
	private int[] imglist={R.drawable.demoimg01,R.drawable.demoimg02,R.drawable.demoimg03};
	
	private TextView price,type_name,yafu,type,size,louceng,discription,chaoxian,address,time,owner_name;
	private TextView peizhi_chuangpu,peizhi_yigui,peizhi_shafa,peizhi_water_heater,peizhi_washer,peizhi_bingxiang,peizhi_dianshi,peizhi_broadband,peizhi_kongtiao,peizhi_zhuozhi;
	private ImageView call_img;
	private TextView call_text;
	private LinearLayout title_left;
	private ViewPager viewpage;
	private List<LeadFragment> list = null;
	private ScrollView scrollview;
	MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor bitmap;
	private LinearLayout prebar,reload;
	/**
	 * Starting coordinates only: init always replaces both with the intent's latitude and
	 * longitude extras before initMap reads them, and Bundle.getDouble gives 0.0 when a key is
	 * absent.
	 */
	private double x=39.963175;
	private double y=116.400244;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_housedetial);
		
		// init must run before initEvent, because initMap builds its LatLng from the x and y that
		// init has just set.
		init();
		initEvent();
	}
	
	private void init() {
		
		owner_name=(TextView) super.findViewById(R.id.owner_name);
		title_left=(LinearLayout) super.findViewById(R.id.title_left);
		type_name=(TextView) super.findViewById(R.id.type_name);
		price=(TextView) super.findViewById(R.id.price);
		yafu=(TextView) super.findViewById(R.id.yafu);
		time=(TextView) super.findViewById(R.id.time);
		type=(TextView) super.findViewById(R.id.type);
		chaoxian=(TextView) super.findViewById(R.id.chaoxian);
		louceng=(TextView) super.findViewById(R.id.louceng);
		size=(TextView) super.findViewById(R.id.size);
		discription=(TextView) super.findViewById(R.id.discription);
		address=(TextView) super.findViewById(R.id.address);
		
		peizhi_chuangpu=(TextView) super.findViewById(R.id.peizhi_chuangpu);
		peizhi_yigui=(TextView) super.findViewById(R.id.peizhi_yigui);
		peizhi_shafa=(TextView) super.findViewById(R.id.peizhi_shafa);
		peizhi_water_heater=(TextView) super.findViewById(R.id.peizhi_water_heater);
		peizhi_washer=(TextView) super.findViewById(R.id.peizhi_washer);
		peizhi_dianshi=(TextView) super.findViewById(R.id.peizhi_dianshi);
		peizhi_broadband=(TextView) super.findViewById(R.id.peizhi_broadband);
		peizhi_kongtiao=(TextView) super.findViewById(R.id.peizhi_kongtiao);
		peizhi_zhuozhi=(TextView) super.findViewById(R.id.peizhi_zhuozhi);
		peizhi_bingxiang=(TextView) super.findViewById(R.id.peizhi_bingxiang);
		
		scrollview=(ScrollView) super.findViewById(R.id.scrollview);
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		
		viewpage=(ViewPager) super.findViewById(R.id.viewpager);
		list=new ArrayList<LeadFragment>();
		call_img=(ImageView) super.findViewById(R.id.call_img);
		call_text=(TextView) super.findViewById(R.id.call_text);
		reload=(LinearLayout) super.findViewById(R.id.reload);
		// The loading and reload panels stay hidden, since every value here comes from the intent
		// rather than from a request.
		reload.setVisibility(View.GONE);
		prebar=(LinearLayout) super.findViewById(R.id.prebar);
		prebar.setVisibility(View.GONE);
		
		Intent intent=getIntent();
		// The activity must be started with extras, because bundle is dereferenced without a null
		// check.
		Bundle bundle=intent.getExtras();
		bundle.getStringArray("urls");
		// The pager gets an adapter only when there are encoded pictures. Each one becomes a
		// LeadFragment with type "base" and the picture string as "data", in list order.
		if(AddHouseActivity.encodePic.size()!=0){
			for(int i=0;i<AddHouseActivity.encodePic.size();i++){
				LeadFragment t = new LeadFragment();
				Bundle b=new Bundle();
				b.putString("type", "base");
				b.putString("data", AddHouseActivity.encodePic.get(i));
				t.setArguments(b);
				list.add(t);
			}
			// Serves the fragments straight from list, so page i shows encodePic entry i.
			FragmentPagerAdapter fpa=new FragmentPagerAdapter(getSupportFragmentManager()) {
				
				@Override
				public int getCount() {
					return list.size();
				}
				
				@Override
				public Fragment getItem(int position) {
					return list.get(position);
				}
			};
			viewpage.setAdapter(fpa);
		}
		String name=bundle.getString("name");
		String p=bundle.getString("p");
		String time=bundle.getString("time");
		String yf=bundle.getString("yf");
		String t=bundle.getString("t");
		String lnum=bundle.getString("lnum");
		String cnum=bundle.getString("cnum");
		String cx=bundle.getString("cx");
		String s=bundle.getString("s");
		String discr=bundle.getString("discr");
		String type_f=bundle.getString("type_f");
		String type_t=bundle.getString("type_t");
		String type_s=bundle.getString("type_s");
		String address_s=bundle.getString("input_address");
		// x holds the latitude and y the longitude, matching the LatLng(latitude, longitude) order
		// used in initMap.
		x=bundle.getDouble("latitude");//纬
		y=bundle.getDouble("longitude");//经
		
		// With t "A" and name "B", the title reads "[A]B".
		type_name.setText("["+t+"]"+name);
		price.setText(p);
		yafu.setText(yf);
		this.time.setText(time);
		// Joins the three counts with the room, hall and bathroom characters, for example "2",
		// "1", "1" gives "2房1厅1卫".
		type.setText(type_f+"房"+type_t+"厅"+type_s+"卫");
		chaoxian.setText(cx);
		// For example lnum "5" and cnum "3" give "5楼3层".
		louceng.setText(lnum+"楼"+cnum+"层");
		size.setText(s+" ㎡");
		discription.setText(discr);
		peizhi_chuangpu.setText(bundle.getString("bed"));
		peizhi_yigui.setText(bundle.getString("chest"));
		peizhi_shafa.setText(bundle.getString("sofa"));
		peizhi_water_heater.setText(bundle.getString("hotwater"));
		peizhi_washer.setText(bundle.getString("washer"));
		peizhi_bingxiang.setText(bundle.getString("icebox"));
		peizhi_dianshi.setText(bundle.getString("tv"));
		peizhi_broadband.setText(bundle.getString("net"));
		peizhi_kongtiao.setText(bundle.getString("air"));
		peizhi_zhuozhi.setText(bundle.getString("chair"));
		address.setText(address_s);
		discription.setText(discr);
		// The owner name comes from the locally stored user info rather than from the intent
		// extras.
		UserInfo uf=DataUtil.getUserInfo(this);
		owner_name.setText(uf.user_name);
	}
	
	private void initEvent() {
		initMap();
		title_left.setOnClickListener(this);
		call_img.setOnClickListener(this);
		call_text.setOnClickListener(this);
	}
	private void initMap() {
		// Puts the map at zoom 18 on the listing's point and then animates to the same point, so
		// the house is in view once the map first appears.
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
		LatLng ll = new LatLng(x, y);
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(ll)
				.zoom(18)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		
		MapStatusUpdate u = MapStatusUpdateFactory
				.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
		
		OverlayOptions options;
		// The marker uses the icon_gcoding bitmap, which is kept in a field so that onDestroy can
		// recycle it.
		options=new MarkerOptions()
		.position(ll)
		.icon(bitmap)
		.zIndex(99)
		.draggable(true);
		// Zoom is clamped to the 10–19 range, and the starting zoom of 18 lies inside it.
		mBaiduMap.setMaxAndMinZoomLevel(19f,10f);
		mBaiduMap.addOverlay(options);
		
		// Keep the enclosing ScrollView from stealing touch events while the map is dragged
		View child = mMapView.getChildAt(0);
		if (child != null) {
			 
			 child.setOnTouchListener(new View.OnTouchListener() {
					
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Every action except ACTION_UP asks the ScrollView not to intercept, so drags
					// pan the map. Lifting the finger hands scrolling back to the page.
					switch (event.getAction()) {
				case MotionEvent.ACTION_UP:  
                    
					scrollview.requestDisallowInterceptTouchEvent(false);
	                break;  
	            default:  
	            	scrollview.requestDisallowInterceptTouchEvent(true);
	  
	            }
					
					// Returning false leaves the event unconsumed, so the map still receives and
					// handles the gesture itself.
					return false;
				}
			}); }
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

	@Override
	protected void onDestroy() {
		// Location is switched off and the map destroyed before the marker bitmap is recycled, and
		// super.onDestroy runs last.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The call icon and the call text both lead to the same callEvent, and the title_left area
		// closes the screen.
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.call_text:
			callEvent();
			break;
		case R.id.call_img:
			callEvent();
			break;
		default:
			break;
		}
		
	}

	public void callEvent(){
	    // The number is read from the "username" key of the package-named preferences, with an
	    // empty default, which yields a bare "tel:" URI. ACTION_CALL places the call directly
	    // instead of opening the dialer, so it needs the CALL_PHONE permission.
	    SharedPreferences sp=getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+sp.getString("username", "")));
		startActivity(intent);
	}
	
	
}
