/*
 * Lets the user pick a city from a list of served cities, either by tapping a row, by filtering
 * with a search box, or by tapping the city that device location resolved to. Whichever city is
 * chosen is written to SharedPreferences under StaticString.SP_CITY, and then the screen finishes.
 * On each resume, a delayed initdata fills the list from the locally cached city set, or from the
 * server when that cache is empty. showdata parses the server reply and stores it back into the
 * cache. data is the list the adapter shows, and datasrc is the full unfiltered list that search
 * and selectLocation read. Separately, the location client reports a position every 5 s, and each
 * position is reverse geocoded so its city name fills the header's select_city text.
 */
package com.solrolin.activity;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.solrolin.adapter.SelectCityAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.ui.EmeijuApplication;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.solrolin.util.StaticString;
import com.solrolin.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 选择地址
 */
public class SelectCityActivity extends BaseActivity implements  View.OnClickListener ,OnGetGeoCoderResultListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{

	private LinearLayout title_left;
	private TextView select_city;
	private ListView listView;
	/**
	 * Rows the adapter displays; the adapter is built on this same list object, so it is always
	 * cleared and refilled in place and never reassigned, followed by notifyDataSetChanged.
	 */
	private List<String> data = new ArrayList<String>();
	/**
	 * Full city list kept apart from data so that filtering can shrink data and an empty query can
	 * restore it.
	 */
	private List<String> datasrc = new ArrayList<String>();
	private SelectCityAdapter adapter;
	private EditText searchEdit;
	private String area;
	private TextView title_bar_text;
	private PullToRefreshView pullview;

	
	private LoadingWindow loadingWindow;

	
	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_select_city;
	}

	@Override
	protected void initView() {
		loadingWindow = new LoadingWindow(this, new LoadingWindow.LoadingInterface() {

			@Override
			public void dismiss() {
				
			}
		});
		pullview = (PullToRefreshView) super.findViewById(R.id.pullview);
		title_left = (LinearLayout) super.findViewById(R.id.title_left);
		title_bar_text = (TextView) super.getView(R.id.title_bar_text);
		title_bar_text.setText(getResources().getString(R.string.select_city_title));
		listView = (ListView) super.getView(R.id.listview);
		// Built before the lists are filled; later changes to data reach the list only through
		// notifyDataSetChanged.
		adapter = new SelectCityAdapter(data, SelectCityActivity.this);
		LayoutInflater inflater = LayoutInflater.from(this);//取得LayoutInflater对象
		View hearderViewLayout = inflater.inflate(R.layout.item_list_city_head, null);
		searchEdit = (EditText) hearderViewLayout.findViewById(R.id.searchEdit);
		select_city = (TextView) hearderViewLayout.findViewById(R.id.select_city);
		// Header shows the saved city, or the default string resource when nothing has been saved
		// yet.
		hearderViewLayout.setClickable(false);
		//初始化加载已保存地址
		select_city.setText(getSharedPreferences(getPackageName(), MODE_PRIVATE)
									.getString(StaticString.SP_CITY, getResources().getString(R.string.beijin)));
		// The header takes list position 0, which shifts every data row down by one.
		listView.addHeaderView(hearderViewLayout);//添加头部listview
		listView.setAdapter(adapter);
		
		title_left.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header and is ignored; other rows map to data.get(position -
				// 1), so position 3 is data index 2, which also follows the current search filter.
				if(position != 0){
					Toast.makeText(SelectCityActivity.this, data.get(position-1), Toast.LENGTH_SHORT).show();
					select_city.setText(data.get(position-1));
					//将选择的地址存入SharedPreferences
					SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString(StaticString.SP_CITY, data.get(position - 1));
					// commit writes synchronously, so the value is stored before finish returns to
					// the previous screen.
					editor.commit();
					finish();
				}
			}
		});
		select_city.setOnClickListener(this);
		
		//注册下拉,上拉刷新
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterRefreshListener(this);
		//注册地址监听
		initLocationMap();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, after EmeijuApplication.waittime, so the list
		// is reloaded whenever the screen comes back to the foreground.
		getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {

				initdata();
				
			}
		}, EmeijuApplication.waittime);
	}
	
	
	private void initdata(){
		loadingWindow.show(listView);
		//先加载本地存储的信息
		datasrc.clear();
		data.clear();
		// Both lists receive the cached set; the two addAll calls keep them as separate lists.
		data.addAll(DataUtil.getCitySet(SelectCityActivity.this));
		datasrc.addAll(DataUtil.getCitySet(SelectCityActivity.this));
		// A non-empty cache is used without any network call; only an empty cache triggers the
		// server request.
		if(!data.isEmpty() && data.size() != 0){
			//数据不为空
			adapter.notifyDataSetChanged();
			loadingWindow.dismiss();
		}else{
			AsyncHttpClient post = new AsyncHttpClient();
			post.post(this,"http://api.example//Mobile/User/city_list", null,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					// The body is decoded with the platform default charset and wrapped by
					// HttpUtil.getResult; only isok decides between showing the data and a failure
					// toast.
					ResultData rd = HttpUtil.getResult(new String(responseBody));
					if (rd.isok) {
						showdata(rd.result);
					} else {
						Toast.makeText(SelectCityActivity.this, "获取失败",Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
					Toast.makeText(SelectCityActivity.this,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
					if (responseBody != null) {
						System.out.println(new String(responseBody));
					}
				}

				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish runs after both success and failure, so the loading window closes
					// in either case.
					loadingWindow.dismiss();
				}
				});
		}

	}
	
	private void showdata(String json){
		try {
			// Expects a JSON array of objects, each with a "name" string; e.g.
			// [{"name":"A"},{"name":"B"}] yields data and datasrc both equal to [A, B].
			JSONArray array = new JSONArray(json);
			data.clear();
			datasrc.clear();
			for(int i=0;i<array.length();i++){
				JSONObject jo = array.getJSONObject(i);
				data.add(jo.getString("name"));
				datasrc.add(jo.getString("name"));
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			System.out.println("解析json错误");
			// Any parse error returns early, so the cache is not rewritten and the adapter is not
			// notified.
			return;
		}
		try {
			// Saving datasrc makes the next initdata take the local branch and skip the network.
			DataUtil.saveCitySet(SelectCityActivity.this, datasrc);
		} catch (Exception e) {
			//不支持该api
			System.out.println("不支持该api");
		}
	}
	
	LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private LocationClientOption.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;
    
    /**
     * Creates a new location client and a new geocoder on every call, so callers must stop and
     * destroy the previous ones first, as onHeaderRefresh does.
     */
    protected void initLocationMap() {
        //定位初始化
        mLocClient = new LocationClient(this);//初始化定位
		mLocClient.registerLocationListener(myListener); // 注册监听函数
        
        //配置
        LocationClientOption option = new LocationClientOption();
        //设置是否使用gps
		option.setOpenGps(true);
		//设置返回的定位结果坐标系
		option.setCoorType("bd09ll");
		// A 5000 ms scan span gives repeated fixes, and each one starts another reverse geocode
		// that overwrites select_city.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		//启动定位
		mLocClient.start();
		
		//初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Bridges location to geocoding: each fix's latitude and longitude are sent to mSearch, whose
     * result arrives in onGetReverseGeoCodeResult.
     */
    public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
            System.out.println("onReceiveLocation____");
            new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
                    
            //获取经、纬度
            LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
            
            //反查地址数据
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
		}
    }
    
    /**
     * 以下是搜索模块回调方法，这里使用反地址解析
     */
    GeoCoder mSearch = null; 
    
	//反地址解析监听---》解析后得到地址数据
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or any error code keeps the previous header text and only shows a toast.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(SelectCityActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		
		area = result.getAddress();
		
		ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
		
		Toast.makeText(this, "定位到的城市:"+addressDetail.city, Toast.LENGTH_LONG).show();
		
		// Replaces the header text with the located city, which selectLocation then checks against
		// datasrc.
		select_city.setText(addressDetail.city);
		
	}

	//地址解析监听，未使用
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	
	/*
	 * 搜索监听
	 */
	private TextWatcher searchwatch = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// An empty query restores the full list; any other text filters datasrc into data.
			if(s == null || s.toString().isEmpty()){
				initCity();
				adapter.notifyDataSetChanged();
			}else{
				SelectCityActivity.this.searchCity(s.toString());
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
		
	};
	
	/**
	 * Restores data to a full copy of datasrc, dropping any filter.
	 */
	private void initCity() {
		data.clear();
		data.addAll(datasrc);
	}
	
	@Override
	protected void initEvent() {
		// Registered here rather than in initView, although searchEdit is created there.
		searchEdit.addTextChangedListener(searchwatch);
	}
	
	/**
	 * 搜索城市
	 * @param q 查询词
	 */
	public void searchCity(String q){
		// Case-sensitive substring match that keeps source order; with datasrc [Hangzhou, Suzhou,
		// Beijing], q "zhou" leaves data as [Hangzhou, Suzhou].
		data.clear();
		for(int i=0;i<datasrc.size();i++){
			if(datasrc.get(i).contains(q)){
				data.add(datasrc.get(i));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.select_city:
			selectLocation();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择定位到的城市，需已开通服务
	 */
	private void selectLocation(){
		Toast.makeText(this, select_city.getText(), Toast.LENGTH_SHORT).show();
		//判断所在位置是否开通
		boolean isin = false;
		// Treats the city as served if any datasrc entry contains the header text, e.g. an entry
		// "Beijing City" matches "Beijing"; the loop does not stop at the first match.
		for(int i=0;i<datasrc.size();i++){
			if(datasrc.get(i).contains(select_city.getText())){
				isin = true;
			}
		}
		if(!isin){
			//未开通
			Toast.makeText(this, "该城市暂未开通服务", Toast.LENGTH_SHORT).show();
		}else{
			//已开通
			//将选择的地址存入SharedPreferences
			SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Stores the header text itself, not the matching datasrc entry.
			editor.putString(StaticString.SP_CITY, select_city.getText().toString());
			editor.commit();
			finish();
		}
	}
	
	
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		//停止上次的定位，再次注册地址监听---》获取经纬度---》解析为城市名称
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mSearch.destroy();
		initLocationMap();
		//重新加载
		
		reloaddata();
		
	}

	
	/**
	 * Sends the same request as initdata but ignores the local cache, and ends the pull-down
	 * header instead of the loading window.
	 */
	private void reloaddata(){
		AsyncHttpClient post = new AsyncHttpClient();
		post.post(this,"http://api.example//Mobile/User/city_list", null,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if (rd.isok) {
					showdata(rd.result);
				} else {
					Toast.makeText(SelectCityActivity.this, "获取失败",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
				Toast.makeText(SelectCityActivity.this,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
				if (responseBody != null) {
					System.out.println(new String(responseBody));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				pullview.onHeaderRefreshComplete();
			}
			});
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Nothing loads on pull-up; the footer is closed at once.
		pullview.onFooterRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//退出时停止定位，释放搜索模块
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		mSearch.destroy();
	}


	
}
