/*
 * Registers a new account from a phone number, a verification code and a password typed twice. The
 * code link checks the phone and posts it to the send-code endpoint. The confirm button checks
 * every field and posts them to the register endpoint, with both passwords hashed. On success the
 * returned user record is parsed into a UserInfo and saved together with the phone and password
 * through DataUtil, and EditLogoActivity is started while this screen stays open. Both requests
 * share one loadingWindow: the send-code request closes it in onFinish, and the register request
 * closes it in each of its callbacks.
 */
package com.solrolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.PopWindowUtil;
import com.solrolin.util.ResultData;
import com.solrolin.util.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/*
 * 注册
 */
public class RegisterActivity extends Activity implements View.OnClickListener{

	//手机号码
	private EditText phone;
	//验证码
	private EditText code;
	//密码1
	private EditText pw1;
	//密码2
	private EditText pw2;
	
	//注册按钮
	private Button but;
	//获取验证码
	private TextView getcode;
	
	//返回按钮
	private ImageView back_but;
	
	//发送出许弹出框
	private PopupWindow simpletext;
	
	/**
	 * Client for the registration request; it is replaced on each valid submit.
	 */
	AsyncHttpClient ac = null;

	/**
	 * Client for the send-code request, kept so that a new tap cancels the previous request.
	 */
	private AsyncHttpClient post =null;
	
	private LoadingWindow loadingWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_register);
		
		init();
		initEvent();
	}
	
	private void init(){
		// The dismiss callback is empty, so closing this window leaves any running request alone.
		loadingWindow = new LoadingWindow(RegisterActivity.this, new LoadingWindow.LoadingInterface() {
			
			@Override
			public void dismiss() {
				
			}
		});
		
		back_but =(ImageView)super.findViewById(R.id.back_but);
		
		but = (Button)super.findViewById(R.id.but_ok);
		getcode = (TextView)super.findViewById(R.id.getcode);
		
		// Built once and reused for every successful code send.
		simpletext = PopWindowUtil.getSimpleText(RegisterActivity.this, getResources().getString(R.string.send_code));
		
		phone = (EditText)super.findViewById(R.id.phone);
		code = (EditText)super.findViewById(R.id.code);
		pw1 = (EditText)super.findViewById(R.id.pw1);
		pw2 = (EditText)super.findViewById(R.id.pw2);
	}
	
	private void initEvent(){
		but.setOnClickListener(this);
		
		getcode.setOnClickListener(this);
		
		back_but.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_but:
			finish();
			break;
		case R.id.getcode:
			//获取验证码
			sendcode();
			break;
		case R.id.but_ok:
			//完成
			register();
			break;
		}
		
	}
	/**
	 * 
	 * 获取验证码
	 */
	public void sendcode(){
		String p = phone.getText().toString();
		// Only the length is checked, and it must be exactly 11 characters; for example
		// "1380013800a" passes because the characters are not examined.
		if(p.isEmpty()||p.length()!=11){
			Toast.makeText(RegisterActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
		}else{
			if(post != null){
				// Stops any send-code request still in flight, so only the newest response updates
				// the UI.
				post.cancelRequests(this, true);
			}
			post = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("phone", p);
			loadingWindow.show(getcode);
			post.post(RegisterActivity.this, "http://house.example//Mobile/Oauth/sendValidCode", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					HttpUtil.setHeader(RegisterActivity.this, headers);
					//检查返回结果是否正常
					ResultData rd = HttpUtil.getResult(new String(responseBody));
					System.out.println("接受接口:"+new String(responseBody));
					if(rd.isok){
						// showAtLocation ignores a window that is already showing, so dismissing
						// first lets the popup appear again on a repeat tap.
						simpletext.dismiss();
						simpletext.showAtLocation(getcode, Gravity.LEFT,0,0);
					}else{
						Toast.makeText(RegisterActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Toast.makeText(RegisterActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				
					if(responseBody!=null)
						System.out.println(new String(responseBody));
				}
				
				@Override
				public void onFinish(){
					// Runs after success or failure, closing the loading window shown before the
					// post.
					super.onFinish();
					loadingWindow.dismiss();
				}
				
			});
		}
		
	}
	/**
	 * 注册
	 */
	private void register(){
		
		// Declared final so the response callback can use the phone and password when saving them.
		final String p = phone.getText().toString();
		String c = code.getText().toString();
		final String p1 = pw1.getText().toString();
		final String p2 = pw2.getText().toString();
		
		// The checks run in order and only the first failure is reported: phone length, empty
		// code, password shorter than 6 characters, then a mismatch between the two passwords.
		if(p.isEmpty()||p.length()!=11){
			Toast.makeText(RegisterActivity.this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
		}else if(c.isEmpty()){
			Toast.makeText(RegisterActivity.this, "验证码不可以为空", Toast.LENGTH_SHORT).show();
		}else if(p1.isEmpty()||p1.length()<6){
			Toast.makeText(RegisterActivity.this, "密码至少6位", Toast.LENGTH_SHORT).show();
		}else if(!p1.equals(p2)){
			Toast.makeText(RegisterActivity.this, "2次密码不一致", Toast.LENGTH_SHORT).show();
		}else{
			ac = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("phone", p);
			// Both password fields are sent as MD5_16 hashes, and the server receives both.
			params.add("password", HttpUtil.MD5_16(p1));
			params.add("repassword", HttpUtil.MD5_16(p2));
			params.add("verify_code", c);
			// Callbacks are delivered later on this thread's looper, so the loading window shown
			// at the end of this method is already visible when they run.
			ac.post(RegisterActivity.this, "http://house.example/Mobile/Oauth/doregister", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					System.out.println("注册:"+new String(responseBody));
					ResultData rd = HttpUtil.getResult(new String(responseBody));
					
					if(rd.isok){
						//保存用户信息
						try {
							System.out.println("注册结果："+rd.result);
							UserInfo userInfo = DataUtil.toUserInfo(rd.result);
							DataUtil.saveUseInfo(RegisterActivity.this, userInfo);
							// 保存账户密码
							DataUtil.savePw(RegisterActivity.this, p, p1);

							Toast.makeText(RegisterActivity.this,"注册成功，请完善个人信息", Toast.LENGTH_SHORT).show();
							// EditLogoActivity
							Intent start = new Intent(RegisterActivity.this,EditLogoActivity.class);
							// This activity is not finished, so pressing back from
							// EditLogoActivity returns here.
							startActivity(start);
						} catch (Exception e) {
							e.printStackTrace();
							System.out.println("注册结果解析失败");
						}
					}else{
						// 10007 is the error code that produces the already-registered message;
						// any other failure code produces the generic failure message.
						if(rd.errorCode==10007){
							Toast.makeText(RegisterActivity.this,"该手机号已经被注册", Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(RegisterActivity.this,"注册失败", Toast.LENGTH_SHORT).show();
						}
						
					}
					// Reached after both branches, so the loading window closes once the outcome
					// is shown.
					loadingWindow.dismiss();
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					Toast.makeText(RegisterActivity.this,"注册失败", Toast.LENGTH_SHORT).show();
					loadingWindow.dismiss();
				}
			});
			
			// If the window is missing, a new one is created whose dismiss cancels the
			// registration request. Otherwise any window that is already showing is closed before
			// it is shown again on the register button.
			if(loadingWindow == null){
				loadingWindow = new LoadingWindow(RegisterActivity.this,
						new LoadingWindow.LoadingInterface() {
	
							@Override
							public void dismiss() {
								if (ac != null) {
									ac.cancelRequests(RegisterActivity.this, true);
								}
							}
						});
			}else{
				loadingWindow.dismiss();
			}
			
			loadingWindow.show(but);
			
		}
	}
}
