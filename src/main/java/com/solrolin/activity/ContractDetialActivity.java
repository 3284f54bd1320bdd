/*
 * Activity showing a contract page. The screen's layout id comes from getViewLayoutId. initView
 * looks up the three views, sets the title and starts loading the page. initEvent then hooks the
 * back button to the title_left view that initView assigned, so initView has to run before
 * initEvent.
 */
package com.solrolin.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.emeiju.R;

/**
 * 合同详情<br>
 * Shows the document at the intent extra "url" in a WebView, titled with the extra "name".
 */
public class ContractDetialActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout title_left = null;
	private TextView title_bar_text = null;
	private WebView webview = null;

	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_contract_detial;
	}

	@Override
	protected void initView() {
		title_left = (LinearLayout) super.findViewById(R.id.title_left);
		title_bar_text = (TextView) super.findViewById(R.id.title_bar_text);
		title_bar_text.setText(getIntent().getStringExtra("name"));
		webview = (WebView) super.findViewById(R.id.webview);
		// 页面内的跳转留在本窗口
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void initEvent() {
		title_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The back area closes this screen and returns to the one below it.
		case R.id.title_left:
			finish();
			break;

		default:
			break;
		}
	}
}
