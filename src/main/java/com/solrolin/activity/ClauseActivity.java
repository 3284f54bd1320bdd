/*
 * Shows the service terms text fetched from the server. initView starts the request right after
 * finding its views, and a reply whose isok flag is set fills the info text view. The progress bar
 * is hidden when the request ends, whatever the outcome, and the title's left area closes the
 * screen.
 */
package com.solrolin.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 无忧服务
 * 
 */
public class ClauseActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout title_left = null;
	private AsyncHttpClient post = null;
	private TextView info = null;
	private LinearLayout prebar = null;

	/**
	 * 加载
	 */
	private LoadingWindow loadingWindow = null;

	/**
	 * 显示前部头
	 */
	private TextView title_bar_text = null;

	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_clause;
	}

	@Override
	protected void initView() {
		prebar = (LinearLayout) super.findViewById(R.id.prebar);
		title_bar_text = (TextView) super.findViewById(R.id.title_bar_text);
		title_bar_text.setText(getResources().getString(R.string.setting_wuf));
		title_left = (LinearLayout) super.findViewById(R.id.title_left);
		info = (TextView) super.findViewById(R.id.info);
		// Runs last in initView, after info and prebar are bound, because the callbacks write to
		// both.
		getdata();
	}

	private void getdata() {
		if (post != null) {
			post.cancelRequests(this, true);
		}
		post = new AsyncHttpClient();
		// No parameters are sent; when the reply's isok flag is false, nothing is shown beyond
		// hiding the bar.
		post.post(this, "http://api.example//Mobile/Assignment/serviceComment", null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if (rd.isok) {
					info.setText(rd.result);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(ClauseActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT)
						.show();
				if (responseBody != null) {
					System.out.println(new String(responseBody));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				prebar.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void initEvent() {
		title_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}
}
