/*
 * Lets the user edit their stored profile and avatar and send the changes to the server. onCreate
 * finds the views, wires the listeners and then fills the fields from the user info that DataUtil
 * has saved. Picking an avatar starts a picker activity; the returned path is compressed and
 * Base64-encoded on a background thread into avatar, and the main-thread handler then shows the
 * bitmap. post() sends the form fields, plus avatar if one is pending; on success it saves the
 * returned user info and clears avatar. The fields ac, avatar, srclogo and use_sex carry state
 * between these steps.
 */
package com.solrolin.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;

import org.apache.http.Header;

public class EditUserInfoActivity extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * 提交
	 */
	private TextView post;

	/**
	 * 返回
	 */
	private ImageView back_but;

	/**
	 * 编辑头像
	 */
	private LinearLayout editlogo;

	/**
	 * 个性签名
	 */
	private EditText signature;

	/**
	 * 名字
	 */
	private EditText name;

	/**
	 * 年龄
	 */
	private EditText age;

	/**
	 * 工作
	 */
	private EditText job;

	/**
	 * 性别
	 */
	private RadioGroup sex;

	/**
	 * 爱好
	 */
	private EditText hobby;

	/**
	 * 最高薪水
	 */
	private EditText money;

	private RadioButton man;

	private RadioButton woman;

	/**
	 * 手机
	 */
	private EditText phone;

	/**
	 * 头像
	 */
	private ImageView logo;

	/**
	 * 用户选择的性别
	 */
	private int use_sex = 0;

	/**
	 * 提交
	 */
	AsyncHttpClient ac;

	DecimalFormat df = new DecimalFormat("#####0.00");

	/**
	 * 等待动画
	 */
	private LoadingWindow loadingWindow;

	/**
	 * 上传的头像
	 */
	private String avatar;

	/**
	 * 头像的本地地址
	 */
	private String srcpath;

	/**
	 * 加载本地头像的
	 */
	private Bitmap srclogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_updateuser);
		// initView must run first, because initEvent and initData use the view fields it assigns.
		initView();
		initEvent();
		initData();
	}

	private void initView() {
		post = (TextView) super.findViewById(R.id.post);
		back_but = (ImageView) super.findViewById(R.id.back_but);
		editlogo = (LinearLayout) super.findViewById(R.id.editlogo);
		signature = (EditText) super.findViewById(R.id.signature);
		name = (EditText) super.findViewById(R.id.name);
		age = (EditText) super.findViewById(R.id.age);
		job = (EditText) super.findViewById(R.id.job);
		sex = (RadioGroup) super.findViewById(R.id.sex);
		hobby = (EditText) super.findViewById(R.id.hobby);
		money = (EditText) super.findViewById(R.id.money);
		man = (RadioButton) super.findViewById(R.id.rg_man);
		woman = (RadioButton) super.findViewById(R.id.rg_woman);
		phone = (EditText) super.findViewById(R.id.phone);
		logo = (ImageView) super.findViewById(R.id.logo);
		// Closing the wait window cancels any request this activity still has running, so
		// dismissing it aborts an update in flight.
		loadingWindow = new LoadingWindow(this,
				new LoadingWindow.LoadingInterface() {

					@Override
					public void dismiss() {
						if (ac != null) {
							ac.cancelRequests(EditUserInfoActivity.this,
									true);
						}
					}
				});
		loadWebLogo();
	}

	private void loadWebLogo() {
		UserInfo uf = DataUtil.getUserInfo(this);
		if (uf.avatar != null && !uf.avatar.startsWith("http")) {
			uf.avatar = "http://" + uf.avatar;
		}
		logo.setTag(uf.avatar);
		System.out.println("用户头像" + uf.avatar);
		System.out.println("logo:----" + uf.avatar);
		ImageLoader.getInstance().displayImage(uf.avatar, logo);
	}

	private void initEvent() {
		editlogo.setOnClickListener(this);
		post.setOnClickListener(this);
		back_but.setOnClickListener(this);
		// use_sex is 1 for man and 2 for woman. Any other id leaves it unchanged, so it stays 0
		// until a button is checked, and 0 is what gets sent.
		sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rg_man) {
					use_sex = 1;
				} else if (checkedId == R.id.rg_woman) {
					use_sex = 2;
				}
			}
		});
	}

	private void initData() {
		UserInfo uf = DataUtil.getUserInfo(this);
		name.setText(uf.user_name);
		hobby.setText(uf.hobby);
		// performClick checks the radio button, which also fires the listener above. Any sex value
		// other than 1 or 2 leaves both buttons unchecked and use_sex at 0.
		if (uf.sex == 1) {
			man.performClick();
			use_sex = 1;
		} else if (uf.sex == 2) {
			woman.performClick();
			use_sex = 2;
		}
		job.setText(uf.job);
		hobby.setText(uf.hobby);
		// max_salary must parse as a number, because a null or non-numeric string makes
		// Double.valueOf throw.
		money.setText("" + DataUtil.toInt(Double.valueOf(uf.max_salary)));
		phone.setText(uf.phone);
		signature.setText(uf.signature);
		System.out.println("获取年龄" + uf.age);
		age.setText(uf.age + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but:
			this.finish();
			break;
		case R.id.editlogo:
			// The same request code is matched in onActivityResult to recognise the picker's
			// answer.
			startActivityForResult(
					new Intent(EditUserInfoActivity.this,
							SelectLogoActivity.class), EditLogoActivity.selectLogoCode);

			break;

		case R.id.post:
			post();
			break;
		}
	}

	private void post() {
		// An earlier update that is still running is cancelled, so two submissions never overlap.
		if (ac != null) {
			ac.cancelRequests(this, true);
		}
		loadingWindow.show(age);
		ac = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		UserInfo uf = DataUtil.getUserInfo(this);
		params.add("signature", signature.getText().toString());
		params.add("user_name", name.getText().toString());
		params.add("age", age.getText().toString());
		params.add("job", job.getText().toString());
		params.add("hobby", hobby.getText().toString());
		params.add("sex", use_sex + "");
		params.add("max_salary", money.getText().toString());
		// uidpass is the MD5 of the uid and is sent alongside the uid itself.
		params.put("uidpass", HttpUtil.Md5(uf.uid));
		params.put("uid", uf.uid);
		// The phone sent comes from shared preferences under "phone", not from the phone field. It
		// is an empty string if nothing was ever stored there.
		String phone = this.getSharedPreferences(this.getPackageName(),
				Context.MODE_PRIVATE).getString("phone", "");
		params.put("phone", phone);
		// avatar is set only after a new picture was encoded. Because success clears it, a later
		// submit without a new pick does not send the image again.
		if (avatar != null) {
			params.put("avatar", avatar);
		}
		ac.post(this, "http://api.example/Mobile/User/userUpdate",
				HttpUtil.getHeader(this), params, null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The response headers are handed to HttpUtil.setHeader before the body is
						// parsed.
						HttpUtil.setHeader(EditUserInfoActivity.this, headers);
						ResultData rd = HttpUtil.getResult(new String(
								responseBody));
						// The user info returned by the server replaces the saved copy, so it is
						// what initData and loadWebLogo read next time.
						if (rd.isok) {
							DataUtil.saveUseInfo(EditUserInfoActivity.this,
									DataUtil.toUserInfo(rd.result));
							Toast.makeText(EditUserInfoActivity.this, "修改成功",
									Toast.LENGTH_SHORT).show();
							avatar = null;
						} else {
							Toast.makeText(EditUserInfoActivity.this, "请求失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(
								EditUserInfoActivity.this,
								getResources().getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						if (responseBody != null) {
							System.out.println(new String(responseBody));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the wait window closes
						// in either case.
						loadingWindow.dismiss();
					}

				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is null when the picker returns nothing. Any result code is accepted as long as a
		// "url" extra is present.
		if (requestCode == EditLogoActivity.selectLogoCode && data != null) {
			String url = data.getStringExtra("url");
			if (url != null) {
				srcpath = url;
				startEnCodePicBase64();
			}

		}
	}

	/**
	 * 将头像图片转换成Base64
	 */
	private void startEnCodePicBase64() {
		loadingWindow.setText("正在转码");
		loadingWindow.show(back_but);
		// The old bitmap is detached from the ImageView before it is recycled, so the view never
		// draws a recycled bitmap.
		if (srclogo != null) {
			logo.setImageBitmap(null);
			srclogo.recycle();
			srclogo = null;
		}
		// Compressing and encoding run off the main thread. The result reaches the UI only through
		// the handler, because views may only be touched on the main thread.
		new Thread() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
			public void run() {
				Bitmap bitmap = HttpUtil.compressImage(srcpath);
				srclogo = bitmap;
				String picstr = HttpUtil.bitmaptoString(bitmap);
				// Only a non-null encoded string is stored in avatar and reported with message 1.
				if (picstr != null) {
					EditUserInfoActivity.this.avatar = picstr;
					Message message = handler.obtainMessage();
					message.what = 1;
					handler.sendMessage(message);

				}
			};
		}.start();

	}

	/**
	 * The handler is created during construction on the main thread, so handleMessage runs there.
	 * what 1 means the encoding has finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadingWindow.dismiss();
				// The label is set back to the default loading text, because startEnCodePicBase64
				// changed it to the transcoding text.
				loadingWindow.setText("正在加载");
				Toast.makeText(EditUserInfoActivity.this, "转码完成",
						Toast.LENGTH_SHORT).show();
				logo.setImageBitmap(srclogo);
				break;
			}
		};
	};
}
