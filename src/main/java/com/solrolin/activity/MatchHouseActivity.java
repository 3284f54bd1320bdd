/*
 * Shows a paged, pull-to-refresh list of houses the server matches to the condition id passed in
 * the intent, and opens a house's detail screen when a row is tapped. initView reads the "did" and
 * "status" extras, binds the shared listdata list to a HouseListAdapter and asks for page 1.
 * getdata posts the request, showdata parses each page's JSON into HouseListItem rows appended to
 * listdata, and showNoList swaps between the empty view and the list. Header pulls reload page 1
 * and clear the list once a response succeeds; footer pulls ask for the page after the server's
 * last reported now_page, stopping once page_count is reached.
 */
package com.solrolin.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.adapter.HouseListAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.model.HouseListItem;
import com.solrolin.ui.EmeijuApplication;
import com.solrolin.util.DataUtil;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MatchHouseActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		AdapterView.OnItemClickListener {

	/**
	 * Renders listdata directly, so every change to that list must be followed by
	 * notifyDataSetChanged.
	 */
	HouseListAdapter adapter = null;
	private LinearLayout lucency;
	private ListView listView;
	/**
	 * Backing rows shared with the adapter: showdata appends, a successful header refresh clears,
	 * and row taps index into it by list position.
	 */
	private List<HouseListItem> listdata = new ArrayList<HouseListItem>();
	private PullToRefreshView pullview;
	private LinearLayout nolist;
	private LinearLayout prebar;
	/**
	 * Client of the newest request; each request first cancels requests this activity still has
	 * pending on the previous client.
	 */
	private AsyncHttpClient post = null;
	private LoadingWindow loadingWindow;
	/**
	 * Values for getdata's type: only HEADTYEP changes behaviour here, clearing the list before
	 * new rows are shown, so the initial load and footer loads append.
	 */
	private final static int INITTYPE = 0;
	private final static int HEADTYEP = 1;
	private final static int FOOTTYPE = 2;

	/**
	 * Condition id from the "did" intent extra, sent to the server as condition_id.
	 */
	private String did;

	private TextView show_nolist_title = null;

	/**
	 * Both are overwritten from the server's page_count and now_page in showdata. For example,
	 * after now_page 2 of page_count 3, a footer pull asks for page 3; after page 3 it only shows
	 * a toast.
	 */
	private int page_count = 0;
	private int page = 1;
	/**
	 * Only the value "1" lets getdata contact the server; any other value shows the empty view
	 * with its own message.
	 */
	private String status;

	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_match_house;
	}

	@Override
	protected void initView() {
		// Overlay shown over the list while a house detail request runs; its dismiss callback does
		// nothing extra.
		loadingWindow = new LoadingWindow(MatchHouseActivity.this,
				new LoadingWindow.LoadingInterface() {

					@Override
					public void dismiss() {
					}
				});
		// Read before getdata at the end of this method, which needs both values.
		did = getIntent().getStringExtra("did");
		status = getIntent().getStringExtra("status");
		show_nolist_title = (TextView) super
				.findViewById(R.id.show_nolist_title);
		nolist = (LinearLayout) super.findViewById(R.id.nolist);
		lucency = (LinearLayout) super.findViewById(R.id.lucency);
		pullview = (PullToRefreshView) super.findViewById(R.id.pullview);
		listView = (ListView) super.findViewById(R.id.listview);
		prebar = (LinearLayout) super.findViewById(R.id.prebar);
		// Stretches the activity window to the full screen in both directions.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		adapter = new HouseListAdapter(listdata, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Type 0 appends, which is enough because listdata is still empty.
		getdata(1, 0);
	}

	@Override
	protected void initEvent() {
		pullview.setOnFooterRefreshListener(this);
		pullview.setOnHeaderRefreshListener(this);
		// Tapping the lucency area closes the screen through onClick.
		lucency.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lucency:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the page request; on an isok result it optionally clears and then hands the result to
	 * showdata, otherwise it shows the empty view. A network failure only shows a toast and leaves
	 * the current rows.
	 */
	public void getdata(final int page, final int type) {
		if (status.equals("1")) {
			if (post != null) {
				post.cancelRequests(this, true);
			}
			post = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			UserInfo uf = DataUtil.getUserInfo(MatchHouseActivity.this);
			params.add("condition_id", did);
			params.add("page", page + "");
			// The account is identified by the uid hashed with HttpUtil.Md5, not by the raw uid.
			params.add("uidpass", HttpUtil.Md5(uf.uid));
			System.out.println("参数:" + params);
			// Set before the request so the empty view, if shown, carries the no-match text.
			show_nolist_title.setText("匹配不到合适的房源");
			post.post(MatchHouseActivity.this,
					"http://house.example//Mobile/House/customizationList",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							ResultData rd = HttpUtil.getResult(new String(responseBody));
							if (rd.isok) {
								// Clearing only after a successful response keeps the old rows on
								// screen if a header refresh fails.
								if (type == HEADTYEP) {
									listdata.clear();
								}
								showdata(rd.result);
							} else {
								showNoList(true);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(
									MatchHouseActivity.this,
									MatchHouseActivity.this.getResources()
											.getString(R.string.net_error),
									Toast.LENGTH_SHORT).show();
							if (responseBody != null) {
								System.out.println(new String(responseBody));
							}
						}

						// Runs after success or failure, so the progress bar is always replaced by
						// the list and both refresh animations end, whichever pull started the
						// request.
						@Override
						public void onFinish() {
							super.onFinish();
							prebar.setVisibility(View.GONE);
							pullview.setVisibility(View.VISIBLE);
							pullview.onHeaderRefreshComplete();
							pullview.onFooterRefreshComplete();
						}
					});
		} else {
			showNoList(true);
			show_nolist_title.setText("您的房源暂未处理");
		}
	}

	/**
	 * A page with page_count 0 shows the empty view; otherwise each house becomes a row. The
	 * "type" field is itself a JSON array string whose first two entries form the room text, so
	 * "[2,1]" becomes "2室1房"; price gets "元/月" and area "平" appended. A JSONException is only
	 * printed.
	 */
	public void showdata(String json) {
		JSONObject object;
		try {
			object = new JSONObject(json);
			page_count = object.getInt("page_count");
			// Paging follows the server's now_page, so onFooterRefresh advances from the page
			// actually returned.
			page = object.getInt("now_page");

			if (page_count == 0) {
				showNoList(true);
			} else {
				showNoList(false);
				JSONArray houses = object.getJSONArray("houses");
				for (int i = 0; i < houses.length(); i++) {
					HouseListItem item = new HouseListItem();
					item.img = houses.getJSONObject(i).getString("smeta");
					item.name = houses.getJSONObject(i).getString("name");
					item.id = houses.getJSONObject(i).getInt("house_id");
					String type = houses.getJSONObject(i).getString("type");
					JSONArray typearr = new JSONArray(type);
					String t = typearr.get(0) + "室" + typearr.get(1) + "房";
					item.info = t;
					item.address = houses.getJSONObject(i).getString(
							"address_area");
					item.money = houses.getJSONObject(i).getString("price")
							+ "元/月";
					item.size = houses.getJSONObject(i).getString("area")
							+ "平";
					item.type = houses.getJSONObject(i).getString(
							"renting_method");
					listdata.add(item);
				}
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The progress bar is hidden in both branches; only the list and the empty view swap.
	 */
	public void showNoList(boolean isshow) {
		if (isshow) {
			nolist.setVisibility(View.VISIBLE);
			prebar.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		} else {
			prebar.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			nolist.setVisibility(View.GONE);
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		int what = msg.what;
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		getdata(1, HEADTYEP);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		System.out.println(page + "---" + page_count);
		// Example: with page 3 and page_count 3, 4 > 3 gives a toast. No request goes out here, so
		// the footer animation must be ended directly; onFinish would not run.
		if (page + 1 > page_count) {
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			pullview.onFooterRefreshComplete();
		} else {
			getdata(page + 1, FOOTTYPE);

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// The detail screen opens after EmeijuApplication.waittime. It receives the house id as a
		// string and IntentlinkCall false.
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent(MatchHouseActivity.this,
						HouseShowActivity.class);
				intent.putExtra("houseId", "" + listdata.get(position).id);
				intent.putExtra("IntentlinkCall", false);
				startActivity(intent);
			}
		}, EmeijuApplication.waittime);

	}

	/**
	 * Reuses the post field, so it cancels a pending list request. On success it passes the whole
	 * result JSON to HouseShowActivity as the "house" extra.
	 */
	private void gethouseDetial(String id) {
		if (post != null) {
			post.cancelRequests(this, true);
		}
		post = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("uidpass",
				HttpUtil.Md5(DataUtil.getUserInfo(this).uid));
		params.add("house_id", id);
		System.out.println("params" + params);
		loadingWindow.show(listView);
		post.post(this, "http://house.example//Mobile/House/houseInfo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						ResultData rd = HttpUtil.getResult(new String(responseBody));
						if (rd.isok) {
							System.out.println(rd.result);
							Intent intent = new Intent(MatchHouseActivity.this,
									HouseShowActivity.class);
							intent.putExtra("house", rd.result);
							startActivity(intent);
						} else {
							Toast.makeText(
									MatchHouseActivity.this,
									MatchHouseActivity.this
											.getResources()
											.getString(
													R.string.gethousedetial_error),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(
								MatchHouseActivity.this,
								MatchHouseActivity.this.getResources()
										.getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						if (responseBody != null) {
							System.out.println(new String(responseBody));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Called after success or failure, so the loading overlay never stays up.
						loadingWindow.dismiss();
					}
				});
	}
}
