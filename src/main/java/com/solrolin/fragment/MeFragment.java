/*
 * Shows the signed-in user's profile on a tab page and routes taps on its rows to other screens,
 * sending a signed-out user to the login screen instead. onStart re-reads the user info each time
 * and either blanks the fields or fills them, loading the avatar through ImageLoader. The
 * customer-service row fetches a phone number by HTTP POST, caches it in serverPhone and dials it
 * with a call intent. Later taps reuse the cached number. initView must run before any click or
 * onStart, since both use the views and the loading window it creates.
 */
package com.solrolin.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.activity.ContractActivity;
import com.solrolin.activity.EditUserInfoActivity;
import com.solrolin.activity.LoginActivity;
import com.solrolin.activity.MyCollectionActivity;
import com.solrolin.activity.SettingActivity;
import com.solrolin.emeiju.R;
import com.solrolin.framework.BaseFragment;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.solrolin.util.UserInfo;
import com.solrolin.view.CircleImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements View.OnClickListener
{

	private LinearLayout myadd;
	private LinearLayout fangben;
	private LinearLayout set;
	private LinearLayout kefu_call;
	private CircleImageView edit_logo;
	private TextView name;
	private TextView signature;
	private TextView job;
	private TextView hobby;
	private TextView money;
	private TextView phone;
	private LoadingWindow loadingWindow;
	DecimalFormat  df = new DecimalFormat("#####0.00");
	@Override
	protected void initView()
	{
		this.myadd = (LinearLayout) getView(R.id.myadd);
		this.fangben = (LinearLayout) getView(R.id.fangben);
		this.set = (LinearLayout) getView(R.id.set);
		this.edit_logo = (CircleImageView) getView(R.id.edit_logo);
		this.name = (TextView) getView(R.id.name);
		this.signature= (TextView) getView(R.id.signature);
		this.kefu_call= (LinearLayout) getView(R.id.kefu_call);
		this.job=(TextView) getView(R.id.job);
		this.hobby=(TextView) getView(R.id.hobby);
		this.money=(TextView) getView(R.id.money);
		this.phone = (TextView) getView(R.id.phone);
		// The dismiss callback is empty. The window is shown over edit_logo only while the service
		// phone number is being fetched.
		loadingWindow = new LoadingWindow(this.baseactivity,
				new LoadingWindow.LoadingInterface() {

					@Override
					public void dismiss() {
				}
		});
		initEvent();
	}
	private void initEvent()
	{
		myadd.setOnClickListener(this);
		fangben.setOnClickListener(this);
		set.setOnClickListener(this);
		edit_logo.setOnClickListener(this);
		name.setOnClickListener(this);
		kefu_call.setOnClickListener(this);
	}
	@Override
	protected int getViewLayoutId()
	{
		return R.layout.fragment_me;
	}

	@Override
	public void onClick(View v)
	{
		// The user info is read once per click and shared by every case below except the name
		// case, which reads it again.
		UserInfo uf = DataUtil.getUserInfo(baseactivity);
		switch (v.getId())
		{
		case R.id.edit_logo:
			// The guarded rows here and below all follow one pattern. A signed-out user gets
			// LoginActivity with the static isfinish flag set first. A signed-in user gets the
			// row's own screen.
			if (!uf.islogin)
			{
				LoginActivity.isfinish = true;
				startActivity(new Intent(baseactivity, LoginActivity.class));
			}
			else
			{
				baseactivity.startActivity(new Intent(baseactivity,
						EditUserInfoActivity.class));
			}

			break;
			// Tapping the name only acts when signed out, and it opens login without setting
			// isfinish. When signed in, the tap does nothing.
			case R.id.name:
		    	UserInfo userInfo = DataUtil.getUserInfo(baseactivity);
		    	if(!userInfo.islogin)
		    	{
		    		baseactivity.startActivity(new Intent(baseactivity,LoginActivity.class));
		    	} 
			break;
		case R.id.myadd:
			if (!uf.islogin)
			{
				LoginActivity.isfinish = true;
				startActivity(new Intent(baseactivity, LoginActivity.class));
			}
			else
			{
				baseactivity.startActivity(new Intent(baseactivity,
									MyCollectionActivity.class));
			}
			break;
		case R.id.fangben:
			if (!uf.islogin)
			{
				LoginActivity.isfinish = true;
				startActivity(new Intent(baseactivity, LoginActivity.class));
			}
			else
			{
				baseactivity.startActivity(new Intent(baseactivity,ContractActivity.class));
			}
			break;
		case R.id.set:
			if (!uf.islogin)
			{
				LoginActivity.isfinish = true;
				startActivity(new Intent(baseactivity, LoginActivity.class));
			}
			else
			{
				baseactivity.startActivity(new Intent(baseactivity,SettingActivity.class));
			}
			break;
		case R.id.kefu_call:
			// serverPhone stays null until a fetch succeeds. The first tap fetches and then dials
			// from toCall, and later taps dial straight away.
			if(serverPhone==null)
			{
				callServer();
			}else
			{
				callServerIntent();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Holds the number parsed from the server reply. toCall resets it to null when parsing fails,
	 * so the next tap fetches again.
	 */
	private String serverPhone;
	private void callServer()
	{
		AsyncHttpClient h = new AsyncHttpClient();
		String url = "http://api.example//Mobile/User/serverphone";
		loadingWindow.show(edit_logo);
		// The POST carries no parameters. Success and failure each show their own outcome, and
		// onFinish hides the loading window after either.
		h.post(baseactivity, url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				// When rd.isok is true, rd.result is the JSON text handed to toCall. Otherwise a
				// toast reports that the number could not be fetched.
				ResultData rd = HttpUtil.getResult(result);
				if (rd.isok) {
					toCall(rd.result);
				} else {
					Toast.makeText(baseactivity, "获取客服电话失败", Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Toast.makeText(baseactivity,
						baseactivity.getResources().getString(R.string.net_error),
						Toast.LENGTH_SHORT).show();
				if (responseBody != null) {
					System.out.println(new String(responseBody));
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after both onSuccess and onFailure, so the loading window is
				// hidden on every outcome.
				loadingWindow.dismiss();
			}

		});
	}
	private void callServerIntent()
	{
		// ACTION_CALL places the call directly instead of opening the dialer, and Android requires
		// the CALL_PHONE permission for it. The URI is "tel:" followed by the cached number.
		Intent phone_intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + serverPhone));  
		startActivity(phone_intent);  
	}
	private void toCall(String json)
	{
		try
		{
			JSONObject j = new JSONObject(json);
			// The reply must be an object with a string "phone" key. Bad JSON or a missing key
			// throws, and the catch below clears the cache without dialing.
			serverPhone= j.getString("phone");
			callServerIntent();
		} catch (Exception e)
		{
			serverPhone = null;
		}
	}
	@Override
	public void onShow()
	{
		System.out.println("main-me");
		super.onShow();
		setTitleViewHidden(true);
		// Passes index 3 to the host so its bottom bar marks this tab.
		baseactivity.showBarIndex(3);
	}
	@Override
	public void onStart()
	{
		// onStart runs every time the fragment becomes visible, so the profile refreshes after the
		// user returns from login or profile editing.
		super.onStart();
		showData();
	}
	private void showData()
	{
		UserInfo uf = DataUtil.getUserInfo(baseactivity);
		if(!uf.islogin)
		{
			this.phone.setText("");
			this.job.setText("");
			this.hobby.setText("");
			this.money.setText("");
			this.name.setText("点击登录帐号");
			this.signature.setText("");
			this.edit_logo.setImageResource(R.drawable.default_me);
		}else
		{
			loadWebLogo();
			// The phone field is filled from the "username" entry in the preferences file named
			// after the package, not from UserInfo.
			SharedPreferences sp= baseactivity.getSharedPreferences(baseactivity.getPackageName(), Context.MODE_PRIVATE);
			this.phone.setText(sp.getString("username", ""));
			this.job.setText(uf.job==null?"":uf.job);
			this.hobby.setText(uf.hobby==null?"":uf.hobby);
			// max_salary is converted through Double.valueOf and then DataUtil.toInt before it is
			// shown as text.
			this.money.setText(""+DataUtil.toInt(Double.valueOf(uf.max_salary)));
			this.name.setText(uf.user_name);
			this.signature.setText(uf.signature);
		}
		
	}
	private void loadWebLogo()
	{
		UserInfo uf = DataUtil.getUserInfo(baseactivity);
		if(uf.avatar!=null)
		{
			if(!uf.avatar.startsWith("http"))
			{
				uf.avatar="http://"+uf.avatar;
			}
		}

		System.out.println("用户头像"+uf.avatar);
		System.out.println("登录后更新logo:" + uf.avatar);
		// The view's tag is set to the same URL that is passed to ImageLoader below.
		edit_logo.setTag(uf.avatar);
		ImageLoader.getInstance().displayImage(uf.avatar, edit_logo);
	}
}
