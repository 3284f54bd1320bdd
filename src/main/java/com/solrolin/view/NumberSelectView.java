/*
 * A counter widget with minus and plus buttons that holds a value between 0 and 99. The EditText
 * num holds the value. Each button reads it through getSelectNum, steps it and writes the result
 * to both num and show_num. Only the two-argument constructor reads the title_name and title_pic
 * attributes, and initView applies whichever of them is present.
 */
package com.solrolin.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.emeiju.R;

public class NumberSelectView extends RelativeLayout implements View.OnClickListener {

	private EditText num;
	private TextView show_num;
	private ImageView del, add;

	private String title_name = null;
	private Drawable title_pic = null;
	private TextView title_name_view;
	private ImageView title_pic_view;

	public NumberSelectView(Context context) {
		super(context);
		initView(context);
	}

	public NumberSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberSelectView, 0, 0);
		title_name = typedArray.getString(R.styleable.NumberSelectView_title_name);
		title_pic = typedArray.getDrawable(R.styleable.NumberSelectView_title_pic);
		typedArray.recycle();
		initView(context);
	}

	public NumberSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initView(Context context) {
		View.inflate(context, R.layout.view_select_num, this);
		num = (EditText) findViewById(R.id.num);
		del = (ImageView) findViewById(R.id.delete_but);
		add = (ImageView) findViewById(R.id.add_but);
		show_num = (TextView) findViewById(R.id.show_num);
		title_name_view = (TextView) findViewById(R.id.title_name);
		title_pic_view = (ImageView) findViewById(R.id.title_pic);
		if (title_name != null) {
			title_name_view.setText(title_name);
		}
		if (title_pic != null) {
			title_pic_view.setImageDrawable(title_pic);
		}
		del.setOnClickListener(this);
		add.setOnClickListener(this);
	}

	/**
	 * Text that fails to parse, including an empty box, counts as 0, so for the buttons a blank
	 * field behaves like zero.
	 */
	public int getSelectNum() {
		String val = this.num.getText().toString();
		int num = 0;
		try {
			num = Integer.valueOf(val);
		} catch (Exception e) {
		}
		return num;
	}

	/**
	 * Sets only the edit box; show_num keeps its old text until a button is pressed.
	 */
	public void setSelectNum(String num) {
		this.num.setText(num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_but:
			delNum();
			break;
		case R.id.add_but:
			addNum();
			break;
		}
	}

	/**
	 * Values at or below 0 are written back as 0, so a typed -5 becomes 0 rather than -6.
	 */
	private void delNum() {
		int i = getSelectNum();
		if (i <= 0) {
			num.setText("" + 0);
			show_num.setText("" + 0);
		} else {
			i--;
			num.setText("" + i);
			show_num.setText("" + i);
		}
	}

	/**
	 * Clamps the value at 99: 98 becomes 99, and 99 or a typed 150 is written back as 99.
	 */
	private void addNum() {
		int i = getSelectNum();
		if (i >= 99) {
			num.setText("" + 99);
			show_num.setText("" + 99);
		} else {
			i++;
			num.setText("" + i);
			show_num.setText("" + i);
		}
	}

}
