/*
 * Lists the user's saved houses page by page with pull-to-refresh, opens a house on tap, and
 * removes a saved house after a long press is confirmed in a DelListWindow. getdata posts a page
 * request and show appends the parsed rows to listdata, which the HouseListAdapter renders. page
 * is advanced before a footer request and stepped back if that request fails. A long press stores
 * the row index in delposition for the dialog's del callback, which calls cancalCollect to tell
 * the server and drop the row on success. Setting the static isload flag makes the next onResume
 * reload from page 1.
 */
package com.solrolin.activity;

import android.content.Intent;
import android.view.View;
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

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity implements
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener, View.OnClickListener {

	/**
	 * Renders listdata, so every change to that list is followed by notifyDataSetChanged.
	 */
	private HouseListAdapter adapter;
	private LinearLayout title_left;
	/**
	 * Looked up from the same R.id.listview as listView, so both fields refer to one view.
	 */
	private ListView listview = null;
	private List<HouseListItem> listdata = new ArrayList<HouseListItem>();
	private LinearLayout nolist = null;
	/**
	 * Each kind of request has its own client (list, detail, cancel-collect via post), so
	 * replacing one only cancels that client's pending requests.
	 */
	private AsyncHttpClient getlistpost = null;
	private AsyncHttpClient gethousepost = null;
	private TextView title_bar_text;

	private PullToRefreshView pullview;
	private LinearLayout prebar;
	private LoadingWindow loadingWindow;
	private final static int INITTYPE = 0;
	private final static int HEADTYEP = 1;
	private final static int FOOTTYPE = 2;
	/**
	 * page_count starts at 1, so a footer pull before the first response gives the no-more-data
	 * toast instead of asking for page 2.
	 */
	int page = 1;
	int page_count = 1;
	/**
	 * The list that holds the adapter and both listeners, and anchors the loading overlay.
	 */
	private ListView listView;
	private AsyncHttpClient post;
	/**
	 * Read and cleared only in onResume: when true, the progress bar is shown and the list is
	 * reloaded from page 1.
	 */
	public static boolean isload = false;
	private DelListWindow delListWindow;

	/**
	 * Stays -1 until a long press, which sets the row index that the del callback later reads.
	 */
	private int delposition = -1;

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_mycollection;
	}

	@Override
	protected void initView() {
		loadingWindow = new LoadingWindow(MyCollectionActivity.this,
				new LoadingWindow.LoadingInterface() {

					@Override
					public void dismiss() {
					}
				});
		// del removes the house at the delposition stored by the last long press; cancl leaves the
		// list unchanged.
		delListWindow = new DelListWindow(this, new DelListWindow.DelCalback() {

			@Override
			public void del() {
				HouseListItem item = listdata.get(delposition);
				cancalCollect("" + item.id, delposition);
			}

			@Override
			public void cancl() {

			}
		});

		nolist = (LinearLayout) super.getView(R.id.nolist);
		prebar = (LinearLayout) super.getView(R.id.prebar);
		listview = (ListView) super.getView(R.id.listview);
		pullview = (PullToRefreshView) super.getView(R.id.pullview);
		// The refresh listeners are attached here; initEvent only wires the back button.
		pullview.setOnFooterRefreshListener(this);
		pullview.setOnHeaderRefreshListener(this);

		title_bar_text = (TextView) super.findViewById(R.id.title_bar_text);
		title_bar_text.setText(this.getResources().getString(
				R.string.me_mycollection));
		title_left = (LinearLayout) super.getView(R.id.title_left);

		listView = (ListView) super.getView(R.id.listview);
		adapter = new HouseListAdapter(listdata, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				final int position = pos;
				// The detail screen opens after EmeijuApplication.waittime, with only the house id
				// as a string extra.
				getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(MyCollectionActivity.this,
								HouseShowActivity.class);
						intent.putExtra("houseId", ""
								+ listdata.get(position).id);
						startActivity(intent);
					}
				}, EmeijuApplication.waittime);

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Returning true consumes the long press, so the item click does not also open the
				// house.
				delposition = position;
				delListWindow.setTitle("是否取消收藏\"" + listdata.get(position).name
						+ "\"这条房源信息");
				// The confirm popup is anchored on the prebar view, with the house name quoted in
				// its title.
				delListWindow.show(prebar);
				return true;
			}
		});
		// INITTYPE clears listdata before the first page is shown.
		getdata(page, INITTYPE);
	}

	/**
	 * The page parameter shadows the field. INITTYPE and HEADTYEP clear the list after a
	 * successful response, and FOOTTYPE appends. A result that is not isok changes nothing and
	 * shows no toast.
	 */
	private void getdata(int page, final int type) {
		if (getlistpost != null) {
			getlistpost.cancelRequests(MyCollectionActivity.this, true);
		}
		getlistpost = new AsyncHttpClient();
		UserInfo uf = DataUtil.getUserInfo(this);
		RequestParams params = new RequestParams();
		params.add("page", page + "");
		params.add("uidpass", HttpUtil.Md5(uf.uid));
		getlistpost.post(this, "http://house.example//Mobile/House/collection_list", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						ResultData rd = HttpUtil.getResult(new String(responseBody));
						if (rd.isok) {
							System.out.println(rd.result);
							if (type == INITTYPE || type == HEADTYEP) {
								listdata.clear();
							}
							show(rd.result);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(
								MyCollectionActivity.this,
								MyCollectionActivity.this.getResources()
										.getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						// Undoes the ++page done in onFooterRefresh. For example, if page 2 is
						// shown, a pull asks for 3, and a failure sets page back to 2, so the next
						// pull retries page 3.
						if (type == FOOTTYPE) {
							MyCollectionActivity.this.page = page - 1;
						}
						if (responseBody != null) {
							System.out.println(new String(responseBody));
						}
					}

					// Runs after any outcome, hiding the progress bar and ending both refresh
					// animations.
					@Override
					public void onFinish() {
						super.onFinish();
						prebar.setVisibility(View.GONE);
						pullview.setVisibility(View.VISIBLE);
						pullview.onFooterRefreshComplete();
						pullview.onHeaderRefreshComplete();
					}
				});
	}

	/**
	 * Only page_count is taken from the response here; page stays as set by the caller. Any
	 * exception while parsing is printed, and rows added before it remain in listdata.
	 */
	private void show(String json) {
		try {
			JSONObject jo = new JSONObject(json);
			int now_page = jo.getInt("now_page");
			JSONArray houses = jo.getJSONArray("houses");
			page_count = jo.getInt("page_count");
			for (int i = 0; i < houses.length(); i++) {
				HouseListItem item = new HouseListItem();

				item.img = houses.getJSONObject(i).getString("smeta");
				item.name = houses.getJSONObject(i).getString("name");
				item.id = houses.getJSONObject(i).getInt("house_id");
				String type = houses.getJSONObject(i).getString("type");
				JSONArray typearr = new JSONArray(type);
				// "type" is a JSON array string, so "[3,2]" becomes "3室2房".
				String t = typearr.get(0) + "室" + typearr.get(1) + "房";
				item.info = t;
				item.address = houses.getJSONObject(i).getString("address_area");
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

	@Override
	protected void onResume() {
		super.onResume();
		if (isload) {
			prebar.setVisibility(View.VISIBLE);
			pullview.setVisibility(View.GONE);
			isload = false;
			// Resets page to 1 inline before the reload, matching the cleared list.
			getdata(page = 1, INITTYPE);
		}
	}

	@Override
	protected void initEvent() {
		title_left.setOnClickListener(this);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Example: with page 2 and page_count 2, 3 > 2 gives a toast. The animation is ended here
		// because no request goes out.
		if (page + 1 > page_count) {
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();
			pullview.onFooterRefreshComplete();
		} else {
			// page is increased before the request, and getdata's failure handler steps it back.
			getdata(++page, FOOTTYPE);

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Resets page so a later footer pull continues from page 2.
		getdata(page = 1, HEADTYEP);
	}

	/**
	 * Uses its own client. On success it passes the whole result JSON to HouseShowActivity as the
	 * "house" extra, and the overlay is removed in onFinish.
	 */
	private void gethouseDetial(String id) {
		if (gethousepost != null) {
			gethousepost.cancelRequests(this, true);
		}
		gethousepost = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("uidpass",
				HttpUtil.Md5(DataUtil.getUserInfo(this).uid));
		params.add("house_id", id);
		System.out.println("params" + params);
		loadingWindow.show(listView);
		gethousepost.post(this, "http://house.example//Mobile/House/houseInfo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						ResultData rd = HttpUtil.getResult(new String(responseBody));
						if (rd.isok) {
							System.out.println(rd.result);
							Intent intent = new Intent(MyCollectionActivity.this,
									HouseShowActivity.class);
							intent.putExtra("house", rd.result);
							startActivity(intent);
						} else {
							Toast.makeText(
									MyCollectionActivity.this,
									MyCollectionActivity.this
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
								MyCollectionActivity.this,
								MyCollectionActivity.this.getResources()
										.getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						if (responseBody != null) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * A user who is not logged in is sent to LoginActivity with isfinish set, and no request is
	 * made. Otherwise the server is asked to cancel the saved house. On an isok result the row at
	 * position is removed from listdata; on any other result the adapter is only refreshed.
	 */
	private void cancalCollect(String house_id, final int position) {
		UserInfo uf = DataUtil.getUserInfo(MyCollectionActivity.this);
		if (!uf.islogin) {
			LoginActivity.isfinish = true;
			startActivity(new Intent(MyCollectionActivity.this,
					LoginActivity.class));
			return;
		}
		if (post != null) {
			post.cancelRequests(this, true);
		}
		post = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("uidpass",
				HttpUtil.Md5(uf.uid));

		params.add("house_id", house_id + "");
		loadingWindow.show(listView);
		System.out.println(params);
		post.post(MyCollectionActivity.this, "http://house.example//Mobile/House/cancel_collect", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						ResultData rd = HttpUtil.getResult(new String(responseBody));
						if (rd.isok) {
							listdata.remove(position);
							adapter.notifyDataSetChanged();
						} else {
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						Toast.makeText(
								MyCollectionActivity.this,
								MyCollectionActivity.this.getResources()
										.getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						if (responseBody != null) {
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
