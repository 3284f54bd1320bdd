/*
 * Shows the details of one rental house whose id arrives in the launching intent: it posts that id
 * to the server, parses the JSON reply into text views, a photo pager, an owner avatar and a map
 * marker, and lets the user collect or uncollect the house or call its owner. Control runs
 * onCreate, init, gethouseDetial, its success handler, showdata, then showpic and initMap. The
 * later actions read house_id, owner_phone and iscollecting, which only showdata fills, so they
 * carry real values only after a load succeeds. The collect, uncollect and call-check requests
 * share one client, and each cancels whatever that client was still running.
 */
package com.solrolin.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.solrolin.util.CallPhoneWindow;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.solrolin.util.UserInfo;
import com.solrolin.view.CircleImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HouseShowActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Intent extra keys. The house id is read as a String, the edit flag as a String that must
	 * equal "1", and the direct-call flag as a boolean that defaults to true when absent.
	 */
	public static final String IntentHouseId = "houseId";
	public static final String IntentIsedit = "isedit";
	public static final String IntentlinkCall = "IntentlinkCall";
	private int[] imglist = { R.drawable.demoimg01, R.drawable.demoimg02,
			R.drawable.demoimg03 };

	private List<LeadFragment> list = null;
	MapView mMapView;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor bitmap;

	/**
	 * Default map point, overwritten from coordinate_x and coordinate_y in showdata. x goes into
	 * LatLng as latitude and y as longitude.
	 */
	private double x = 39.963175;
	private double y = 116.400244;
	private String owner_phone = "";// 业主电话
	/**
	 * Chooses the onClick branch for the star: true sends an uncollect request, false a collect
	 * request. Only a successful server reply changes it.
	 */
	private boolean iscollecting = false;// 是否收藏
	private int collecttrue = R.drawable.icon_star_true;
	private int collectnot = R.drawable.icon_star_false;
	/**
	 * Shared by the call-count check, collect and uncollect; each of them cancels this client's
	 * pending requests before replacing it, so only the latest of these three actions completes.
	 */
	private AsyncHttpClient post = null;
	private LoadingWindow loadingWindow = null;
	/**
	 * Kept apart from post so that a collect or call request cannot cancel a detail load in
	 * progress, and the reverse.
	 */
	private AsyncHttpClient gethousepost = null;
	/**
	 * Numeric id taken from the detail reply and sent by collect and uncollect; it stays 0 until a
	 * load succeeds.
	 */
	private int house_id;
	private LinearLayout prebar;
	private TextView reload_text;
	private LinearLayout reload;

	private TextView edit;
	/**
	 * Raw id from the intent, passed to the detail request and to the edit screen; it can be null
	 * if the extra is missing.
	 */
	private String houseId = "0";

	private TextView type_name;// 房屋名称
	private TextView price;// 价格
	private TextView yafu;// 押付
	private TextView time;// 入住时间
	private TextView type;// 类型
	private TextView owner_name;// 发布人
	private TextView chaoxian;// 朝向
	private TextView louceng;// 楼层
	private TextView size;// 面积
	private TextView peizhi_chuangpu;// 床铺
	private TextView peizhi_yigui;// 衣柜
	private TextView peizhi_shafa;// 沙发
	private TextView peizhi_water_heater;// 热水器
	private TextView peizhi_washer;// 洗衣机
	private TextView peizhi_bingxiang;// 冰箱
	private TextView peizhi_dianshi;// 电视
	private TextView peizhi_broadband;// 宽带
	private TextView peizhi_kongtiao;// 空调
	private TextView peizhi_zhuozhi;// 桌子
	private TextView issue;// 发布时间
	private TextView discription;// 描述
	private TextView address;// 地址
	private CircleImageView ownerpic;// 业主头像
	private ScrollView scrollview;// 滚动view

	private LinearLayout title_left;

	private ImageView call_img;
	private TextView call_text;

	private ImageView collecting;

	/**
	 * When false, callEvent dials at once and skips the confirmation window and the server's
	 * call-count check.
	 */
	private boolean islinkCall = true;
	private ViewPager viewpage;
	private CallPhoneWindow callPhoneWindow;

	/**
	 * The layout must be set before init, because init looks up every view and its request handler
	 * later writes into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_housedetial);

		init();
		initEvent();
	}

	private void initEvent() {
		collecting.setOnClickListener(this);
		call_img.setOnClickListener(this);
		call_text.setOnClickListener(this);
		reload_text.setOnClickListener(this);
		title_left.setOnClickListener(this);
	}

	private void init() {
		loadingWindow = new LoadingWindow(this,
				new LoadingWindow.LoadingInterface() {
					@Override
					public void dismiss() {
					}
				});
		// Runs when the user confirms in the call window. It refuses when the owner's phone equals
		// the logged-in user's phone; otherwise it posts the user id and the owner's phone, and it
		// dials only if the server answers with isok.
		callPhoneWindow = new CallPhoneWindow(this, new CallPhoneWindow.CallPhoneback() {
			@Override
			public void call() {
				// 返回拨打电话

				// 先发请求 确定是否可以拨打

				UserInfo uf = DataUtil.getUserInfo(HouseShowActivity.this);
				System.out.println("拨打电话" + owner_phone + "----" + uf.phone);
				if (owner_phone.equals(uf.phone)) {
					Toast.makeText(HouseShowActivity.this, "不能拨打自己电话",
							Toast.LENGTH_SHORT).show();
					;
				} else {

					// Drops any collect, uncollect or earlier call-check request still pending on
					// the shared client.
					if (post != null) {
						post.cancelRequests(HouseShowActivity.this, true);
					}
					post = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("id", uf.uid);
					params.put("house_user_phone", owner_phone);
					loadingWindow.setText("正在提交拨打请求");
					// The loading window is anchored to the address view and stays up until
					// onFinish.
					loadingWindow.show(address);
					post.post(
							HouseShowActivity.this,
							"http://rental.example//Mobile/User/user_phone_sum",
							params, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0,
										org.apache.http.Header[] arg1,
										byte[] arg2) {
									ResultData rd = HttpUtil
											.getResult(new String(arg2));
									System.out.println(rd.isok + "--"
											+ rd.errorCode);
									if (rd.isok) {
										toCall();

									} else {
										Toast.makeText(HouseShowActivity.this,
												"今天拨打电话次数超过限制",
												Toast.LENGTH_SHORT).show();
									}
								}

								public void onFailure(int arg0,
										org.apache.http.Header[] arg1,
										byte[] arg2, Throwable arg3) {
									Toast.makeText(
											HouseShowActivity.this,
											getResources().getString(
													R.string.net_error),
											Toast.LENGTH_SHORT).show();
									if (arg2 != null) {
										System.out.println(new String(arg2));
									}
								};

								// onFinish runs after both success and failure, so the loading
								// window closes either way.
								public void onFinish() {
									super.onFinish();
									loadingWindow.dismiss();
								};

							});

				}

			}

			@Override
			public void cancl() {
			}
		});
		edit = (TextView) super.findViewById(R.id.edit);
		title_left = (LinearLayout) super.findViewById(R.id.title_left);
		prebar = (LinearLayout) super.findViewById(R.id.prebar);
		reload_text = (TextView) super.findViewById(R.id.reload_text);
		reload = (LinearLayout) super.findViewById(R.id.reload);
		type_name = (TextView) super.findViewById(R.id.type_name);
		price = (TextView) super.findViewById(R.id.price);
		yafu = (TextView) super.findViewById(R.id.yafu);
		time = (TextView) super.findViewById(R.id.time);
		type = (TextView) super.findViewById(R.id.type);

		chaoxian = (TextView) super.findViewById(R.id.chaoxian);
		louceng = (TextView) super.findViewById(R.id.louceng);
		size = (TextView) super.findViewById(R.id.size);

		owner_name = (TextView) super.findViewById(R.id.owner_name);
		issue = (TextView) super.findViewById(R.id.issue);
		collecting = (ImageView) super.findViewById(R.id.collecting);
		discription = (TextView) super.findViewById(R.id.discription);

		address = (TextView) super.findViewById(R.id.address);
		ownerpic = (CircleImageView) super.findViewById(R.id.ownerpic);

		// 配置信息

		peizhi_chuangpu = (TextView) super.findViewById(R.id.peizhi_chuangpu);
		peizhi_yigui = (TextView) super.findViewById(R.id.peizhi_yigui);
		peizhi_shafa = (TextView) super.findViewById(R.id.peizhi_shafa);
		peizhi_water_heater = (TextView) super
				.findViewById(R.id.peizhi_water_heater);
		peizhi_washer = (TextView) super.findViewById(R.id.peizhi_washer);
		peizhi_dianshi = (TextView) super.findViewById(R.id.peizhi_dianshi);
		peizhi_broadband = (TextView) super.findViewById(R.id.peizhi_broadband);
		peizhi_kongtiao = (TextView) super.findViewById(R.id.peizhi_kongtiao);
		peizhi_zhuozhi = (TextView) super.findViewById(R.id.peizhi_zhuozhi);
		peizhi_bingxiang = (TextView) super.findViewById(R.id.peizhi_bingxiang);

		scrollview = (ScrollView) super.findViewById(R.id.scrollview);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		viewpage = (ViewPager) super.findViewById(R.id.viewpager);
		list = new ArrayList();

		call_img = (ImageView) super.findViewById(R.id.call_img);
		call_text = (TextView) super.findViewById(R.id.call_text);

		// Intent values are read here, once every view is bound, so the edit button and the call
		// flag are ready before any data arrives.
		houseId = getIntent().getStringExtra(IntentHouseId);
		String isedit = getIntent().getStringExtra(IntentIsedit);
		islinkCall = getIntent().getBooleanExtra(IntentlinkCall, true);

		// Only the exact string "1" shows the edit button and wires its click; any other value or
		// none leaves it hidden and inactive.
		if (isedit != null && isedit.equals("1")) {
			edit.setOnClickListener(this);
			edit.setVisibility(View.VISIBLE);
		}
		
		
		
		// The detail request starts last, because its handler writes into the views bound above.
		gethouseDetial(houseId);

	}

	/**
	 * ACTION_CALL dials the owner's number directly rather than opening the dialer, using whatever
	 * owner_phone showdata stored; before a load it is the empty string.
	 */
	private void toCall() {

		getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ owner_phone));
		startActivity(intent);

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
		// The location layer is turned off and the map destroyed before super.onDestroy. The
		// marker bitmap exists only if initMap ran, hence the null check.
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		if (bitmap != null) {
			bitmap.recycle();
		}
		super.onDestroy();
	}

	/**
	 * Dispatches the clicks wired in initEvent and the edit button; the call icon and the call
	 * text share one path.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.edit:
			Intent i = new Intent(HouseShowActivity.this,
					EditHouseActivity.class);
			i.putExtra("houseId", houseId);
			startActivity(i);
			// This screen closes after opening the editor, so pressing back from the editor does
			// not return to it.
			finish();
			break;
		case R.id.reload_text:
			reload();
			break;
		case R.id.collecting:
			if (iscollecting) {

				cancalCollect();
			} else
				collecting();

			break;

		case R.id.call_text:
			// 拨打电话
			callEvent();
			break;
		case R.id.call_img:
			// 拨打电话
			callEvent();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the progress bar and fetches again with the id read fresh from the intent; the
	 * request's onFinish hides the bar again.
	 */
	private void reload() {
		showLoading(true);
		String houseId = getIntent().getStringExtra(HouseShowActivity.IntentHouseId);
		gethouseDetial(houseId);

	}

	/**
	 * Toggles only the progress bar; the reload panel is shown or hidden separately by the request
	 * handlers.
	 */
	private void showLoading(boolean isshow) {
		if (isshow)
			prebar.setVisibility(View.VISIBLE);
		else
			prebar.setVisibility(View.GONE);
	}

	/**
	 * Logged-out users are sent to the login screen with its static isfinish flag set. Logged-in
	 * users either dial at once when islinkCall is false, or see the confirmation window anchored
	 * to the call text; the window is dismissed first so that it is shown once.
	 */
	public void callEvent() {
		// 先看看是否登录，然后请求拨打电话

		UserInfo uf = DataUtil.getUserInfo(this);
		if (!uf.islogin) {
			// 没有登录
			LoginActivity.isfinish = true;
			startActivity(new Intent(this, LoginActivity.class));

		} else {

			if (!islinkCall) {
				// 直接打
				toCall();

			} else {
				// 判断次数.
				callPhoneWindow.dismiss();
				callPhoneWindow.show(call_text);

			}

		}

	}

	/**
	 * Parses the detail JSON after DataUtil.delNull; a null or empty result only shows a toast.
	 * Fields are read in order inside one try, so the first missing or malformed field ends
	 * parsing: views set before it keep their new text and the rest, including the map, stay as
	 * they were.
	 */
	private void showdata(String housedetail) {
		String housetransfer = DataUtil.delNull(housedetail);
		if (housetransfer == null || housetransfer.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.post_data_error),
					Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject house = new JSONObject(housetransfer);

			// house_id
			showpic(house.getString("smeta"));
			house_id = house.getInt("house_id");
			int isc=0;
			// house_collect is read on its own; when it is missing or not an int, isc stays 0 and
			// the house shows as not collected.
			try{
			 isc = house.getInt("house_collect");
			}catch(Exception e){
				e.printStackTrace();
			}
			if (isc == 1) {
				// 1为true；
				iscollecting = true;
				collecting.setImageResource(collecttrue);
			} else {

				iscollecting = false;
				collecting.setImageResource(collectnot);
			}

			owner_phone = house.getString("owner_phone");
			String housetype = house.getString("renting_method");
			type_name.setText("[" + housetype + "]" + house.getString("name"));
			price.setText(house.getString("price"));
			yafu.setText(house.getString("pay_method"));
			time.setText(house.getString("end_time") + "前入住");
			// issue holds seconds and is multiplied as a long into milliseconds, e.g. 1500000000
			// becomes 1500000000000, before formatting.
			issue.setText(DataUtil.formatDate((house.getLong("issue") * 1000)));

			owner_name.setText(house.getString("owner_name"));

			// type is a JSON array string of three counts, e.g. ["2","1","1"] renders as 2房1厅1卫;
			// fewer than three entries throws and stops parsing here.
			String type2 = house.getString("type");
			JSONArray typearr = new JSONArray(type2);
			type.setText(typearr.get(0) + "房"
					+ typearr.get(1) + "厅"
					+ typearr.get(2) + "卫");

			String direct = house.getString("direct");
			chaoxian.setText(direct);

			String fstr = house.getString("floor");
			// floor is an array of two entries cast to String, e.g. ["3","6"] gives 3层/6层; a
			// numeric entry makes the cast throw, which the outer catch handles.
			JSONArray floor = new JSONArray(fstr);
			String floor1 = (String) (floor.get(0));
			String floor2 = (String) (floor.get(1));

			louceng.setText((floor1 + "层/" + floor2 + "层"));

			size.setText(house.getString("area") + "㎡");

			// 解析furniture
			String furniture = house.getString("furniture");
			// [{"num":"一件","name":"床"},{"num":"一件","name":"衣柜"},{"num":"一间","name":"空调"},{"num":"","name":"洗衣机"},{"num":"","name":"热水器"}]
			JSONArray farr = new JSONArray(furniture);
			// Each furniture item is matched by name against the ten fixed names, and the first
			// match writes its num into that view. Unknown names are skipped, a name that appears
			// twice keeps the last value, and items absent from the array leave the layout's own
			// text.
			for (int i = 0; i < farr.length(); i++) {
				JSONObject tem = farr.getJSONObject(i);
				if ("床".equals(tem.getString("name"))) {
					peizhi_chuangpu.setText((tem.getString("num")));
					continue;
				}
				if ("衣柜".equals(tem.getString("name"))) {
					peizhi_yigui.setText((tem.getString("num")));
					continue;
				}
				if ("沙发".equals(tem.getString("name"))) {
					peizhi_shafa.setText((tem.getString("num")));
					continue;
				}
				if ("热水器".equals(tem.getString("name"))) {
					peizhi_water_heater.setText((tem.getString("num")));
					continue;
				}
				if ("洗衣机".equals(tem.getString("name"))) {
					peizhi_washer.setText((tem.getString("num")));
					continue;
				}
				if ("冰箱".equals(tem.getString("name"))) {
					peizhi_bingxiang.setText((tem.getString("num")));
					continue;
				}
				if ("电视".equals(tem.getString("name"))) {
					peizhi_dianshi.setText((tem.getString("num")));
					continue;
				}
				if ("宽带".equals(tem.getString("name"))) {
					peizhi_broadband.setText((tem.getString("num")));
					continue;
				}
				if ("空调".equals(tem.getString("name"))) {
					peizhi_kongtiao.setText((tem.getString("num")));
					continue;
				}
				if ("桌子".equals(tem.getString("name"))) {
					peizhi_zhuozhi.setText((tem.getString("num")));
					continue;
				}
			}

			discription.setText(house.getString("discription"));
			address.setText(house.getString("detail_addr"));

			// The coordinates are stored before initMap, which reads them from these fields.
			x = house.getDouble("coordinate_x");
			y = house.getDouble("coordinate_y");
			// owner_avatar
			String owner_avatar = house.getString("owner_avatar");
			if (!owner_avatar.startsWith("http://") && !owner_avatar.startsWith("https://"))
				owner_avatar = "http://" + owner_avatar;

			ImageLoader.getInstance().displayImage(owner_avatar, ownerpic);

			// The map is drawn only when every earlier read succeeded.
			initMap();
		} catch (Exception e) {
			System.out.println(e.toString());
		}

	}

	/**
	 * Sets the map status to the house point at zoom 18, animates to the same point, adds the
	 * marker at z-index 99, and limits zoom to the range 10 to 19.
	 */
	private void initMap() {
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mBaiduMap.setMyLocationEnabled(true);

		bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		LatLng ll = new LatLng(x, y);
		MapStatus mMapStatus = new MapStatus.Builder()
				.target(ll)
				.zoom(18)
				// 地图缩放级别
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);

		mBaiduMap.animateMapStatus(u);
		OverlayOptions options = new MarkerOptions().position(ll)// 正中心坐标
				.icon(bitmap)// 设置覆盖物图片
				.zIndex(99)// 设置覆盖物Index
				.draggable(true);// 设置是否可拖拽
		mBaiduMap.setMaxAndMinZoomLevel(19f,10f);
		mBaiduMap.addOverlay(options);

		// 触摸地图时禁止外层ScrollView拦截事件
		View v = mMapView.getChildAt(0);
		// The map's first child gets the touch listener. While a finger is down or moving, the
		// outer ScrollView is told not to intercept, so dragging pans the map instead of scrolling
		// the page; ACTION_UP hands scrolling back. Returning false lets the map still handle each
		// event.
		if (v != null) {

			v.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {

						scrollview.requestDisallowInterceptTouchEvent(false);
					} else {
						scrollview.requestDisallowInterceptTouchEvent(true);
					}

					return false;
				}
			});
		}
	}

	/**
	 * After a login check, it posts the MD5 of the user id and house_id. Only an isok reply clears
	 * the flag and shows the empty star; any other reply or a network failure leaves both as they
	 * were and shows a toast.
	 */
	private void cancalCollect() {
		UserInfo uf = DataUtil.getUserInfo(this);
		if (!uf.islogin) {
			// 没有登录
			LoginActivity.isfinish = true;
			startActivity(new Intent(this, LoginActivity.class));

		} else {
			if (post != null) {
				post.cancelRequests(this, true);
			}
			post = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("uidpass", HttpUtil.Md5(uf.uid));
			params.add("house_id", house_id + "");
			// Both collect requests anchor the loading window to the call text.
			loadingWindow.show(call_text);
			post.post(this,
					"http://rental.example//Mobile/House/cancel_collect",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0,
								org.apache.http.Header[] arg1, byte[] arg2) {
							ResultData rd = HttpUtil.getResult(new String(arg2));
							if (rd.isok) {
								iscollecting = false;
								collecting
										.setImageResource(collectnot);
								Toast.makeText(
										HouseShowActivity.this,
										getResources().getString(R.string.collect_false_success),
										Toast.LENGTH_SHORT).show();
							} else {

								// 访问失败
								Toast.makeText(
										HouseShowActivity.this,
										getResources().getString(R.string.collect_false_error),
										Toast.LENGTH_SHORT).show();
							}
						}

						public void onFailure(int arg0,
								org.apache.http.Header[] arg1, byte[] arg2,
								Throwable arg3) {
							Toast.makeText(HouseShowActivity.this,
									getResources().getString(R.string.net_error),
									Toast.LENGTH_SHORT).show();
							if (arg2 != null) {
								System.out.println(new String(arg2));
							}
						};

						// MyCollectionActivity.isload is set on every finish, whether the request
						// succeeded or failed.
						public void onFinish() {
							
							MyCollectionActivity.isload=true;
							super.onFinish();
							loadingWindow.dismiss();
						};

					});

		}

	}

	/**
	 * Mirrors cancalCollect with the opposite result: isok sets the flag and the filled star.
	 * Error code 10026 gets its own message string; any other failure gets the generic collect
	 * error.
	 */
	private void collecting() {
		UserInfo uf = DataUtil.getUserInfo(this);
		if (!uf.islogin) {
			// 没有登录
			LoginActivity.isfinish = true;
			startActivity(new Intent(this, LoginActivity.class));

		} else {
			if (post != null) {
				post.cancelRequests(this, true);
			}
			post = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("uidpass", HttpUtil.Md5(uf.uid));
			params.add("house_id", house_id + "");
			loadingWindow.show(call_text);
			post.post(this,
					"http://rental.example//Mobile/House/house_collection",
					params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0,
								org.apache.http.Header[] arg1, byte[] arg2) {
							ResultData rd = HttpUtil.getResult(new String(arg2));
							System.out.println("错误代码:" + rd.errorCode);
							if (rd.isok) {
								iscollecting = true;
								collecting.setImageResource(collecttrue);

								Toast.makeText(
										HouseShowActivity.this,
										getResources().getString(R.string.collect_true_success),
										Toast.LENGTH_SHORT).show();
							} else {

								if (rd.errorCode == 10026) {
									Toast.makeText(
											HouseShowActivity.this,
											getResources().getString(R.string.collect_no_collect_mine),
											Toast.LENGTH_SHORT).show();
								} else
									Toast.makeText(
											HouseShowActivity.this,
											getResources().getString(R.string.collect_true_error),
											Toast.LENGTH_SHORT).show();
							}
						}

						public void onFailure(int arg0,
								org.apache.http.Header[] arg1, byte[] arg2,
								Throwable arg3) {
							Toast.makeText(HouseShowActivity.this,
									getResources().getString(R.string.net_error),
									Toast.LENGTH_SHORT).show();
							if (arg2 != null) {
								System.out.println(new String(arg2));
							}
						};

						public void onFinish() {
							MyCollectionActivity.isload=true;
							super.onFinish();
							loadingWindow.dismiss();
						};

					});
		}

	}

	private void showpic(String picurls) {
		LeadFragment t = new LeadFragment();
		Bundle b = new Bundle();
		b.putInt("imgid", R.drawable.demoimg01);
		t.setArguments(b);
		list.add(t);

		if (picurls != null && !picurls.isEmpty()) {

			String[] imglist = picurls.split(",");
			if (imglist.length != 0)
				list.clear();
			for (int i = 0; i < imglist.length; i++) {
				LeadFragment t2 = new LeadFragment();
				Bundle b2 = new Bundle();
				b2.putInt("imgid", R.drawable.demoimg01);
				b2.putString("type", "webpath");
				if (imglist[i].startsWith("http:") || imglist[i].startsWith("https:"))
					b2.putString("path", imglist[i]);
				else
					b2.putString("path", "http://" + imglist[i]);
				t2.setArguments(b2);
				list.add(t2);
			}

		}

		// The adapter reads list live through getItem and getCount, so the page count always
		// equals the list size when it is attached.
		FragmentPagerAdapter fpa = new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int i) {
				return list.get(i);
			}

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				super.destroyItem(container, position, object);
				Log.i("INFO", "Destroy Item...");
			}

		};
		viewpage.setAdapter(fpa);
	}

	// 获取房屋详情
	private void gethouseDetial(String id) {

		// Cancels any earlier detail request, then posts the MD5 of the stored user id together
		// with the house id. It sends them whether or not the user is logged in.
		System.out.println("获取房屋id:" + id);
		if (gethousepost != null) {
			gethousepost.cancelRequests(this, true);
		}
		gethousepost = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("uidpass",
				HttpUtil.Md5(DataUtil.getUserInfo(this).uid));
		params.add("house_id", id);
		gethousepost.post(this,
				"http://rental.example//Mobile/House/houseInfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0,
							org.apache.http.Header[] arg1, byte[] arg2) {
						ResultData rd = HttpUtil.getResult(new String(arg2));
						// On isok the reply is parsed and the reload panel hidden. Any other
						// reply, or a network failure, shows the reload panel, whose text calls
						// reload.
						if (rd.isok) {
							// 成功
							showdata(rd.result);// 展示数据，成功
							reload.setVisibility(View.GONE);

						} else {

							// 访问失败
							Toast.makeText(
									HouseShowActivity.this,
									getResources().getString(R.string.gethousedetial_error),
									Toast.LENGTH_SHORT).show();
							reload.setVisibility(View.VISIBLE);
						}
					}

					public void onFailure(int arg0,
							org.apache.http.Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Toast.makeText(HouseShowActivity.this,
								getResources().getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						if (arg2 != null) {
							System.out.println(new String(arg2));
						}
						reload.setVisibility(View.VISIBLE);
					};

					// The progress bar is hidden after every attempt, whether it succeeded or
					// failed.
					public void onFinish() {
						super.onFinish();
						showLoading(false);
					};

				});

	}

}
