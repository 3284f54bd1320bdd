/*
 * Starts password recovery: it checks that the entered phone number has 11 characters, passes it
 * to RePwActivity as the "phone" extra and closes itself.
 */
package com.solrolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrolin.emeiju.R;

public class FindPwActivity extends Activity implements
		android.view.View.OnClickListener {
	/**
	 * 提交
	 */
	private Button fpw;

	/**
	 * 返回
	 */
	private ImageView back_but;

	/**
	 * 手机号码
	 */
	private EditText phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_forgetpw);
		init();
		initEvent();
	}

	private void init() {
		fpw = (Button) findViewById(R.id.fpw);
		back_but = (ImageView) findViewById(R.id.back_but);
		phone = (EditText) findViewById(R.id.phone);
	}

	private void initEvent() {
		fpw.setOnClickListener(this);
		back_but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_but:
			finish();
			break;
		case R.id.fpw:
			tofindpw();
			break;
		}
	}

	private void tofindpw() {
		String p = phone.getText().toString();
		// Only the length is checked, not whether the characters are digits, so any 11-character
		// text passes.
		if (p.length() != 11) {
			Toast.makeText(this,
					getResources().getString(R.string.phone_error),
					Toast.LENGTH_SHORT).show();
		} else {
			Intent i = new Intent(this, RePwActivity.class);
			i.putExtra("phone", p);
			startActivity(i);
			// Finishing here means pressing back from RePwActivity skips this screen.
			finish();
		}
	}

}
