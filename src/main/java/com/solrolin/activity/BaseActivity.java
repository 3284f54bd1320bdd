/*
 * Base for the app's activities: onCreate sets the layout from getViewLayoutId, then calls
 * initView and then initEvent, so subclasses must look up their views in initView before initEvent
 * uses them. The shared handler also dispatches Result messages, toasting failures and passing
 * successes to getResult.
 */
package com.solrolin.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.solrolin.framework.Result;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Every message sent here must carry a Result in obj; getResult is reached only when isSu is
	 * true, otherwise the error message is toasted.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Result<?> result = (Result<?>) msg.obj;
			if (!result.isSu()) {
				showToast(result.getErrorMsg());
			} else{				
				getResult(msg);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(getViewLayoutId());
		initView();
		initEvent();
	}

	protected abstract int getViewLayoutId();

	public void showToast(String info) {
		Toast.makeText(BaseActivity.this, info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Empty by default; subclasses override it to receive successful messages.
	 */
	public void getResult(Message msg) {

	}

	protected abstract void initView();

	protected abstract void initEvent();

	public Handler getHandler() {
		return handler;
	}

	public View getView(int id) {
		return super.findViewById(id);
	}

}
