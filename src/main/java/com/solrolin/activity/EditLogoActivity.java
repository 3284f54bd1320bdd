/*
 * Edits the logged-in user's name, sex and avatar. Tapping the avatar or its label opens
 * SelectLogoActivity for one picture. The returned path is compressed and turned into a string on
 * a background thread, which stores the results in srclogo and avatar. That thread then messages
 * handler to show the picture on the activity's thread. The ok button posts the name, sex, the
 * avatar string if any, and the user data, and on success opens MainActivity with checkTab set to
 * 1.
 */
package com.solrolin.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.ui.EmeijuApplication;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.solrolin.util.UserInfo;
import com.solrolin.view.CircleImageView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 修改个人信息页面
 * 
 */
public class EditLogoActivity extends Activity implements
		android.view.View.OnClickListener {
	private RadioGroup sex;
	private RadioButton man, woman;
	private Button ok;
	private EditText user_name;
	/**
	 * The sex code that gets sent is 0 until a radio button is checked, 1 for man and 2 for woman.
	 */
	private int sex_i = 0;
	private ImageView back_but;
	private TextView editlogo;
	private CircleImageView logo;
	private EmeijuApplication app;
	// 头像信息
	private String avatar = null;
	// 选中图片路径
	private String srcpath = null;
	private AsyncHttpClient ac;
	private LoadingWindow loadingWindow;

	private Bitmap srclogo = null;

	/**
	 * The request code for the picture picker; onActivityResult matches on it.
	 */
	public static final int selectLogoCode = 5478;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (EmeijuApplication) getApplication();
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_registeruser);
		init();
		initEvent();
	}

	private void init() {
		man = (RadioButton) super.findViewById(R.id.rg_man);
		woman = (RadioButton) super.findViewById(R.id.rg_woman);
		back_but = (ImageView) super.findViewById(R.id.back_but);
		user_name = (EditText) super.findViewById(R.id.user_name);
		sex = (RadioGroup) super.findViewById(R.id.sex);
		ok = (Button) super.findViewById(R.id.ok);
		editlogo = (TextView) super.findViewById(R.id.editlogo);

		logo = (CircleImageView) super.findViewById(R.id.logo);
		back_but.setOnClickListener(this);

		// Closing the loading window cancels an update request that is still running.
		loadingWindow = new LoadingWindow(this,
				new LoadingWindow.LoadingInterface() {

					@Override
					public void dismiss() {
						if (ac != null) {
							ac.cancelRequests(EditLogoActivity.this, true);
						}
					}
				});

		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == man.getId()) {
					sex_i = 1;
				} else if (checkedId == woman.getId()) {
					sex_i = 2;
				}
			}
		});

	}

	private void initEvent() {
		ok.setOnClickListener(this);
		editlogo.setOnClickListener(this);
		logo.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but:// 返回
			finish();
			break;
		case R.id.logo:  //修改logo
		case R.id.editlogo: // 修改头像
			Intent intent = new Intent(this, SelectLogoActivity.class);
			// These extras ask the picker for a single picture.
			intent.putExtra("type", "addHouse");// 这个页面只需要一张头像
			intent.putExtra("num", 1);
			startActivityForResult(intent, selectLogoCode);

			break;

		case R.id.ok:
			updateUserInfo();
			break;

		}
	}

	/**
	 * 修改用户信息功能
	 */
	private void updateUserInfo() {
		if (ac != null) {
			ac.cancelRequests(this, true);
		}

		String un = user_name.getText().toString();

		ac = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		UserInfo uf = DataUtil.getUserInfo(this);
		// The same edited text is sent as both nice_name and user_name, even when it is empty.
		params.put("nice_name", un);
		params.put("user_name", un);
		params.put("sex", sex_i + "");
		// avatar stays null until encoding has finished, and until then the request leaves out the
		// avatar key.
		if (avatar == null) {
		} else {
			params.put("avatar", avatar);
		}
		params.put("uidpass", HttpUtil.Md5(uf.uid));
		params.put("uid", uf.uid);
		params.put("phone", uf.phone);
		System.out.println("参数:" + params);

		loadingWindow.show(ok);
		ac.post(this, "http://emeiju.example/Mobile/User/userUpdate",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// 设置Header
						HttpUtil.setHeader(EditLogoActivity.this, headers);

						ResultData rd = HttpUtil.getResult(new String(
								responseBody));

						if (rd.isok) {
							System.out.println("修改用户信息接口" + rd.result);

							Toast.makeText(EditLogoActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();

							// checkTab is a static value set before MainActivity starts.
							// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
							// MainActivity in the task.
							MainActivity.checkTab = 1;

							Intent intent = new Intent();
							intent.setClass(EditLogoActivity.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						} else {
							Toast.makeText(EditLogoActivity.this, "请求失败,请稍候尝试或者直接登录后修改",
									Toast.LENGTH_SHORT).show();
						}
						loadingWindow.dismiss();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(
								EditLogoActivity.this,
								getResources().getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						if (responseBody != null) {
							System.out.println(new String(responseBody));
						}
						loadingWindow.dismiss();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println(requestCode + "----" + resultCode);
		switch (requestCode) {
		case selectLogoCode:
			// A picker that returns no intent or no url leaves the current avatar and path
			// unchanged.
			if (data != null) {
				String url = data.getStringExtra("url");
				if (url != null) {
					srcpath = url;
					System.out.println("图片:" + url);
					startEnCodePicBase64();
				}

			}
			break;
		}

		return;
	}

	/**
	 * Created on the activity's thread, so message 1 from the encoding thread updates the view
	 * there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadingWindow.dismiss();
				// Restores the loading text that startEnCodePicBase64 replaced.
				loadingWindow.setText("正在加载");
				Toast.makeText(EditLogoActivity.this, "转码完成",
						Toast.LENGTH_SHORT).show();
				logo.setImageBitmap(srclogo);
				break;
			}
		}
	};

	/**
	 * 开始转码
	 */
	private void startEnCodePicBase64() {

		loadingWindow.setText("正在转码");
		loadingWindow.show(editlogo);
		// The old bitmap is detached from the view before recycle, so the view is never left
		// holding a recycled bitmap.
		if (srclogo != null) {
			logo.setImageBitmap(null);
			srclogo.recycle();
			srclogo = null;

		}

		new Thread() {
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
			public void run() {
				// When bitmaptoString returns null, no message is sent. The loading window then
				// stays up and avatar keeps its earlier value.
				Bitmap bitmap = HttpUtil.compressImage(srcpath);
				srclogo = bitmap;
				String picstr = HttpUtil.bitmaptoString(bitmap);
				if (picstr != null) {
					avatar = picstr;

					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);
				}
			}
		}.start();

	}
}
