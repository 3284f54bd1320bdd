/*
 * Lists contract documents and opens the chosen one. getdata posts to the document list endpoint,
 * and showdata parses the reply's JSON array into two parallel lists of ids and file names,
 * handing the names to a ContractAdapter. Tapping a row starts ContractDetialActivity with the
 * name and a comment URL built from the matching id. A failed load shows the loading_false panel,
 * whose reload text shows the progress bar again and repeats getdata.
 */
package com.solrolin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.adapter.ContractAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同补充协议
 * 
 */
public class ContractActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout title_left = null;
	private AsyncHttpClient post = null;
	/**
	 * 加载提示
	 */
	private LoadingWindow loadingWindow = null;
	private TextView title_bar_text = null;
	private LinearLayout prebar = null;
	private LinearLayout loading_false = null;
	private ContractAdapter adapter = null;
	private ListView listview = null;
	/**
	 * Kept index-aligned with listdataname: entry i of each comes from the same JSON object, which
	 * lets the click handler map a row position to its id.
	 */
	private List<String> listdataid = new ArrayList<String>();
	private List<String> listdataname = new ArrayList<String>();
	private TextView reload_text=null;
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_hetong;
	}

	@Override
	protected void initView() {
		loadingWindow = new LoadingWindow(this, new LoadingWindow.LoadingInterface() {

			@Override
			public void dismiss() {

			}
		});
		prebar = (LinearLayout) super.findViewById(R.id.prebar);
		title_left = (LinearLayout) super.findViewById(R.id.title_left);
		title_bar_text = (TextView) super.findViewById(R.id.title_bar_text);
		title_bar_text.setText(getResources().getString(R.string.hetong_title));
		loading_false = (LinearLayout) super.findViewById(R.id.loading_false);
		reload_text=(TextView)super.findViewById(R.id.reload_text);
		listview = (ListView) super.findViewById(R.id.listview);
		// The list request starts at the end of initView, after every view it touches is bound.
		getdata();
	}

	@Override
	protected void initEvent() {
		title_left.setOnClickListener(this);
		reload_text.setOnClickListener(this);
	}

	private void getdata() {
		// Cancels an in-flight list request so a reload tap can't let two replies fill the list.
		if (post != null) {
			post.cancelRequests(this, true);
		}
		post = new AsyncHttpClient();
		post.post(this, "http://api.example//Mobile/Assignment/getDocuments", null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if (rd.isok) {// 获取成功
					System.out.println(rd.result);
					// Hidden before parsing; showdata shows it again if the JSON can't be read.
					loading_false.setVisibility(View.GONE);
					showdata(rd.result);//显示数据
				} else {// 获取失败
					loading_false.setVisibility(View.VISIBLE);
					Toast.makeText(ContractActivity.this, getResources().getString(R.string.contract_error),
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(ContractActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
				loading_false.setVisibility(View.VISIBLE);
				if (responseBody != null) {
					System.out.println(new String(responseBody));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// The bar is hidden after success and failure alike, so a reload must make it
				// visible again, as onClick does.
				prebar.setVisibility(View.GONE);
			}
		});
	}

	private void showdata(String json) {
		try {
			JSONArray array = new JSONArray(json);
			// Both lists are cleared first so a reload replaces rather than appends. Example: the
			// reply [{"aid":"7","filename":"A"}] gives ids ["7"] and names ["A"], and tapping row
			// 0 opens the comment URL ending in id=7.
			listdataid.clear();
			listdataname.clear();
			for (int i = 0; i < array.length(); i++) {
				// A missing aid or filename makes getString throw JSONException, which lands in
				// the catch and shows loading_false; rows added before that stay in the lists, but
				// no new adapter is set.
				JSONObject obj = array.getJSONObject(i);
				listdataid.add(obj.getString("aid"));// ID号码
				listdataname.add(obj.getString("filename"));// 名字
			}
			adapter = new ContractAdapter(listdataname, this);
			listview.setAdapter(adapter);
			// The listener reads the lists at tap time, so it sees what showdata stored last.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(ContractActivity.this, ContractDetialActivity.class);
					intent.putExtra("name",listdataname.get(position));
					intent.putExtra("url","http://api.example//Mobile/Assignment/comment?id="+listdataid.get(position));
					startActivity(intent);
				}
			});
			loading_false.setVisibility(View.GONE);
		} catch (JSONException e) {
			loading_false.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
	}

	private AsyncHttpClient detailpost = null;

	/**
	 * Posts a document name and prints the result only when isok is set; detailpost is separate
	 * from post, so it does not cancel the list request.
	 */
	private void getdeital(String name) {
		if (detailpost != null) {
			detailpost.cancelRequests(this, true);
		}
		detailpost = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("name", name);
		detailpost.post(this, "http://api.example//Mobile/Assignment/getDocumentUrl", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if (rd.isok) {
					System.out.println(rd.result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(ContractActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
				if (responseBody != null) {
					System.out.println(new String(responseBody));
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending list request tied to this activity before teardown.
		if (post != null) {
			post.cancelRequests(this, true);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.reload_text:
			prebar.setVisibility(View.VISIBLE);
			getdata();
			break;
		default:
			break;
		}
	}
}
