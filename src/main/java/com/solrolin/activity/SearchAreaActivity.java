/*
 * Searches rental listings by keyword within the city saved in shared preferences and shows the
 * results in a pull-to-refresh list. The search button empties the list and requests page 1.
 * Pulling the header reloads page 1, and pulling the footer asks for the next page until the
 * server's page count is reached. Each new request cancels the one before it. showdata appends the
 * parsed houses to listdata, which the HouseListAdapter displays, and updates page and page_count
 * from the reply. Tapping a row opens HouseShowActivity with that house's id after a delay, and
 * the avatar button leads to the personal centre or to login depending on the stored login state.
 */
package com.solrolin.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solrolin.adapter.HouseListAdapter;
import com.solrolin.adapter.SearchAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.model.HouseListItem;
import com.solrolin.ui.EmeijuApplication;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.solrolin.util.StaticString;
import com.solrolin.util.UserInfo;
import com.solrolin.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 搜索房源
 * 参数：city:城市。
 * keyword:搜索关键字。
 * page:页数。
 */
public class SearchAreaActivity extends BaseActivity implements View.OnClickListener ,PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener{
	//头像
	private ImageView user_logo;
	
	//Animation
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	
	//数据
	private  List<String> list = null;
	
	private  String[] str = {};
	//搜索输入框
	 private EditText searchtext = null;
	 
	 //列表适配器
	 private SearchAdapter searchaadapter = null;
	 
	 /**
	  * Client for the search request; it is cancelled and replaced by every new search, refresh or
	  * next-page load.
	  */
	 private AsyncHttpClient post = null;
	 private LoadingWindow loadingWindow = null;

	 private PopupWindow popupWindow;
	 
	 //搜索按钮
	 private Button search_but;
	 
	 
	 /**
	  * Keyword from the last button search, which header and footer refreshes reuse. A refresh
	  * therefore repeats that search and ignores any newer text in the box, and the field is null
	  * until the button is first pressed.
	  */
	 private String search = null;
	 
	 
	 /**
	  * page is the last page the server reported and page_count is the total page count. Both
	  * start at 1, are reset on each button search, and are overwritten from every successful
	  * reply in showdata.
	  */
	 private int page = 1;
	 private int page_count =1;
	 
	 /**
	  * Load type passed to search; only INITTYPE shows the loading window, while header and footer
	  * loads do not.
	  */
	 private static final int INITTYPE =0;
	 private static final int HEADTYEP =1;
	 private static final int FOOTTYPE =2;
	 
	 /**
	  * List passed to the adapter. It is emptied on a button search and on a successful page-1
	  * reply, and showdata appends to it.
	  */
	 private List<HouseListItem> listdata = new ArrayList<>();


	 private HouseListAdapter adapter;



	 private ListView listview;


	/**
	 * pull 相关
	 */
	private PullToRefreshView pullview;
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_search;
	}

	@Override
	protected void initView() {
		// The dismiss callback is empty, so closing the loading window does not cancel the search.
		loadingWindow = new LoadingWindow(this, new LoadingWindow.LoadingInterface() {
			
			@Override
			public void dismiss() {
				
			}
		});
		
		user_logo =(ImageView)super.getView(R.id.user_logo);
		//搜索输入框
		 searchtext = (EditText)super.getView(R.id.searchEdit);
		 
		 search_but = (Button)super.getView(R.id.search_but);

		listview = (ListView)findViewById(R.id.listview);
		adapter = new HouseListAdapter(listdata,SearchAreaActivity.this);
		listview.setAdapter(adapter);



		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			            @Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// The row is opened after EmeijuApplication.waittime, and position is looked up in
				// listdata only when the runnable runs.
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(SearchAreaActivity.this,HouseShowActivity.class);
						// The house id is sent as a string under "houseId".
						intent.putExtra("houseId",""+listdata.get(position).id);
						startActivity(intent);
					}
				},EmeijuApplication.waittime);
			            }
			        });

		pullview = (PullToRefreshView) super.getView(R.id.pullview);
		pullview.setOnFooterRefreshListener(this);
		pullview.setOnHeaderRefreshListener(this);
	}
	

	@Override
	protected void initEvent() {
		search_but.setOnClickListener(this);
		user_logo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.user_logo:
			//点击显示用户头像执行的代码
			UserInfo uf = DataUtil.getUserInfo(SearchAreaActivity.this);
			// When logged in, the screen sets MainActivity.isaddMe and closes. Otherwise it opens
			// login with LoginActivity.isfinish set.
			if(uf.islogin){
				//跳转到个人中心
				MainActivity.isaddMe = true;
				finish();
			}else{
				LoginActivity.isfinish = true;
				startActivity(new Intent(SearchAreaActivity.this,LoginActivity.class));
			}
			
			break;
		case R.id.search_but:
			//搜索
			String search = searchtext.getText().toString();

			// The old results are cleared before the request, so they do not stay visible while
			// the new search loads.
			listdata.clear();
			adapter.notifyDataSetChanged();

			this.search = search;

				page = 1;
				page_count =1;
				search(page,INITTYPE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo uf = DataUtil.getUserInfo(SearchAreaActivity.this);
		if(uf.islogin){
			if(uf.avatar!=null&&!uf.avatar.startsWith("http")){
				uf.avatar = "http://"+uf.avatar;
			}
			user_logo.setTag(uf.avatar);
			ImageLoader.getInstance().displayImage(uf.avatar, user_logo);
		}else{
			user_logo.setImageResource(R.drawable.user);
		}
	}
	
	
	
	/**
	 * 根据关键字搜索
	 * @param page_int 页码
	 * @param type 加载类型
	 */
	private void search(final int page_int,int type){
		// Only a button search shows the loading window; pull loads rely on the pull view.
		if(type==INITTYPE)
		loadingWindow.show(search_but);
		//取消上一次未完成的请求
		if(post != null){
			post.cancelRequests(SearchAreaActivity.this,true);
		}
		post = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		
		SharedPreferences sp =getSharedPreferences(getPackageName(),MODE_PRIVATE);
		// If no city has been saved, the beijin string resource is used.
		String city = sp.getString(StaticString.SP_CITY,getResources().getString(R.string.beijin));

			params.add("city", city);
		params.add("keyword", search);
		params.add("page",page_int+"");


		System.out.println("参数:"+params);
		
		post.post(SearchAreaActivity.this, "http://house.example//Mobile/Index/searchHouse", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				//检查返回结果是否正常
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if(rd.isok){

					// A page-1 reply replaces the list; any later page is appended to it.
					if(page_int==1){
						listdata.clear();
					}
					showdata(rd.result);
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(SearchAreaActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				if(responseBody!=null)
					System.out.println(new String(responseBody));
			}
			
			@Override
			public void onFinish(){
				// Runs whatever the outcome, so the loading window and both pull indicators are
				// reset no matter which load type started the request.
				loadingWindow.dismiss();
				super.onFinish();
				pullview.onHeaderRefreshComplete();
				pullview.onFooterRefreshComplete();
			}
			
		});
	}

	/**
	 * Expects an object with now_page, page_count and a houses array. Each house has smeta, name,
	 * house_id, address_area, price, area, renting_method, and a type string that itself holds a
	 * JSON array.
	 */
	private void showdata(String json) {
		try{
			JSONObject jo = new JSONObject(json);
			page = jo.getInt("now_page");
			page_count =  jo.getInt("page_count");
			JSONArray arr = jo.getJSONArray("houses");
			for(int i=0;i<arr.length();i++){
				JSONObject jotem = (JSONObject)arr.get(i);
				HouseListItem item = new HouseListItem();
				item.img = jotem.getString("smeta");
				item.name = jotem.getString("name");
				item.id = jotem.getInt("house_id");

				JSONArray typearr = new JSONArray(jotem.getString("type"));
				// Uses the first two elements of the type array; for example, a type of "[2,1]"
				// yields "2室1房".
				String r = typearr.get(0).toString()+"室"+typearr.get(1).toString()+"房";

				item.info =r;
				item.address = jotem.getString("address_area");
				// A price of "3000" becomes "3000元/月", and an area of "80" becomes "80平".
				item.money = jotem.getString("price")+"元/月";
				item.size = jotem.getString("area")+"平";
				item.type = jotem.getString("renting_method");

				listdata.add(item);
			}
			adapter.notifyDataSetChanged();
		}catch (Exception e){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		System.out.println(page+"----"+page_count);
		// With page 3 of 3, 4 > 3 shows "no more data" and ends the footer refresh; with page 2 of
		// 3, page 3 is requested.
		if((page+1)>page_count){
			Toast.makeText(SearchAreaActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
			pullview.onFooterRefreshComplete();
		}else{
			search(page+1,FOOTTYPE);
		}
		
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Page 1 is requested again with the last keyword; the list is replaced only if the reply
		// is successful.
		search(1,HEADTYEP);
	}
	
	private AsyncHttpClient gethousepost = null;
	/**
	 * 访问接口获取某个房源的详细信息
	 * @param id
	 */
	private void gethouseDetial(String id){
		if(gethousepost != null){
			gethousepost.cancelRequests(this, true);
		}
		gethousepost = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		params.add("uidpass", HttpUtil.Md5(DataUtil.getUserInfo(SearchAreaActivity.this).uid));
		params.add("house_id", id);
		
		System.out.println("params"+params);
		loadingWindow.show(search_but);
		gethousepost.post(SearchAreaActivity.this, "http://house.example//Mobile/House/houseInfo", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				//检查返回结果是否正常
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if(rd.isok){
					System.out.println(rd.result);
					Intent intent = new Intent(SearchAreaActivity.this,HouseShowActivity.class);
					
					intent.putExtra("house", rd.result);
					startActivity(intent);
				}else{
					Toast.makeText(SearchAreaActivity.this, getResources().getString(R.string.gethousedetial_error), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(SearchAreaActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				if(responseBody!=null)
					System.out.println(new String(responseBody));
			}
			
			@Override
			public void onFinish(){
				super.onFinish();
				loadingWindow.dismiss();
			}
			
		});
	}
		
}
