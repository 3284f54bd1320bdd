/*
 * Resets the password for a phone number passed in the launching Intent under the "phone" extra.
 * The code link posts that phone to the send-code endpoint. The confirm button first checks the
 * typed code and both password fields, then posts them to the forgot-password endpoint with the
 * passwords hashed by HttpUtil.MD5_16. Both requests show the shared loadingWindow anchored on the
 * tapped view and close it when the response comes back. After a successful reset the password is
 * stored locally through DataUtil.savePw and the screen closes.
 */
package com.solrolin.activity;

import android.app.Activity;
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
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/*
 * 找回密码
 */
public class RePwActivity extends Activity implements View.OnClickListener{
	
	private Button but_ok;

	//验证码
	private EditText code;
	//密码1
	private EditText pw1;
	//密码2
	private EditText pw2;
	//返回按钮
	private ImageView back_but;
	
	/**
	 * Tappable text that asks for a verification code; it also anchors the loading window and the
	 * sent-code popup.
	 */
	private TextView getcode;
	
	//发送出许弹出框
	private PopupWindow simpletext;

	//要修改密码的手机号码
	private String phone = null;
	
	/**
	 * Client for the send-code request, kept so that a repeated tap can cancel the earlier request
	 * before a new one starts.
	 */
	private AsyncHttpClient post;
	private LoadingWindow loadingWindow;
	
	/**
	 * Client for the password-reset request; a new one is created on each submit that passes the
	 * checks.
	 */
	private AsyncHttpClient ac;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_restartpw);
		
		// Null if the launching Intent carries no "phone" extra; the value is sent unchanged in
		// both requests.
		phone =getIntent().getStringExtra("phone");
		
		// init finds the views that initEvent attaches listeners to, so it must run first.
		init();
		initEvent();
		
	}
	
	private void init(){
		
		simpletext = PopWindowUtil.getSimpleText(RePwActivity.this, getResources().getString(R.string.send_code));
		
		// The dismiss callback is empty, so closing this window does not cancel a running request.
		loadingWindow = new LoadingWindow(RePwActivity.this, new LoadingWindow.LoadingInterface() {
			
			@Override
			public void dismiss() {
				
			}
		});
		
		back_but =(ImageView)super.findViewById(R.id.back_but);
		
		but_ok = (Button)super.findViewById(R.id.but_ok);
		code = (EditText)super.findViewById(R.id.code);
		pw1 = (EditText)super.findViewById(R.id.pw1);
		pw2 = (EditText)super.findViewById(R.id.pw2);
		getcode =(TextView)super.findViewById(R.id.getcode);
	}
	
	private void initEvent(){
		but_ok.setOnClickListener(this);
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
			changepw();
			break;
		}
		
	}
	
	/**
	 * 修改密码
	 */
	private void changepw(){
		String c = code.getText().toString();
		String p1 = pw1.getText().toString();
		final String p2 = pw2.getText().toString();
		
		// The checks run in order and only the first failure is shown: empty code, then a password
		// shorter than 6 characters, then a mismatch. For example, "12345" typed into both fields
		// stops at the length check.
		if(c.isEmpty()){
			Toast.makeText(RePwActivity.this, getResources().getString(R.string.code_error), Toast.LENGTH_SHORT).show();
		}else if(p1.isEmpty()||p1.length()<6){
			Toast.makeText(RePwActivity.this, getResources().getString(R.string.error_pw_len), Toast.LENGTH_SHORT).show();
		}else if(!p1.equals(p2)){
			Toast.makeText(RePwActivity.this, getResources().getString(R.string.error_pw_same), Toast.LENGTH_SHORT).show();
		}else{
			ac = new AsyncHttpClient();
			
			RequestParams params = new RequestParams();
			params.add("verify_code", c);
			params.add("phone", phone);
			// Both password fields are hashed before they are sent.
			params.add("password", HttpUtil.MD5_16(p1));
			params.add("repassword", HttpUtil.MD5_16(p2));
			loadingWindow.show(but_ok);
			ac.post(this, "http://house.example//Mobile/Oauth/forgetPassword", params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					ResultData rd = HttpUtil.getResult(new String(responseBody));
					if(rd.isok){
						// p2 equals p1 at this point, because a mismatch was rejected earlier; the
						// unhashed text is what gets passed to savePw.
						DataUtil.savePw(RePwActivity.this,phone, p2);
						Toast.makeText(RePwActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(RePwActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
					}
					// Reached after either branch, so the loading window closes once the result
					// message is shown.
					loadingWindow.dismiss();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					Toast.makeText(RePwActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
					loadingWindow.dismiss();
				}
			});
		}
	}
	/**
	 * 获取验证码
	 */
	public void sendcode(){
		// Cancelling with mayInterrupt true stops any request still in flight for this context, so
		// only the latest tap's response is handled.
		if(post != null){
			post.cancelRequests(this, true);
		}
		post = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("phone", phone);
		loadingWindow.show(getcode);
		post.post(RePwActivity.this, "http://house.example//Mobile/Oauth/sendValidCode", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				HttpUtil.setHeader(RePwActivity.this, headers);
				//检查返回结果是否正常
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if(rd.isok){
					// showAtLocation does nothing on a window that is already showing, so the
					// popup is dismissed first to let it appear again after another tap.
					simpletext.dismiss();
					simpletext.showAtLocation(getcode, Gravity.LEFT,0,0);
				}else{
					Toast.makeText(RePwActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(RePwActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				if(responseBody!=null)
					System.out.println(new String(responseBody));
			}
			
			@Override
			public void onFinish(){
				// onFinish runs after both success and failure, so the loading window is closed in
				// this one place.
				super.onFinish();
				loadingWindow.dismiss();
			}
			
		});
	}
}
