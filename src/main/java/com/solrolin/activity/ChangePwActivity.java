/*
 * Changes the logged-in user's password. post checks the three fields in order, then sends the
 * phone with MD5_16 hashes of the old and new passwords while a loading window is shown at the OK
 * button. On a reply whose isok flag is set, the new password is stored through DataUtil.savePw
 * and the fields are cleared; any other outcome only shows a toast. When the user is not logged
 * in, pressing OK does nothing.
 */
package com.solrolin.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class ChangePwActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout title_left = null;
	private AsyncHttpClient post = null;
	/**
	 * 旧密码
	 */
	private EditText opw=null;
	/**
	 * 新密码
	 */
	private EditText npw1=null;
	/**
	 * 新密码2次
	 */
	private EditText npw2=null;
	/**
	 * 确定按钮
	 */
	private Button ok=null;
	/**
	 * 加载提示
	 */
	private LoadingWindow loadingWindow = null;
	private PopupWindow simpletext = null;
	/**
	 * 显示前部头
	 */
	private TextView title_bar_text=null;

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_changepw;
	}

	@Override
	protected void initView() {

		// The dismiss callback is empty; the window is closed from the request's onFinish.
		loadingWindow = new LoadingWindow(this, new LoadingWindow.LoadingInterface() {

			@Override
			public void dismiss() {

			}
		});
		simpletext = PopWindowUtil.getSimpleText(this, getResources().getString(R.string.send_code));
		title_left = (LinearLayout) super.findViewById(R.id.title_left);
		opw=(EditText)super.findViewById(R.id.opw);
		npw1=(EditText)super.findViewById(R.id.npw);
		npw2=(EditText)super.findViewById(R.id.npw2);
		
		ok=(Button)super.findViewById(R.id.ok);
		
		title_bar_text = (TextView) super.findViewById(R.id.title_bar_text);
		title_bar_text.setText(getResources().getString(R.string.setting_pw));
	}

	@Override
	protected void initEvent() {

		title_left.setOnClickListener(this);
		ok.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.ok:
			post();
			break;
		default:
			break;
		}
	}

	private void post(){
		UserInfo uf = DataUtil.getUserInfo(this);
		if (uf.islogin) {
			// pw_1 is final because the success callback saves it after the request returns.
			final String pw_1=npw1.getText().toString();
			String pw_2=npw2.getText().toString();
			String opw_s=opw.getText().toString();
			// Checks stop at the first failure: an empty old password, then a new one under 6
			// characters (for example "abc12", length 5, gets "密码至少6位"), then a mismatch with the
			// repeat field.
			if(opw_s.isEmpty()){
				Toast.makeText(ChangePwActivity.this,"旧密码不可以为空", Toast.LENGTH_SHORT).show();
			}else if(pw_1.isEmpty() || pw_1.length()<6){
				Toast.makeText(ChangePwActivity.this,"密码至少6位", Toast.LENGTH_SHORT).show();
			}else if(!pw_1.equals(pw_2)){
				Toast.makeText(ChangePwActivity.this,"2次密码不一致", Toast.LENGTH_SHORT).show();
			}else{
				// Any earlier request tied to this activity is cancelled before a new client is
				// made, so repeated taps don't leave two changes in flight.
				if (post != null) {
					post.cancelRequests(this, true);
				}
				post = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("phone", uf.phone);
				params.add("password", HttpUtil.MD5_16(opw_s));
				params.add("newpassword",HttpUtil.MD5_16(pw_1));
				loadingWindow.show(ok);
				post.post(this, "http://api.example//Mobile/Oauth/updatePassword", params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Success is decided by the parsed isok flag, not by the HTTP status
						// alone.
						ResultData rd = HttpUtil.getResult(new String(responseBody));
						if (rd.isok) {//修改成功
							// Stores the new password as typed, not its hash.
							DataUtil.savePw(ChangePwActivity.this, null, pw_1);
							Toast.makeText(ChangePwActivity.this,"修改密码成功", Toast.LENGTH_SHORT).show();
							opw.setText("");
							npw1.setText("");
							npw2.setText("");
						}else{//修改失败
							Toast.makeText(ChangePwActivity.this,"修改密码失败", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(ChangePwActivity.this,getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
						if (responseBody!=null) {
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
	}
}
