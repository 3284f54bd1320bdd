/*
 * Shows the current user's houses as a paged pull-to-refresh list loaded from the server through
 * initData. A page-1 response rebuilds the list and adapter in createListdata, and any later page
 * is appended by addListData. A header pull reloads page 1, and a footer pull asks for page+1
 * until page_count is reached; postafter then ends the matching animation. A long press stores
 * delposition and opens a confirm window, and confirming posts a delete that removes that row on
 * success. The static isloadFirst flag forces a page-1 reload on the next onResume or onShow.
 */
package com.solrolin.fragment;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.activity.AddHouseActivity;
import com.solrolin.activity.EditHouseActivity;
import com.solrolin.activity.HouseShowActivity;
import com.solrolin.adapter.HouseListAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.framework.TitleLayoutView;
import com.solrolin.model.HouseListItem;
import com.solrolin.ui.EmeijuApplication;
import com.solrolin.util.DataUtil;
import com.solrolin.util.DelListWindow;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.solrolin.util.UserInfo;
import com.solrolin.view.PullToRefreshView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddListFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshView.OnFooterRefreshListener, PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Loading indicator shown during the first load or a reload, and hidden once either the list
	 * or the reload prompt is shown.
	 */
	private LinearLayout prebar;
	
	/**
	 * Shown in place of the list when the first load fails or the list comes back empty; its
	 * reload button retries.
	 */
	private LinearLayout reload_layout;

	private TextView reload;
	
	public static boolean isload = false;
	
	private DelListWindow delListWindow;

	private PullToRefreshView pullview;

	private ListView listview = null;

	private List<HouseListItem> listdata = new ArrayList<HouseListItem>();

	HouseListAdapter adapter = null;

	private LoadingWindow loadingWindow;// 加载动画
	
	/**
	 * Client for list requests only, kept apart from post so a delete or detail request never
	 * cancels a page load, and the reverse.
	 */
	private AsyncHttpClient getlistpost = null;

	/**
	 * Last page loaded successfully. It changes only on a successful response, so a failed footer
	 * load retries the same page.
	 */
	int page = 1;

	/**
	 * Total pages reported by the server; footer pulls stop once page reaches it.
	 */
	int page_count = 1;
	
	/**
	 * Row index chosen by the last long press, read back when the delete is confirmed.
	 */
	private int delposition = 0;

	/**
	 * Request kinds passed to initData and postafter; they pick which refresh animation ends and
	 * whether a failure shows the reload prompt.
	 */
	private static final int INITTYPE = 0;

	private static final int HEADTYEP = 1;

	private static final int FOOTTYPE = 2;

	/**
	 * Shared by delete and detail requests, so starting either one cancels any of them still
	 * running.
	 */
	private AsyncHttpClient post;

	/**
	 * Set elsewhere to ask for a fresh page-1 load on the next onResume or onShow; createListdata
	 * clears it.
	 */
	public static boolean isloadFirst = false;
	
	private boolean isloadData = false;
	
	@Override
	protected void initView() {

		reload_layout = super.getView(R.id.reload_layout);
		reload = super.getView(R.id.reload);
		
		prebar = super.getView(R.id.prebar);
		listview = super.getView(R.id.listview);
		pullview = super.getView(R.id.pullview);
		pullview.setOnFooterRefreshListener(this);
		pullview.setOnHeaderRefreshListener(this);

		listdata = new ArrayList<HouseListItem>();

		loadingWindow = new LoadingWindow(baseactivity,
				new LoadingWindow.LoadingInterface() {

					@Override
					public void dismiss() {

					}
				});
		
		delListWindow=new DelListWindow(baseactivity,new DelListWindow.DelCalback() {
			
			// Confirming deletes the row picked by the long press, since delposition was set just
			// before the window opened.
			@Override
			public void del() {
				HouseListItem houseListItem = listdata.get(delposition);
				delHouseItem(houseListItem.id + "",delposition);
			}
			
			@Override
			public void cancl() {
				
			}
		});
		reload.setOnClickListener(this);
		
		// The first load uses INITTYPE, so a failure shows the reload prompt instead of leaving a
		// blank list.
		initData(page, INITTYPE);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_fanglist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The add icon installed in onShow uses the title bar's right id.
		case TitleLayoutView.RIGHTID:
			baseactivity.startActivity(new Intent(baseactivity,
					AddHouseActivity.class));
			break;
		// Retry after a failed or empty load: show the progress bar again and request the current
		// page value.
		case R.id.reload:
			prebar.setVisibility(View.VISIBLE);
			reload_layout.setVisibility(View.GONE);
			initData(page, INITTYPE);
			break;
		}
	}

	@Override
	public String getTitle() {
		return baseactivity.getResources().getString(R.string.my_house_title);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isloadFirst) {
			prebar.setVisibility(View.VISIBLE);
			// The assignment page = 1 resets the field before the call, so the next footer pull
			// counts on from the fresh first page.
			initData(page = 1, INITTYPE);
		}
	}

	@Override
	public void onShow() {
		System.out.println("main-addlist");
		super.onShow();
		final float scale = getActivity().getResources().getDisplayMetrics().density;
		
		// Converts 60dp to pixels, rounding half up: at density 2.0, 60*2+0.5=120.5, which
		// truncates to 120px.
		int r_t = (int) (60 * scale + 0.5f); // 高
		int r_w = (int) (60 * scale + 0.5f); // 宽

		int padv = (int) (10 * scale + 0.5f);

		ImageView right = new ImageView(baseactivity);
		right.setScaleType(ImageView.ScaleType.CENTER);
		// Left padding is doubled, 20dp against 10dp on the other sides, which is 40px against
		// 20px at density 2.0.
		right.setPadding(padv*2, padv, padv, padv);// 放入边距
		right.setLayoutParams(new ViewGroup.LayoutParams(r_w, r_t));
		right.setClickable(true);
		right.setImageResource(R.drawable.icon_add);
		super.setRightCustomView(right, this);
		baseactivity.showBarIndex(1);
		
		if(isloadFirst){
			prebar.setVisibility(View.VISIBLE);
			initData(page = 1,INITTYPE);
		}
	}

	/**
	 * Posts a delete for one house and, on success, drops the row at the position captured when
	 * the confirm fired.
	 */
	private void delHouseItem(String id,final int position) {

		loadingWindow.show(listview);
		
		if (post != null) {
			post.cancelRequests(baseactivity, true);
		}
		UserInfo uf = DataUtil.getUserInfo(baseactivity);
		post = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The id is sent as a one-element JSON string array, so id 42 becomes ["42"].
		params.add("house_id", "[\""+id+"\"]");
		params.add("uidpass", HttpUtil.Md5(uf.uid));
		post.post(baseactivity, "http://api.house.example//Mobile/House/deleteHouse", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResultData rd = HttpUtil.getResult(new String(
								responseBody));
						if (rd.isok) {
							listdata.remove(position);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(baseactivity, "删除失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(
								baseactivity,
								baseactivity.getResources().getString(
										R.string.net_error), Toast.LENGTH_SHORT).show();
						if(responseBody!=null){
							System.out.println(new String(responseBody));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadingWindow.dismiss();
						// Deleting the last row leaves nothing to show, so the list is swapped for
						// the reload prompt.
						if(listdata.size()==0){
							pullview.setVisibility(View.GONE);
							reload_layout.setVisibility(View.VISIBLE);
							prebar.setVisibility(View.GONE);
						}
					}

				});
	}
	
	

	/**
	 * Loads one house's details and opens EditHouseActivity with the raw result string as the
	 * houseData extra; a network failure only shows a toast.
	 */
	private void getHouseData1(int id) {
		System.out.println("houseid获取:"+id);
		loadingWindow.show(listview);
		if (post != null) {
			post.cancelRequests(baseactivity, true);
		}
		post = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		UserInfo uf = DataUtil.getUserInfo(baseactivity);
		params.add("uidpass",HttpUtil.Md5(uf.uid));
		params.add("house_id",id+"");
		post.post(baseactivity, "http://api.house.example//Mobile/House/houseInfo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResultData rd = HttpUtil
								.getResult(new String(responseBody));
						if (rd.isok) {
							System.out.println(rd.result);
							Intent intent = new Intent(baseactivity,
									EditHouseActivity.class);
							intent.putExtra("houseData", rd.result);
							baseactivity.startActivity(intent);
						}else{
							System.out.println("ffffffffff");
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(
								baseactivity,
								baseactivity.getResources().getString(
										R.string.net_error), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						loadingWindow.dismiss();
					}
				});
	}

	// 滑动底部事件
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		System.out.println(page + "---" + page_count);
		// Stops at the last page. With page 2 of page_count 2, 3 > 2 shows the no-more-data toast
		// and ends the footer animation; with page 1 of 3 it requests page 2.
		if (page + 1 > page_count) {
			Toast.makeText(baseactivity, "没有更多数据", Toast.LENGTH_SHORT).show();
			pullview.onFooterRefreshComplete();
		} else {
			initData(page + 1, FOOTTYPE);
		}
	}

	// 滑动头部事件
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A header pull always reloads page 1, which rebuilds the list through createListdata.
		int curpage = 1;
		initData(curpage, HEADTYEP);
	}

	@Override
	public void getResult(Message msg) {
		Toast.makeText(baseactivity, "xxxxxx:" + msg.what, Toast.LENGTH_SHORT).show();
		switch (msg.what) {
		case HEADTYEP:
			adapter.notifyDataSetChanged();
			pullview.onHeaderRefreshComplete();
			break;
		case FOOTTYPE:
			adapter.notifyDataSetChanged();
			pullview.onFooterRefreshComplete();
			break;
		case 3:
			prebar.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Posts a list request for page_index with the user's uid and its HttpUtil.Md5 form; a new
	 * call cancels any list request still running.
	 */
	public void initData(final int page_index, final int type) {
		if (getlistpost != null) {
			getlistpost.cancelRequests(baseactivity, true);
		}
		
		getlistpost = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("page", page_index + "");
		UserInfo uf = DataUtil.getUserInfo(baseactivity);
		params.put("uidpass", HttpUtil.Md5(uf.uid));
		params.put("uid", uf.uid);
		System.out.println("参数："+page_index+"-----"+uf.uid);
		getlistpost.post(baseactivity, "http://api.house.example//Mobile/House/my_house_list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResultData rd = HttpUtil.getResult(new String(
								responseBody));
						if (rd.isok) {
							System.out.println(rd.result);
							// The page field advances only on success. Page 1 replaces the list,
							// and any other page appends to it.
							AddListFragment.this.page = page_index;
							if (page_index == 1) {
								createListdata(rd.result);
								
							} else {
								addListData(rd.result);
							}
						}else{
							Toast.makeText(baseactivity, "获取数据失败", Toast.LENGTH_SHORT).show();
							// Only the first load falls back to the reload prompt; a pull refresh
							// keeps the rows already shown.
							if(type==INITTYPE){
								reload_layout.setVisibility(View.VISIBLE);
								prebar.setVisibility(View.GONE);
							}
						}
						// Ends the pull animation whether or not the server reported success.
						postafter(type);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println(error.toString());
						if(responseBody!=null){
							System.out.println(new String(responseBody));
						}
						if(type==INITTYPE){
							reload_layout.setVisibility(View.VISIBLE);
							prebar.setVisibility(View.GONE);
						}
						
						postafter(type);
					}
				});
	}

	/**
	 * Replaces listdata with the parsed page, builds a new adapter and row handlers, then shows
	 * the list, or the reload prompt when no rows were parsed.
	 */
	public void createListdata(String data) {
		listdata.clear();
		try {
			JSONObject jo = new JSONObject(data);
			int now_page = jo.getInt("now_page");
			// The server's now_page overrides the index that was requested.
			this.page = now_page;
			JSONArray houses = jo.getJSONArray("houses");
			page_count = jo.getInt("page_count");
			for (int i = 0; i < houses.length(); i++) {
				HouseListItem item = new HouseListItem();
				item.img = houses.getJSONObject(i).getString("smeta");
				item.name = houses.getJSONObject(i).getString("name");
				item.id = houses.getJSONObject(i).getInt("house_id");
				String type = houses.getJSONObject(i).getString("type");
				// The type field holds a JSON array string, and its first two entries form the
				// summary: [2,1] gives 2室1房.
				JSONArray typearr = new JSONArray(type);
				String t = typearr.get(0) + "室" + typearr.get(1) + "房";
				item.info = t;
				item.address = houses.getJSONObject(i)
						.getString("address_area");
				// Price and area get unit suffixes, so a price of 1500 becomes 1500元/月.
				item.money = houses.getJSONObject(i).getString("price") + "元/月";
				item.size = houses.getJSONObject(i).getString("area") + "平";
				item.type = houses.getJSONObject(i).getString("renting_method");
				listdata.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		adapter = new HouseListAdapter(listdata, baseactivity);

		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Opening the detail screen waits EmeijuApplication.waittime on the fragment
				// handler, and position is looked up in listdata only when the delay ends.
				getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						Intent intent = new Intent(baseactivity,
								HouseShowActivity.class);
						intent.putExtra("houseId",
								listdata.get(position).id + "");
						intent.putExtra("isedit", "1");
						baseactivity.startActivity(intent);
					}
				}, EmeijuApplication.waittime);
			}
		});
		
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				delposition = i;
				delListWindow.setTitle("是否删除\""+listdata.get(i).name+"\"这条房源信息");
				delListWindow.show(prebar);
				// Returning true consumes the long press, so the item click does not also fire.
				return true;
			}
		});
		// Clearing the flag stops onResume and onShow from reloading again.
		isloadFirst = false;
		if(listdata.size()==0){
			pullview.setVisibility(View.GONE);
			reload_layout.setVisibility(View.VISIBLE);
			prebar.setVisibility(View.GONE);
		}else{
			pullview.setVisibility(View.VISIBLE);
			reload_layout.setVisibility(View.GONE);
			prebar.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends the parsed page to listdata and refreshes the adapter built by an earlier page-1
	 * load. The page field was already set by initData's success handler.
	 */
	public void addListData(String data) {
		try {
			JSONObject jo = new JSONObject(data);

			jo.getInt("now_page");

			JSONArray houses = jo.getJSONArray("houses");
			// page_count is refreshed so footer pulls see the server's current total.
			page_count = jo.getInt("page_count");

			for (int i = 0; i < houses.length(); i++) {
				HouseListItem item = new HouseListItem();
				item.img = houses.getJSONObject(i).getString("smeta");
				item.name = houses.getJSONObject(i).getString("name");
				item.id = houses.getJSONObject(i).getInt("house_id");
				String type = houses.getJSONObject(i).getString("type");
				JSONArray typearr = new JSONArray(type);
				String t = typearr.get(0) + "室" + typearr.get(1) + "房";
				item.info = t;
				item.address = houses.getJSONObject(i)
						.getString("address_area");
				item.money = houses.getJSONObject(i).getString("price") + "元/月";
				item.size = houses.getJSONObject(i).getString("area") + "平";
				item.type = houses.getJSONObject(i).getString("renting_method");
				listdata.add(item);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * INITTYPE has no animation to end; createListdata or the failure branch hides the progress
	 * bar instead.
	 */
	public void postafter(final int type) {
		if (type == INITTYPE) {
		} else if (HEADTYEP == type) {
			pullview.onHeaderRefreshComplete();
		} else if (FOOTTYPE == type) {
			pullview.onFooterRefreshComplete();
		}
	}

}
