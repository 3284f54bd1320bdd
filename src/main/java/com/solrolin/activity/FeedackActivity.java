/*
 * Shows a feedback form and posts the typed message to the server. The layout comes from
 * getViewLayoutId, and initView and initEvent override BaseActivity's hooks. initView replaces the
 * title bar's right slot with a "post" label, and tapping that slot sends the message with the
 * user's uidpass. A wait window covers the request, and the text box is cleared only after the
 * server accepts the message.
 */
package com.solrolin.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.solrolin.util.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class FeedackActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 左筐
	 */
	private LinearLayout title_left;
	/**
	 * 字
	 */
	private TextView title_bar_text;

	/**
	 * 右框
	 */
	private LinearLayout title_right;

	/**
	 * This holds the client of the latest submission and is recreated on each one.
	 */
	private AsyncHttpClient post = null;

	private LoadingWindow loadingWindow = null;

	/**
	 * 内容
	 */
	private EditText msg = null;

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_feedback;
	}

	@Override
	protected void initView() {
		// The dismiss callback does nothing, so closing the wait window does not cancel the
		// request.
		loadingWindow = new LoadingWindow(this,
				new LoadingWindow.LoadingInterface() {

					@Override
					public void dismiss() {
					}
				});
		msg = (EditText) super.findViewById(R.id.msg);
		title_bar_text = (TextView) super.findViewById(R.id.title_bar_text);
		title_bar_text.setText(getResources().getString(
				R.string.feedback_title));
		title_left = (LinearLayout) super.findViewById(R.id.title_left);
		title_right = (LinearLayout) super.findViewById(R.id.title_right);
		// Whatever the layout put in the right slot is removed before the label is added.
		title_right.removeAllViews();
		float scale = this.getResources().getDisplayMetrics().density;
		// This converts 44 dp to pixels, rounding to the nearest pixel. At density 2.0 that is 44
		// × 2 + 0.5 = 88.5, which truncates to 88.
		int height = (int) (44.0f * scale + 0.5f);
		int width = (int) (44.0f * scale + 0.5f);
		TextView post = new TextView(this);
		post.setGravity(Gravity.CENTER);
		post.setTextColor(this.getResources().getColor(R.color.white));
		post.setTextSize(16.0f);
		post.setText(this.getResources()
				.getString(R.string.feedback_post));
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
		post.setLayoutParams(lp);
		title_right.addView(post);
	}

	@Override
	protected void initEvent() {
		// The listener sits on the container, and the added label has none of its own, so the
		// whole slot acts as the button.
		title_right.setOnClickListener(this);
		title_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			this.finish();
			break;
		case R.id.title_right:
			post();
			break;
		}
	}

	private void post() {
		String m = msg.getText().toString();
		// Only an empty string is rejected; text made only of spaces is still sent.
		if (m.isEmpty()) {
			Toast.makeText(FeedackActivity.this, "请填写反馈",
					Toast.LENGTH_SHORT).show();
		} else {
			// A previous submission that is still running is cancelled before a new client is
			// made.
			if (post != null) {
				post.cancelRequests(this, true);
			}
			post = new AsyncHttpClient();
			UserInfo uf = DataUtil.getUserInfo(this);
			RequestParams params = new RequestParams();
			params.add("uidpass", HttpUtil.Md5(uf.uid));
			params.add("msg", m);
			loadingWindow.show(msg);
			post.post(this,
					"http://api.example//Mobile/Assignment/suggestion",
					params, new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							ResultData rd = HttpUtil.getResult(new String(
									responseBody));
							if (rd.isok) {
								Toast.makeText(
										FeedackActivity.this,
										getResources().getString(R.string.feed_ok),
										Toast.LENGTH_SHORT).show();
								// The box is cleared only on success, so after a failure the text
								// stays for another try.
								msg.setText("");
							} else {
								Toast.makeText(
										FeedackActivity.this,
										getResources().getString(R.string.feed_no),
										Toast.LENGTH_SHORT).show();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(
									FeedackActivity.this,
									getResources().getString(R.string.net_error),
									Toast.LENGTH_SHORT).show();
							if (responseBody != null) {
								System.out.println(new String(responseBody));
							}
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// The wait window closes after both success and failure.
							loadingWindow.dismiss();
						}
					});
		}
	}
}
