/*
 * Settings page that opens the change-password, feedback and terms screens, clears the image
 * loader's disk and memory caches, and logs the user out. Logout first cancels any pending request
 * and sends an MD5 of the stored uid to the server. It then shows a loading window and deletes
 * local data through DataUtil.delInfo. Success and failure both end on the login screen, but only
 * the success path clears the push alias.
 */
package com.solrolin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solrolin.emeiju.R;
import com.solrolin.ui.EmeijuApplication;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import im.fir.sdk.FIR;

import org.apache.http.Header;

/*
 * 个人，设置页面
 */
public class SettingActivity extends BaseActivity  implements View.OnClickListener{
	
	//页面控件
	private LinearLayout title_left;
	private LinearLayout cpw;//修改密码
	private LinearLayout feedback;//意见反馈
	private LinearLayout service;//隐私协议
	private LinearLayout cache;//缓存清除
	private TextView title_bar_text;
	private Button kefu = null;
	
	//网络访问
	private AsyncHttpClient post = null;
	
	private LoadingWindow loadingWindow = null;
	
	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_setting;
	}

	@Override
	protected void initView() {
		// Loading window with an empty dismiss callback; logout shows it and onFinish closes it.
		loadingWindow = new LoadingWindow(SettingActivity.this, new LoadingWindow.LoadingInterface() {
			@Override
			public void dismiss() {
			}
		});
		
		title_bar_text = (TextView) super.findViewById(R.id.title_bar_text);
		title_bar_text.setText(getResources().getString(R.string.setting));
		kefu = (Button) super.findViewById(R.id.kefu);
		
		//注册控件
		title_left = (LinearLayout) super.getView(R.id.title_left);
		cache = (LinearLayout) super.getView(R.id.cache);
		cpw = (LinearLayout) super.getView(R.id.cpw);
		feedback = (LinearLayout) super.getView(R.id.feedback);
		service = (LinearLayout) super.getView(R.id.service);
	}

	@Override
	protected void initEvent() {
		cpw.setOnClickListener(this);
		feedback.setOnClickListener(this);
		service.setOnClickListener(this);
		cache.setOnClickListener(this);
		title_left.setOnClickListener(this);
		kefu.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.kefu:
			//在此实现注销登陆操作
			loginout();
			
			break;
		case R.id.cpw:
			startActivity(new Intent(this,ChangePwActivity.class));
			break;
		case R.id.feedback:
			startActivity(new Intent(this,FeedackActivity.class));
			break;
		case R.id.cache:
			// Clears both the disk and memory caches of the shared ImageLoader instance.
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			Toast.makeText(this, "清空缓存成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.service:
			startActivity(new Intent(this,ClauseActivity.class));
			break;
		default:
			//do nothing
			break;
		}
	}
	
	/**
	 * 注销--》跳转到登陆页面
	 */
	private void loginout(){
		//1.cancel request
		if (post != null) {
			// Cancels in-flight requests started with this activity as context before a new client
			// replaces post.
			post.cancelRequests(SettingActivity.this, true);
		}
	    EmeijuApplication baseContext = (EmeijuApplication) getApplicationContext();
	    //2.重新创建请求
		post  = new AsyncHttpClient();
		//3.参数：md5(uid)
		RequestParams params = new RequestParams();
		// The uid is read here, before the DataUtil.delInfo call below, and only its MD5 is sent
		// as "uidpass".
		params.add("uidpass", HttpUtil.Md5(DataUtil.getUserInfo(SettingActivity.this).uid));
		
		//4.显示loading
		loadingWindow.show(cache);
		//5.1清理存储数据
		DataUtil.delInfo(this);
		
		//5.2请求
		post.post(this, "http://api.example//Mobile/Oauth/userDestory", params,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				//清空推送的别名，防止离线信息推送
				setJPTag();
				// Only this success path runs setJPTag; the failure path goes straight to login.
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				System.out.println(rd.result);
				//跳转到登陆页面,并不保存任何数据
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				// Finishing keeps the settings page out of the back stack behind the login screen.
				finish();
			}

			@Override
			public void onFailure(int statusCode,Header[] headers,byte[] responseBody,Throwable error) {
				//注销失败--》直接跳转到登陆页面
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				finish();
				if (responseBody != null) {
					System.out.println(new String(responseBody));
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the loading window after both success and failure.
				loadingWindow.dismiss();
			}
		});
	}
	
	
	/**
	 * 需要清空本地JPush别名，防止用户离线信息推送
	 */
	private void setJPTag(){
		// Sets an empty alias with no callback; any exception is sent through
		// FIR.sendCrashManually and logged, and logout continues.
		try{
			JPushInterface.setAlias(this, "", null);
		}catch(Exception e){
			FIR.sendCrashManually(new Exception("极光情况别名(unlogin):"+e.toString()));
			System.out.println("JPushInterface :设置别名失败");
		}
	}
}
