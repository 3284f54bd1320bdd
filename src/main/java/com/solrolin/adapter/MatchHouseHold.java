package com.solrolin.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Row holder for a listing; fields cache views so each is looked up once.
 */
class MatchHouseHold {
		TextView type;//户型
		TextView area;//面积
		TextView price;//价格
		TextView renting_method;//合租、整租，短租
		TextView detail_addr;//区域
		TextView end_time;//出租结束时间
		RelativeLayout edit;//编辑
		LinearLayout match;//匹配
	}
