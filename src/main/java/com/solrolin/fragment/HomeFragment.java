/*
 * Drives the home screen's house list. It first settles on a city, either from saved preferences
 * or from a location fix that is reverse-geocoded into a city name, then loads that city's
 * district and street tree for the area picker and pages house results from the server into the
 * list adapter. Five dropdown buttons open five filter panels through SelectControler. Each pick
 * sets one filter field and calls searchHome(1), which sends only the fields not left at their -1
 * or null no-limit value. initView must run first, since it builds the adapters the filter and
 * reload steps use, and it ends by calling getCityList to start the city flow.
 */
package com.solrolin.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solrolin.activity.AddHouseActivity;
import com.solrolin.activity.HouseShowActivity;
import com.solrolin.activity.LoginActivity;
import com.solrolin.activity.QuickRentActivity;
import com.solrolin.activity.SearchAreaActivity;
import com.solrolin.activity.SelectCityActivity;
import com.solrolin.adapter.HouseListAdapter;
import com.solrolin.adapter.HouseTypeAdapter;
import com.solrolin.adapter.MoneyScopeAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.model.HouseListItem;
import com.solrolin.ui.EmeijuApplication;
import com.solrolin.util.AreaModel;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.solrolin.util.StaticString;
import com.solrolin.util.UserInfo;
import com.solrolin.view.AreaPopupWindow;
import com.solrolin.view.DropdownView;
import com.solrolin.view.HomeAreaSelectView;
import com.solrolin.view.HomeListView;
import com.solrolin.view.HomeSearchMoneyView;
import com.solrolin.view.PullToRefreshView;
import com.solrolin.view.SlideShowView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,OnGetGeoCoderResultListener{
	/**
	 * Request kinds for getdata_1; only FOOTTYPE changes behaviour, as it keeps the list visible
	 * and stops the load-more footer when the request ends.
	 */
	private static final int INITTYPE = 0;
	private static final int HEADTYEP = 1;
	private static final int FOOTTYPE = 2;
	LocationClient mLocClient; // 定位相关
	private LocationClientOption.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	/**
	 * Static, so the area tree outlives this fragment instance; it is nulled when the area request
	 * fails or is rejected, and the area callbacks pass it to the picker view to resolve ids.
	 */
	public static AreaModel selectAreaData = null;
	/**
	 * Set after a successful area response; onShow requests areas only while it is false, but
	 * onResume, initCity and initHouse request them regardless.
	 */
	public static boolean isloadArea = false;
	SlideShowView sv = null;
	private int[] imglist = new int[] { R.drawable.demoimg01,R.drawable.demoimg02, R.drawable.demoimg03 };
	private List<ImageFragment> list = null;//轮播图片的对象列表
	private List<Map<String, String>> moneyScopeData = null;//租金范围的数据列表
	private Animation dropdown_in;
	private Animation dropdown_out;
	private Animation dropdown_mask_out;
	private Animation drop_no_area;
	private Button reload;//重新加载
	private ImageView user_logo;//左上角头像
	private DropdownView home_quyu,home_zujing,home_fangxing,home_leibie,home_mianji;//控制器按钮
	private ImageView address_but;//选择区域的button
	private Button quick_zu,quick_add;//快速删选，快速添加
	private TextView address_texts;//文字区域框
	private LinearLayout tosearch;//搜索入口
	private HomeListView listview = null;//房源列表
	private HouseListAdapter adapter;//房源列表的适配器
	private List<HouseListItem> listdata = new ArrayList<HouseListItem>(); //房源列表的数据源
	private View home_line;
	private HomeAreaSelectView select_arealist;//选择房源弹框
	private HomeSearchMoneyView select_moneylist;//价格选择
	private LinearLayout houseleibieLayout,houseTypeLayout,houseSizeLayout;//类型
	private ListView houseLeibieList,houseTypeList,houseSizeList;//类型列表
	/**
	 * Dropdown buttons filled in initView; selectDownView unchecks every one except the clicked
	 * button.
	 */
	private List<DropdownView> droplist = new ArrayList<DropdownView>();
	private SelectControler controler = new SelectControler();
	private List<String> houseTypeDate = null;//房租租赁类型数据
	private List<String> houseLeibieData = null;//房租户型数据
	private List<String> houseSizeData = null;//房租面积数据
	private HouseTypeAdapter houseTypeAdapter;
	private HouseTypeAdapter houseLeibieAdapter;
	private HouseTypeAdapter houseSizeAdapter;
	private AreaPopupWindow area = AreaPopupWindow.create();
	/**
	 * Each of these clients keeps the latest request of its kind so the next request of that kind
	 * can cancel it before starting.
	 */
	private AsyncHttpClient ac =null;//刷新房源列表
	private AsyncHttpClient selectArea =null;//刷新区域选择数据选择
	public LoadingWindow loadingWindow = null;//加载信息框
	private LinearLayout waitload;//加载中界面
	private TextView loading_text = null;//加载状态文字
	private AsyncHttpClient gethousepost = null;//获取房源信息
	private AsyncHttpClient searchhousepost = null;//筛选房源信息
	private LinearLayout lay_area = null;//选择地址同意按钮
	private PullToRefreshView pullview;//刷新手势
	private LinearLayout no_area;//不支持城市提示
	@Override
	protected void initView() {
		sv = (SlideShowView) super.getView(R.id.slideview);
		list = new ArrayList<ImageFragment>();
		// The dismiss hook is empty; getCityList calls dismiss on this window when its city
		// request finishes.
		loadingWindow = new LoadingWindow(baseactivity,new LoadingWindow.LoadingInterface(){
			@Override
			public void dismiss() {
			}
		});
		user_logo = (ImageView)super.getView(R.id.user_logo);
		tosearch = (LinearLayout)super.getView(R.id.tosearch);
		listview = (HomeListView)super.getView(R.id.listview);
		address_but = (ImageView)super.getView(R.id.address_but);
		address_texts = (TextView)super.getView(R.id.address_texts);
		home_quyu = (DropdownView)super.getView(R.id.home_quyu);
		home_zujing = (DropdownView)super.getView(R.id.home_zujing);
		home_fangxing = (DropdownView)super.getView(R.id.home_fangxing);
		home_leibie = (DropdownView)super.getView(R.id.home_leibie);
		home_mianji  = (DropdownView)super.getView(R.id.home_mianji);
		home_line = super.getView(R.id.home_line);
		loading_text = (TextView)super.getView(R.id.loading_text);
		select_arealist = (HomeAreaSelectView)super.getView(R.id.select_arealist);
		// The area and price callbacks are fields initialised at declaration, so they already
		// exist when initView hands them to the views.
		select_arealist.setcallback(areacallback);
		select_moneylist = (HomeSearchMoneyView)super.getView(R.id.select_moneylist);
		select_moneylist.setcallback(moneyCallback);
		houseTypeLayout  = (LinearLayout)super.getView(R.id.houseTypeLayout);
		houseleibieLayout = (LinearLayout)super.getView(R.id.houseleibieLayout);
		houseSizeLayout  = (LinearLayout)super.getView(R.id.houseSizeLayout);
		houseTypeList = (ListView)super.getView(R.id.houseTypeList);
		houseLeibieList = (ListView)super.getView(R.id.houseLeibieList);
		houseSizeList = (ListView)super.getView(R.id.houseSizeList);
		quick_zu = (Button)super.getView(R.id.quick_zu);
		quick_add = (Button)super.getView(R.id.quick_add);
		reload = (Button)super.getView(R.id.reload);
		waitload = (LinearLayout)super.getView(R.id.waitload);
		lay_area = (LinearLayout)super.getView(R.id.lay_area);
		no_area = (LinearLayout)super.getView(R.id.no_area);
		//动画
		dropdown_in = AnimationUtils.loadAnimation(baseactivity, R.anim.dropdown_in);
		dropdown_out = AnimationUtils.loadAnimation(baseactivity, R.anim.dropdown_out);
		dropdown_mask_out = AnimationUtils.loadAnimation(baseactivity, R.anim.dropdown_mask_out);
		drop_no_area = AnimationUtils.loadAnimation(baseactivity, R.anim.drop_home_no_area);
		//数据填充
		adapter = new HouseListAdapter(listdata, baseactivity);
		// The adapter is built once over listdata; later code changes that list in place and calls
		// notifyDataSetChanged instead of replacing the adapter.
		listview.setAdapter(adapter);
		//事件监听
		listview.setOnItemClickListener(this);
		address_but.setOnClickListener(this);
		address_texts.setOnClickListener(this);
		tosearch.setOnClickListener(this);
		home_fangxing.setOnClickListener(this);
		home_leibie.setOnClickListener(this);
		home_mianji.setOnClickListener(this);
		home_quyu.setOnClickListener(this);
		home_zujing.setOnClickListener(this);
		quick_zu.setOnClickListener(this);
		quick_add.setOnClickListener(this);
		lay_area.setOnClickListener(this);
		//下拉框列表
		droplist.add(home_fangxing);
		droplist.add(home_leibie);
		droplist.add(home_zujing);
		droplist.add(home_mianji);
		droplist.add(home_quyu);
		//房租类型数据
		inithouseType();
		//户型数据数据
		inithouseLeibie();
		//面积数据
		inithouseSize();
		//控制器
		controler.add(select_arealist);
		controler.add(select_moneylist);
		controler.add(houseleibieLayout);
		controler.add(houseTypeLayout);
		controler.add(houseSizeLayout);
		//上拉加载下一页
		listview.setCallback(new HomeListView.HomeListCallback() {
			@Override
			public void loadData() {
				// page and page_count come from the last parsed response; with page 3 of 3, page+1
				// is 4 > 3 and the footer just stops, while page 2 of 3 fetches page 3 with the
				// current filters.
				if(page+1 > page_count){
					listview.stopLoad();
				}else{
					searchHome(page+1);
				}
			}
		});
		reload.setOnClickListener(this);
		user_logo.setOnClickListener(this);
		//加载城市
		getCityList();
	}
	
	/**
	 * Posts only city and page, with none of the filter fields; on success page 1 replaces
	 * listdata while later pages append to it.
	 */
	private void getdata_1(final int page_int,final int type) {
		if(type != FOOTTYPE){
			changeListshow(false);
		}
		//cancle支持重复请求
		if(ac != null){
			// Cancelling the previous request keeps a slow older response from landing after a
			// newer one.
			ac.cancelRequests(baseactivity,true);
		}
		ac = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("city",city);
		params.put("page",page_int);
		System.out.println("参数(首页房源)："+params);
		ac.post(baseactivity,"http://house-api.example//Mobile/Index/selectHouse", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if(rd.isok){
					if(page_int == 1){
						listdata.clear();//加载第一页直接清除以前数据
					}
					loadsuccess(rd.result);
					System.out.println(new String(rd.result));
				}else{
					loadfaile();
				}
			}
			@Override
			public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
				loadfaile();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both success and failure, so the footer is stopped either
				// way.
				hideType(type);
			}
		});
		
	}
	
	/**
	 * 隐藏刷新的视图
	 * @param type
	 */
	private void hideType(int type){
		if(type == FOOTTYPE){
			listview.stopLoad();
		}
	}
	
	private void loadfaile() {
		Toast.makeText(baseactivity, "加载数据失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Both start at 1, so before any response the load-more check sees 2 > 1 and fetches nothing.
	 */
	int page = 1;
	int page_count = 1;
	/**
	 * 刷新通用
	 * @param result
	 */
	private void loadsuccess(String result) {
		// Appends the parsed houses to listdata; callers clear the list first when they load page
		// 1.
		try {
			JSONObject jo = new JSONObject(result);
			page = jo.getInt("now_page");
			page_count = jo.getInt("page_count");
			JSONArray arr = jo.getJSONArray("houses");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jotem = (JSONObject) arr.get(i);
				HouseListItem item = new HouseListItem();
				item.img = jotem.getString("smeta");
				item.name = jotem.getString("name");
				item.id = jotem.getInt("house_id");
				JSONArray typearr = new JSONArray(jotem.getString("type"));
				// type is a JSON array held as a string, and its first two entries form the rooms
				// text, e.g. ["2","1","0"] gives 2室1房; an array shorter than two entries throws
				// and ends parsing.
				String info = typearr.get(0).toString()+"室"+typearr.get(1).toString()+"房";
				item.info=info;
				item.address = jotem.getString("address_area");
				item.money=jotem.getString("price")+"元/月";
				item.size=jotem.getString("area")+"平";
				item.type=jotem.getString("renting_method");
				listdata.add(item);
			}
			// The check comes after appending, so it is empty only when there are no houses at
			// all; the waiting panel then stays with a no-results message.
			if(listdata.size() == 0){
				showLoadingText("没有搜索到数据");
				changeListshow(false);
			}else{
				adapter.notifyDataSetChanged();
				changeListshow(true);
				// Only a first page jumps back to the top; appended pages keep the scroll
				// position.
				if(page == 1){
					listview.setSelection(0);	
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示加载文字
	 * @param text
	 */
	private void showLoadingText(String text){
		loading_text.setText(text);
	}
	/**
	 * 显示那种加载图
	 * @param ishsow
	 */
	private void changeListshow(boolean ishsow){
		// Exactly one of the list and the waiting panel is visible after each call.
		if(ishsow){
			listview.setVisibility(View.VISIBLE);
			waitload.setVisibility(View.GONE);
		}else{
			listview.setVisibility(View.GONE);
			waitload.setVisibility(View.VISIBLE);
		}
	}



	/**
	 * 面积数据源
	 */
	private void inithouseSize() {
		houseSizeData = new ArrayList<String>();
		houseSizeData.add("不限");
		houseSizeData.add("0-50");
		houseSizeData.add("50-100");
		houseSizeData.add("100-150");
		houseSizeData.add("150-200");
		houseSizeData.add("200以上");
		houseSizeAdapter = new HouseTypeAdapter(houseSizeData, baseactivity);
		houseSizeList.setAdapter(houseSizeAdapter);
		houseSizeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// check marks the chosen row for the adapter, and notifyDataSetChanged below
				// redraws it.
				houseSizeAdapter.check = position;
				if(position == 0){
					area_min = -1;
					area_max = -1;
				}
				else if(position == 1){
					area_min=0;area_max=50;
				}
				else if(position == 2){
					area_min=50;area_max=100;
				}
				else if(position == 3){
					area_min=100;area_max=150;
				}
				else if(position == 4){
					area_min=150;area_max=200;
				}
				else{
					area_min = 200;
					area_max=-1;
				}
				houseSizeAdapter.notifyDataSetChanged();
				// The panel is hidden before searching so the refreshed list is not covered.
				controler.hide();
				searchHome(1);
			}
		});
	}
	/**
	 * 租赁方式
	 */
	private void inithouseType() {
		houseTypeDate = new ArrayList<String>();
		houseTypeDate.add("不限");
		houseTypeDate.add("整租");
		houseTypeDate.add("合租");
		houseTypeAdapter = new HouseTypeAdapter(houseTypeDate,baseactivity);
		houseTypeList.setAdapter(houseTypeAdapter);
		houseTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				houseTypeAdapter.check = position;
				houseTypeAdapter.notifyDataSetChanged();
				if("不限".equals(houseTypeDate.get(position))){
					renting_method = null;
				}else{
					renting_method = houseTypeDate.get(position);
				}
				controler.hide();
				searchHome(1);
			}
			
		});
	}
	/**
	 * 房租户型数据
	 */
	private void inithouseLeibie() {
		houseLeibieData = new ArrayList<String>();
		houseLeibieData.add("不限");
		houseLeibieData.add("一居");
		houseLeibieData.add("两居");
		houseLeibieData.add("三居");
		houseLeibieData.add("四居+");
		houseLeibieAdapter = new HouseTypeAdapter(houseLeibieData,baseactivity);
		houseLeibieList.setAdapter(houseLeibieAdapter);
		houseLeibieList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				houseLeibieAdapter.check = position;
				if(position == 0){
					type = null;
				}
				else if(position == 1){
					type = "[\"1\",\"0\",\"0\"]";
				}
				else if(position == 2){
					type = "[\"2\",\"0\",\"0\"]";
				}
				else if(position == 3){
					type = "[\"3\",\"0\",\"0\"]";
				}
				else{
					type = "[\"4\",\"0\",\"0\"]";
				}
				houseLeibieAdapter.notifyDataSetChanged();
				controler.hide();
				searchHome(1);
			}
		});
	}
	@Override
	protected int getViewLayoutId() {
		return R.layout.framgment_home;
	}
	@Override
	public void onShow() {
		System.out.println("main-homepage");
		super.onShow();
		baseactivity.showBarIndex(0);
		setlogo();
		//加载选择地址的下拉框
		if(!isloadArea){
			loadSelectArea();
		}
		if(!sv.isloadLeadPic){//加载轮播图片
			sv.loadIndexPic();
		}
	}
	
	private void setlogo(){
		UserInfo uf = DataUtil.getUserInfo(baseactivity);
		if(uf.islogin){
			if(uf.avatar != null && !uf.avatar.startsWith("http")){
				uf.avatar = "http://"+uf.avatar;
			}
			user_logo.setTag(uf.avatar);
			ImageLoader.getInstance().displayImage(uf.avatar,user_logo);
			System.out.println("main-show-loader:"+uf.avatar);
		}else{
			System.out.println("main-show-loader-nologin:");
			user_logo.setImageResource(R.drawable.user);
		}
	}
	
	@Override
	public int getTitleLayoutId() {
		return R.layout.view_title;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.reload:
			reload();
			break;
		case R.id.quick_zu://快速筛选
			// Request codes 2 and 1 let the activity's result handling tell these two screens
			// apart.
			baseactivity.startActivityForResult(
					new Intent(getBaseApplication(),QuickRentActivity.class),2);
			break;
		case R.id.quick_add://快速添加
			baseactivity.startActivityForResult(
					new Intent(getBaseApplication(),AddHouseActivity.class),1);
			break;
		case R.id.home_quyu:
			// Every dropdown case follows the same order: uncheck the other buttons, check this
			// one, then toggle its panel, which opens it or closes it if it is already visible.
			selectDownView(view.getId());
			home_quyu.check();
			controler.select(R.id.select_arealist);
			break;
		case R.id.home_zujing:
			selectDownView(view.getId());
			home_zujing.check();
			controler.select(R.id.select_moneylist);
			break;
		case R.id.home_leibie:
			selectDownView(view.getId());
			home_leibie.check();
			controler.select(R.id.houseleibieLayout);
			break;
		case R.id.home_fangxing:
			selectDownView(view.getId());
			home_fangxing.check();
			controler.select(R.id.houseTypeLayout);
			break;
		case R.id.home_mianji:
			selectDownView(view.getId());
			home_mianji.check();
			controler.select(R.id.houseSizeLayout);
			break;
		case R.id.user_logo://头像
			if(DataUtil.getUserInfo(baseactivity).islogin){//直接跳转到个人中心
				 // A logged-in user switches to tab 3; otherwise LoginActivity.isfinish is set
				 // before the login screen opens.
				 baseactivity.clickTitle(3);
			}else{
				 LoginActivity.isfinish = true;
				 baseactivity.startActivity(new Intent(baseactivity,LoginActivity.class));
			}
			break;
		case R.id.tosearch:
			baseactivity.startActivity(new Intent(baseactivity,SearchAreaActivity.class));
			break;
		case R.id.lay_area:
		// Three views share one case and open the city picker; onResume later notices a changed
		// saved city.
		case R.id.address_texts:
		case R.id.address_but:
			baseactivity.startActivity(new Intent(baseactivity,SelectCityActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示无地址动画
	 */
	private void shownoArea(){
		// Shows the unsupported-city notice and plays its animation; the listeners hide the notice
		// again when an animation ends.
		no_area.setVisibility(View.VISIBLE);
		no_area.clearAnimation();
		no_area.startAnimation(drop_no_area);
		drop_no_area.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				no_area.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		no_area.setLayoutAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				no_area.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
		});
	}
	
	/**
	 * 清空所有条件查询默认房源
	 */
	private void reload(){
		System.out.println("清空选项:reload");
		showLoadingText("正在加载默认房源");
		street_id=-1;address_area_id=-1;price_max=-1;	price_min=-1;	renting_method=null;
		area_min=-1;	area_max=-1;	type=null;
		select_arealist.cleanCheck();
		select_moneylist.cleanCheck();
		houseLeibieAdapter.check = 0;
		houseTypeAdapter.check = 0;
		houseSizeAdapter.check = 0;
		houseLeibieAdapter.notifyDataSetChanged();
		houseTypeAdapter.notifyDataSetChanged();
		houseSizeAdapter.notifyDataSetChanged();
		searchHome(1);
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		// Positions outside listdata are ignored; the detail screen opens after
		// EmeijuApplication.waittime, with the house id passed as a string extra.
		if(listdata.size() > position){
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(baseactivity,HouseShowActivity.class);
					intent.putExtra("houseId", ""+listdata.get(position).id);
					baseactivity.startActivity(intent);
				}
			}, EmeijuApplication.waittime);
		}
	}
	/**
	 * 重新加载地址
	 */
	@Override
	public void onResume() {
		System.out.println("main-onResume");
		super.onResume();
		setlogo();
		// Re-reads the saved city on every resume; a value that differs from the label empties the
		// list, updates the label, reloads areas and resets the filters.
		city = baseactivity.getSharedPreferences(baseactivity.getPackageName(), Context.MODE_PRIVATE).getString(StaticString.SP_CITY, "");
		System.out.println("重新加载地区数据:"+city+"::"+address_texts.getText());
		if(!address_texts.getText().equals(city)){
			listdata.clear();
			adapter.notifyDataSetChanged();
			System.out.println("重新加载地区数据yes");
			address_texts.setText(city);
			loadSelectArea();
			reload();
		}else{
			System.out.println("重新加载地区数据no");
		}
	}
	
	/**
	 * 获取可以开通的城市
	 */
	private ArrayList<String> citylist;
	private void getCityList(){
		citylist = new ArrayList<String>();
		citylist.addAll(DataUtil.getCitySet(baseactivity));
		// A non-empty cached set skips the network entirely; otherwise initCity runs only after a
		// successful server response.
		if(!citylist.isEmpty() && citylist.size() != 0){
			System.out.println("本地缓存数据citylist");
			initCity();
		}else{
			System.out.println("网络加载数据citylist");
			AsyncHttpClient post = new AsyncHttpClient();
			post.post(baseactivity, "http://house-api.example//Mobile/User/city_list", null,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					ResultData rd = HttpUtil.getResult(new String(responseBody));
					if(rd.isok){
						try{
							JSONArray array = new JSONArray(rd.result);
							citylist.clear();
							for (int i = 0; i < array.length(); i++) {
								JSONObject jo = array.getJSONObject(i);
								citylist.add(jo.getString("name"));
							}
							adapter.notifyDataSetChanged();
						}catch (Exception e){
							System.out.println("解析json错误");
						}
						// Saving is caught apart from parsing, so initCity still runs if the save
						// throws.
						try{
							DataUtil.saveCitySet(baseactivity,citylist);
						}catch (Exception e){
							System.out.println("不支持该api");
						}
						initCity();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					if(responseBody != null){
						System.out.println(new String(responseBody));
					}
				}
				@Override
				public void onFinish() {
					super.onFinish();
					loadingWindow.dismiss();
				}
				
			});
		}
	}
	/**
	 * 获取城市列表重加加载本地信息和地图定位
	 */
	private void initCity(){
		// An empty or missing saved city starts location lookup; otherwise the saved city is
		// restored, and areas and houses are loaded for it.
		city =  baseactivity.getSharedPreferences(baseactivity.getPackageName(), Context.MODE_PRIVATE).getString(StaticString.SP_CITY, "");
		System.out.println("citylist原来城市:"+city);
		if(city == null || city.isEmpty()){
			System.out.println("citylist定位城市");
			initLocationMap();//定位
		}else{
			System.out.println("citylist本地城市还原");
			address_texts.setText(city);
			listdata.clear();
			address_texts.setText(city);
			loadSelectArea();
			reload();
		}
	}
	/**
	 * Sends the label text as the city, so every caller sets address_texts before calling.
	 */
	private void loadSelectArea(){
		//cancle支持重复请求
		if(selectArea != null){
			selectArea.cancelRequests(baseactivity,true);
		}
		selectArea = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("city",address_texts.getText().toString());
		selectArea.post(baseactivity,"http://house-api.example//Mobile/Index/select_area",params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if(rd.isok){
					isloadArea = true;
					System.out.println("area:"+rd.result);
					echoSelectArea(rd.result);
				}else{
					// Any non-ok answer drops the old tree so stale areas from another city are
					// not resolved.
					selectAreaData = null;
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				selectAreaData = null;
			}
		});
	}
	/**
	 * 区域选择数据回调
	 * @param result
	 */
	private void echoSelectArea(String result){
		// Builds a tree whose first town and each town's first street are no-limit entries with id
		// -1, so row 0 means no limit at both levels. Two districts with three streets each give
		// three towns with four streets apiece.
		try {
			selectAreaData = new AreaModel();
			JSONArray arr = new JSONArray(result);
			AreaModel.AreaTown first_town = new AreaModel.AreaTown();
			first_town.name = "不限";
			first_town.id = -1;
			selectAreaData.towns.add(first_town);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject jo = (JSONObject) arr.get(i);
				AreaModel.AreaTown town = new AreaModel.AreaTown();
				town.name = jo.getString("name");
				town.id=jo.getInt("cid");
				JSONArray chilearr = jo.getJSONArray("subList");
				AreaModel.AreaStreet street_tem = new AreaModel.AreaStreet();
				street_tem.id = -1;
				street_tem.name = "不限";
				town.child.add(street_tem);
				for (int j = 0; j < chilearr.length(); j++) {
					JSONObject cjo = (JSONObject) chilearr.get(j);
					AreaModel.AreaStreet street = new AreaModel.AreaStreet();
					street.id=cjo.getInt("cid");
					street.name=cjo.getString("name");
					town.child.add(street);
				}
				selectAreaData.towns.add(town);
				System.out.println(i+":"+arr.get(i));
			}
			select_arealist.initData(selectAreaData);
		} catch (Exception e) {
			System.out.println("eeeee");
		}
	}
	/**
	 * 下拉框互斥最终
	 * @param id
	 */
	public void selectDownView(int id){
		for(int i=0;i<droplist.size();i++){
			if(droplist.get(i).getId() != id){
				droplist.get(i).check(false);
			}
		}
	}
	/**
	 * 下拉框显示控制器
	 *
	 */
	class SelectControler{
		private LinearLayout lastShow;//上一次显示的布局
		private Map<Integer, LinearLayout> map = new HashMap<Integer, LinearLayout>();
		public void add(LinearLayout item){
			map.put(item.getId(), item);
		}
		/**
		 * Toggles by current visibility; ids not added through add are ignored.
		 */
		public void select(int id){
			LinearLayout item = map.get(id);
			if(item != null){
				if(item.getVisibility() == View.VISIBLE){
					hide(id);
				}else{
					show(id);
				}
			}
		}
		public void show(int id){
			LinearLayout item = map.get(id);
			if(item != null){
				if(lastShow != null){
					lastShow.clearAnimation();
					lastShow.startAnimation(dropdown_out);
					lastShow.setVisibility(View.GONE);
				}
				lastShow = item;
				item.clearAnimation();
				item.startAnimation(dropdown_in);
				item.setVisibility(View.VISIBLE);
			}
		}
		/**
		 * Clears lastShow because the panel being hidden is the one that was shown.
		 */
		public void hide(int id){
			LinearLayout item = map.get(id);
			if(item != null){
				lastShow = null;
				item.clearAnimation();
				item.startAnimation(dropdown_out);
				item.setVisibility(View.GONE);
			}
		}
		/**
		 * Keeps lastShow set, so a later show(id) runs the out animation on that already hidden
		 * panel before showing the new one.
		 */
		public void hide(){
			if(lastShow != null){
				lastShow.clearAnimation();
				lastShow.startAnimation(dropdown_out);
				lastShow.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Created only in initLocationMap; onReceiveLocation and onDestroy use it.
	 */
	GeoCoder mSearch = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * 定位监听回调
	 *
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			 System.out.println("onReceiveLocation____");
			new MyLocationData.Builder()
			.accuracy(location.getRadius())
			.direction(100)
			.latitude(location.getLatitude())
			.longitude(location.getLongitude()).build();
			LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
			.location(ll));
		}
	}
	
	 @Override
	  public void onGetGeoCodeResult(GeoCodeResult result) {

	  }
	 /**
	  * Sent as the city in every request; it holds the saved preference value, which is empty when
	  * none is saved, or the located city.
	  */
	 private String city = null;
	 @Override
	  public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		 //百度地图解析出来经纬度断查询当前城市
		  if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			  Toast.makeText(baseactivity, "抱歉，未能找到结果",Toast.LENGTH_LONG).show();
		    return;
		  } else {
			 result.getAddress();
		    ReverseGeoCodeResult.AddressComponent address1 = result.getAddressDetail();
		    Toast.makeText(baseactivity,"定位到的城市:"+address1.city, Toast.LENGTH_LONG).show();
		     city = address1.city;
		     mLocClient.stop();//城市已定位到，停止定位
		     initHouse();
		  }
	  }
	 
		/**
		 * If the located city is not in citylist, a fixed default city is used and the notice is
		 * shown. Either way the city is saved, so the next start takes initCity's restore path.
		 */
		private void initHouse() {
			System.out.println("citylist比较的城市:"+city+"::"+citylist.size());
			boolean isin = false;
			for (int i = 0; i < citylist.size(); i++) {
				System.out.println(city+"::"+citylist.get(i));
				if(city.equals(citylist.get(i))){
					isin = true;
				}
			}
			System.out.println("是否在这个城市列表中citylist："+isin);
			if(!isin){
				city="深圳市";
				shownoArea();
			}
			SharedPreferences.Editor editor = baseactivity.getSharedPreferences(baseactivity.getPackageName(), Context.MODE_PRIVATE).edit();
			editor.putString(StaticString.SP_CITY, city);
			editor.commit();
			address_texts.setText(city);
			listdata.clear();
			System.out.println("重新加载");
			loadSelectArea();
			reload();
		}
	/**
	 * 地位设置
	 */
	protected void initLocationMap() {
		mLocClient = new LocationClient(baseactivity);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mSearch is created together with mLocClient in initLocationMap, so both exist when this
		// check passes.
		if(mLocClient != null){
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
			mSearch.destroy();
		}
	}

	/**
	 * Adds only filters set away from -1 or null. With a price range of 1000 to 2000 and nothing
	 * else set, the request carries city, price_max 2000, price_min 1000 and page 1.
	 */
	public void searchHome(final int page_int){
		//cancle支持重复请求
		if(searchhousepost != null){
			searchhousepost.cancelRequests(baseactivity,true);
		}
		searchhousepost = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("city",city);
		if(street_id!=-1){params.add("street", ""+street_id);}
		if(address_area_id!=-1){params.add("address_area", ""+address_area_id);}
		if(price_max!=-1){params.add("price_max", ""+price_max);}
		if(price_min!=-1){params.add("price_min", ""+price_min);}
		if(renting_method!=null){params.add("renting_method", renting_method);}
		if(area_min!=-1){params.add("area_min", ""+area_min);}
		if(area_max!=-1){params.add("area_max", ""+area_max);}
		if(type!=null){params.add("type", type);}
		params.add("page", ""+page_int);
		showLoadingText("正在匹配房源");
		System.out.println("参数:"+params);
		searchhousepost.post(baseactivity,"http://house-api.example//Mobile/Index/selectHouse",params,new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				// Only a first page swaps in the waiting panel; later pages keep the list visible
				// while the footer loads.
				if(page_int == 1){
					changeListshow(false);
					super.onStart();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				hideType(FOOTTYPE);
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if(rd.isok){
					// A first page clears listdata before parsing so new results replace old ones;
					// later pages append.
					if(page_int == 1){
						listdata.clear();
						loadsuccess(rd.result);
					}else{
						loadsuccess(rd.result);
					}
				}else{
					showLoadingText("获取失败");
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Toast.makeText(baseactivity, baseactivity.getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				showLoadingText("网络异常，获取失败");
			}
		});
		
	}
	
	/**
	 * -1 and null mean no limit; reload resets these fields, and searchHome leaves such fields out
	 * of the request.
	 */
	private  String renting_method = null;//租赁方式
	private int street_id=-1,address_area_id=-1;//街道
	private int price_min=-1,price_max=-1;//租金

	private String type = null;
	private int area_min=-1,area_max=-1;//面积
	private int search_page = 1;
	
	/**
	 * 房源区域选择筛选
	 */
	private HomeAreaSelectView.AreaSelectCallback areacallback = new HomeAreaSelectView.AreaSelectCallback() {
		@Override
		public void area2select(int position) {
			// When checkAreaStreet returns false the area filters are cleared and the search runs
			// at once; otherwise the district id is stored and the search waits for a street pick.
			if(!select_arealist.checkAreaStreet(selectAreaData,position)){
				address_area_id = -1;
				street_id = -1;
				searchHome(1);
				controler.hide();
			}else{
				address_area_id = select_arealist.getAddressAreaId(selectAreaData);
				street_id = -1;
			}
		}
		@Override
		public void area3select() {
			int aid = select_arealist.getAddressAreaId(selectAreaData);
			int sid = select_arealist.getAddressStreetId(selectAreaData);
			// A street id of -1, the no-limit street, clears only the street and keeps the
			// district id stored by area2select.
			if(sid ==-1){
				street_id = -1;
			}else{
				address_area_id = aid;
				street_id = sid;
			}
			searchHome(1);
			controler.hide();
		}
		@Override
		public void area1select() {
			System.out.println("area1select");
		}
	};
	/**
	 * 租金筛选监听器
	 */
	private HomeSearchMoneyView.SearchMoneyCallback moneyCallback = new HomeSearchMoneyView.SearchMoneyCallback() {
		@Override
		public void searchmoney(int startmoney, int endmoney, int model) {
			System.out.println(startmoney+"----"+endmoney+"-------"+model);
			// NOLIMIT clears both bounds; otherwise the given bounds are used, e.g. 1000 and 2000
			// send price_min 1000 and price_max 2000.
			if(model == HomeSearchMoneyView.NOLIMIT){
				price_min = -1;
				price_max = -1;
			}else{
				price_min = startmoney;
				price_max = endmoney;
			}
			controler.hide();
			searchHome(1);
		}
	};
	
}
