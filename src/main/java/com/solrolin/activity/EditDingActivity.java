/*
 * Lets the user edit a stored room-booking condition. initView looks up the buttons and loads the
 * duration labels, then getdata finds the DingBean for the intent's "did" extra in
 * DingFragment.datamap and fills each button's text from it. Each field button opens a PopupWindow
 * from PopWindowUtil whose option buttons call back into the same onClick, which copies the chosen
 * label onto the field and dismisses the popup. The area button starts AreaSelectActivity instead.
 * post() converts the button texts back into a condition string and sends it, and success ends in
 * successResult.
 */
package com.solrolin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.fragment.DingFragment;
import com.solrolin.util.DataUtil;
import com.solrolin.util.DingBean;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.PopWindowUtil;
import com.solrolin.util.ResultData;
import com.solrolin.util.UserInfo;
import com.solrolin.view.DatePickerFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 编辑订房
 */
public class EditDingActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	DatePickerFragment datePicker = null;

	private Button setdata, selectmoney, selectarea, houseType, houseclass,
			size;

	private Button add_ok;
	private ImageView title_left;

	/**
	 * Localized labels for the four booking durations, loaded in initView; getdata uses them to
	 * turn a stored end_time in seconds back into button text.
	 */
	private String ding_one_week, ding_two_week, ding_three_week,
			ding_one_month;

	/* start ----------------------弹窗集合----------------------------------------- */

	private PopupWindow popdate; // 日期选择

	private PopupWindow popmoney; // 金额选择

	private PopupWindow poptype; // 户型选择

	private PopupWindow popclass; // 租房类型选择

	private PopupWindow popsize; // 面积选择

	/* end--------------------------------------------------------------------- */

	private AsyncHttpClient post;

	private AsyncHttpClient getPost;

	/**
	 * Shown over the confirm button while the edit request runs and closed in onFinish; the
	 * dismiss callback given in initView does nothing.
	 */
	private LoadingWindow loadingWindow = null;

	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_editding;
	}

	@Override
	protected void initView() {

		ding_one_week = getResources().getString(R.string.ding_one_week);
		ding_two_week = getResources().getString(R.string.ding_two_week);
		ding_three_week = getResources().getString(R.string.ding_three_week);
		ding_one_month = getResources().getString(R.string.ding_one_month);

		// 左边返回
		title_left = (ImageView) super.findViewById(R.id.title_left);
		add_ok = (Button) super.getView(R.id.add_ok);
		setdata = (Button) getView(R.id.setdata);
		datePicker = new DatePickerFragment(setdata);

		// 选择户型
		houseType = (Button) super.findViewById(R.id.houseType);

		// 价格
		selectmoney = (Button) super.getView(R.id.selectmoney);

		// 租房类型
		houseclass = (Button) super.getView(R.id.houseclass);

		// 小区选择
		selectarea = (Button) super.getView(R.id.selectarea);

		// 面积
		size = (Button) super.getView(R.id.size);

		loadingWindow = new LoadingWindow(this,
				new LoadingWindow.LoadingInterface() {

					@Override
					public void dismiss() {

					}
				});
		
		// getdata writes into every button, so it has to run after all of them are looked up
		// above.
		getdata();
	}

	/**
	 * did is sent back as condition_id; selectCity and area start from the stored bean and are
	 * replaced by a RESULT_OK return from AreaSelectActivity. area holds the full address, not the
	 * shortened button text.
	 */
	private String did = "";
	private String selectCity = "";
	private String area ;
	private void getdata() {
		did = getIntent().getStringExtra("did");
		// A missing extra or unknown key gives a null bean, and then every button keeps its layout
		// text.
		DingBean bean = DingFragment.datamap.get(did);
		if(bean!=null){
			
			selectCity = bean.city;
			area= bean.detail_addr;
			selectarea.setText(bean.street);
			try{
			
				// end_time is a duration in seconds, e.g. 604800 (7*24*3600) selects the one-week
				// label. A value matching none of the first three branches falls to the one-month
				// label, and so does a non-numeric string that makes valueOf throw.
				int time = Integer.valueOf(bean.end_time);
				if(time == 7*24*3600){
					setdata.setText(ding_one_week);
				}else if(time == 14*24*3600){
					setdata.setText(ding_two_week);
				}else if(time == 21*24*3600){
					setdata.setText(ding_three_week);
				}else if(time == 30*7*24*3600){
					setdata.setText(ding_one_month);
				}else{
					setdata.setText(ding_one_month);
				}
			
			}catch(Exception e){
				setdata.setText(ding_one_month);
			}
		// A price bound may be null or the literal text "null". With both bounds, e.g. "1000" and
		// "2000", the text becomes "1000-2000", the dash form post() splits. A non-integer bound
		// leaves the text unchanged. A lone minimum gets the 以上 suffix that post() strips off
		// again.
		if (bean.price_min != null
					&& !bean.price_min.equals("null"))
			{
				if (bean.price_max != null
						&& !bean.price_max.equals("null") ) {
					try{ 
						
					selectmoney.setText(Integer.valueOf(bean.price_min)+"-"+Integer.valueOf(bean.price_max));
					}catch(Exception e){
						
					}
				} else {
					selectmoney.setText(bean.price_min +"以上");
				}
			} else {
				selectmoney.setText("不限");
			}
		
			// Type codes "1" to "4" map to room-count labels, and anything else, null included,
			// shows 不限. post() maps text back only when it equals one of the type_* string
			// resources.
			if ("4".equals(bean.type)) {
				houseType.setText("四居+");
			} else if ("3".equals(bean.type)) {
				houseType.setText("三居");
			} else if ("2".equals(bean.type)) {
				houseType.setText("二居");
			} else if("1".equals(bean.type)){
				houseType.setText("一居");
			}else{
				houseType.setText("不限");
			}
		
			houseclass.setText(bean.renting_method);
			
			
			// A missing or "null" area_max gives the minimum plus 以上. post() sends area bounds
			// only for the five size_* resource texts, so other texts send none.
			if (bean.area_max != null
					&& !bean.area_max.equals("null") ) {
				size.setText(bean.area_min+"-"+bean.area_max);
			} else {
				size.setText(bean.area_min+"以上");
			}
		
			
			
		}
		
	}

	@Override
	protected void initEvent() {
		setdata.setOnClickListener(this);
		selectmoney.setOnClickListener(this);
		houseType.setOnClickListener(this);
		houseclass.setOnClickListener(this);
		selectarea.setOnClickListener(this);
		add_ok.setOnClickListener(this);
		size.setOnClickListener(this);
		title_left.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Serves both the form buttons and the option buttons inside the popups, because every
		// popup is built with this activity as its click listener.
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.selectarea:
			Intent area = new Intent(EditDingActivity.this,
					AreaSelectActivity.class);
			// The request code is 1, but onActivityResult switches on the result code only.
			startActivityForResult(area, 1);
			break;
		case R.id.setdata:
			setdate(v);
			break;
		case R.id.selectmoney:
			getselectMoney(v);
			break;
		case R.id.houseType:
			gethouseType(v);
			break;
		case R.id.houseclass:
			showHouseClass(v);
			break;
		case R.id.size:
			showSize(v);
			break;
		case R.id.add_ok:
			post();
			break;
		case R.id.date1:
		case R.id.date2:
		case R.id.date3:
		case R.id.date4:
			selectData(v);
			break;

		case R.id.type_not:
		case R.id.type_1:
		case R.id.type_2:
		case R.id.type_3:
		case R.id.type_4:
			setHouseType(v);
			break;
		// Each group of fall-through cases sends every option of one popup to the setter for its
		// field.
		case R.id.money_not:
		case R.id.money0:
		case R.id.money1:

		case R.id.money2:
		case R.id.money3:
		case R.id.money4:

		case R.id.money5:
			selectmoney(v);
			break;
		case R.id.size1:
		case R.id.size2:
		case R.id.size3:
		case R.id.size4:
		case R.id.size5:
			selectSize(v);
			break;

		case R.id.zhengzu:
		case R.id.hezu:
			setHouseclass(v);
			break;
		}
	}
	/**
	 * 获取月份
	 */
	private void setdate(View v) {
		// The popup is built on the first tap and kept in the field. Later taps dismiss it before
		// showing it again at the left of the tapped view's window. poptype, popclass, popmoney
		// and popsize follow the same pattern.
		if (popdate != null) {
			popdate.dismiss();
		} else {
			popdate = PopWindowUtil.initdataselect(EditDingActivity.this, this);
		}
		popdate.showAtLocation(v, Gravity.LEFT, 0, 0);
	}

	/**
	 * 获取金额选择
	 */
	private void getselectMoney(View view) {

		if (popmoney != null) {
			popmoney.dismiss();
		} else {
			popmoney = PopWindowUtil.initmoney(EditDingActivity.this, this);
		}
		popmoney.showAtLocation(view, Gravity.LEFT, 0,
				0);
	}

	/**
	 * 选择金额
	 */
	private void selectmoney(View view) {
		// The option label is copied as it stands. post() later parses this text, so a price
		// option yields bounds only in the "min-max" or "min以上" form.
		if (view instanceof Button) {
			selectmoney.setText(((Button) view).getText());
			if (popmoney != null) {

				popmoney.dismiss();

			}
		}
	}

	/**
	 * 选择 月份
	 * 
	 * @param view
	 */
	private void selectData(View view) {
		if (view instanceof Button) {
			setdata.setText(((Button) view).getText());
			if (popdate != null) {
				popdate.dismiss();

			}
		}
	}

	/**
	 * 获取户型
	 */
	private void gethouseType(View v) {
		if (poptype != null) {
			poptype.dismiss();
		} else {
			poptype = PopWindowUtil.inittype(EditDingActivity.this, this);
		}
		poptype.showAtLocation(v, Gravity.LEFT, 0, 0);
	}

	/**
	 * 设置户型
	 */
	private void setHouseType(View v) {
		if (v instanceof Button) {
			houseType.setText(((Button) v).getText());
			if (poptype != null) {
				poptype.dismiss();
			}
		}

	}

	/**
	 * 订房类型选择 合租 还是 整租
	 */
	private void showHouseClass(View v) {
		if (popclass != null) {
			popclass.dismiss();
		} else {
			popclass = PopWindowUtil.initzutype(EditDingActivity.this, this);
		}
		popclass.showAtLocation(v, Gravity.LEFT, 0, 0);
	}

	private void setHouseclass(View v) {
		if (v instanceof Button) {
			houseclass.setText(((Button) v).getText());
			if (popclass != null) {
				popclass.dismiss();
			}
		}
	}

	/**
	 * 订房面积选择
	 */
	private void showSize(View v) {
		if (popsize != null) {
			popsize.dismiss();
		} else {
			popsize = PopWindowUtil.initSize(EditDingActivity.this, this);
		}
		popsize.showAtLocation(v, Gravity.LEFT, 0, 0);
	}

	private void selectSize(View v) {
		if (v instanceof Button) {
			size.setText(((Button) v).getText());
			if (popsize != null) {
				popsize.dismiss();
			}
		}
	}

	/**
	 * 提交修改后的订房条件
	 */
	private void post() {
		// Cancels a request from an earlier confirm tap that is still running before a new one is
		// built.
		if (post != null) {
			post.cancelRequests(this, true);
		}
		// The condition is one bracketed, quoted string of key:value pairs joined by semicolons.
		// Example:
		// ["detail_addr:A;price_min:1000;price_max:2000;end_time:604800;type:[2];renting_method:B;area_min:50;area_max:100"].
		StringBuffer condition = new StringBuffer(); // 组织数据

		condition.append("[\"");
		RequestParams params2 = new RequestParams();
		try {
			// Each empty required field shows its own error toast and returns before the loading
			// window or any request starts.
			if (area == null || area.isEmpty()) {
				Toast.makeText(
						this,
						getResources().getString(R.string.ding_area_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 小区
			condition.append("detail_addr:" + area + ";");

			// 金额
			String p = selectmoney.getText().toString();
			if (p.isEmpty()) {
				Toast.makeText(this,
						getResources().getString(R.string.ding_money_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String money_not = getResources().getString(R.string.money_not);
			// The 不限 label adds no price keys. "1000以上" adds price_min:1000, and "1000-2000" adds
			// both bounds. A split into other than two parts, or non-integer parts, adds nothing.
			if (!p.contains(money_not)) { // 如果是选择不限则不处理
				if (p.contains("以上")) {
					condition.append("price_min:" + p.replace("以上", "") + ";");
				} else {// 1-2万，或者 100以上
					String[] tems = p.split("-"); // 只要考虑1-2的格式 
					if (tems.length == 2) {
						// 最低
						try{
						condition.append("price_min:" + Integer.valueOf(tems[0])
								+ ";price_max:" + Integer.valueOf(tems[1])
								+ ";");
						}catch(Exception e){
							
						}
					}
				}
			}

			// 预订时间
			String time = setdata.getText().toString();
			if (time == null || time.isEmpty()) {
				Toast.makeText(this,
						getResources().getString(R.string.ding_yutime_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String ding_one_week = getResources().getString(
					R.string.ding_one_week);
			String ding_two_week = getResources().getString(
					R.string.ding_two_week);
			String ding_three_week = getResources().getString(
					R.string.ding_three_week);
			String ding_one_month = getResources().getString(
					R.string.ding_one_month);
			// The duration is in seconds at 86400 per day. One week sends 604800, two weeks
			// 1209600 and three weeks 1814400. The month label sends 28 days, 2419200. A text
			// matching no label sends 86400.
			int dayone = 60 * 60 * 24;
			if (ding_one_week.equals(time)) {
				dayone = 7 * dayone;
			} else if (ding_two_week.equals(time)) {
				dayone = 7 * dayone * 2;
			} else if (ding_three_week.equals(time)) {
				dayone = 7 * dayone * 3;
			} else if (ding_one_month.equals(time)) {
				dayone = 7 * 4 * dayone;
			}
			condition.append("end_time:" + dayone + ";");

			// 户型
			String types = houseType.getText().toString();
			if (types.isEmpty()) {
				Toast.makeText(this,
						getResources().getString(R.string.ding_types_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// 户型
			String type_not = getResources().getString(R.string.type_not);
			String type_one = getResources().getString(R.string.type_one);
			String type_two = getResources().getString(R.string.type_two);
			String type_three = getResources().getString(R.string.type_three);
			String type_four_up = getResources().getString(
					R.string.type_four_up);
			// The 不限 label, or text that equals no type resource, adds no type key.
			if (!type_not.equals(types)) {// 不限
				if (type_one.equals(types)) {
					condition.append("type:[1];");
				} else if (type_two.equals(types)) {
					condition.append("type:[2];");
				} else if (type_three.equals(types)) {
					condition.append("type:[3];");
				} else if (type_four_up.equals(types)) {
					condition.append("type:[4];");
				}
			}

			// 租房类型
			String zutype = houseclass.getText().toString();
			if (zutype.isEmpty()) {
				Toast.makeText(this,
						getResources().getString(R.string.ding_class_error),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The rental method goes out as the raw button text.
			condition.append("renting_method:"
					+ houseclass.getText().toString() + ";");

			String areas = size.getText().toString();
			if (areas.isEmpty()) {
				Toast.makeText(this,
						getResources().getString(R.string.ding_size_error),
						Toast.LENGTH_SHORT).show();
				return;
			}

			String size_0_50 = getResources().getString(R.string.size_0_50);
			String size_50_100 = getResources().getString(R.string.size_50_100);
			String size_100_150 = getResources().getString(
					R.string.size_100_150);
			String size_150_200 = getResources().getString(
					R.string.size_150_200);
			String size_200_up = getResources().getString(R.string.size_200_up);
			// The size bounds end the condition, so area_max carries no trailing semicolon. The
			// 200-and-up choice sets only area_min.
			if (size_0_50.equals(areas)) {
				condition.append("area_min:" + "0;");
				condition.append("area_max:" + "50");
			} else if (size_50_100.equals(areas)) {
				condition.append("area_min:" + "50;");
				condition.append("area_max:" + "100");
			} else if (size_100_150.equals(areas)) {
				condition.append("area_min:" + "100;");
				condition.append("area_max:" + "150");
			} else if (size_150_200.equals(areas)) {
				condition.append("area_min:" + "150;");
				condition.append("area_max:" + "200");
			} else if (size_200_up.equals(areas)) {
				condition.append("area_min:" + "200;");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		condition.append("\"]");

		loadingWindow.show(add_ok);
		post = new AsyncHttpClient();
		UserInfo uf = DataUtil.getUserInfo(this);
		// The user id goes out as its MD5 hash under uidpass. condition_id names the condition
		// loaded in getdata.
		params2.add("uidpass", HttpUtil.Md5(uf.uid));
		params2.add("condition", condition.toString()); // 条件
		params2.add("condition_id", did); // 条件
		params2.add("city", selectCity);
		System.out.println("params:" + params2);

		post.post(this, "http://emeiju.example//Mobile/House/edit_condition", params2,
				new AsyncHttpResponseHandler() {// 成功

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResultData rd = HttpUtil.getResult(new String(
								responseBody));
						// Only a result with isok set counts as saved. Otherwise the toast reports
						// the error and the activity stays open for another try.
						if (rd.isok) {
							Toast.makeText(
									EditDingActivity.this,
									getResources().getString(
											R.string.ding_success),
									Toast.LENGTH_SHORT).show();
							successResult();
						} else {
							Toast.makeText(
									EditDingActivity.this,
									getResources().getString(
											R.string.ding_error),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

						Toast.makeText(
								EditDingActivity.this,
								getResources()
										.getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						if (responseBody != null) {
							System.out.println(new String(responseBody));
						}
					}

					// onFinish follows both success and failure, so the loading window closes on
					// either path.
					@Override
					public void onFinish() {
						super.onFinish();
						loadingWindow.dismiss();
					}
				});
	}

	/**
	 * Sets DingFragment.isload, returns result code 2 with an empty intent to the caller, and
	 * closes this screen.
	 */
	private void successResult() {
		DingFragment.isload = true;
		setResult(2, new Intent());
		finish();

	}
	/**
	 * 小区选择
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras(); // data为B中回传的Intent
			area = b.getString("area");
			double latitude = b.getDouble("latitude", 0);
			double longitude = b.getDouble("longitude", 0);
			// 城市
			selectCity = b.getString("selectCity", "");
			if(area!=null&&!area.isEmpty()){
				
				// The button shows the address without its city part. The address is split on 市,
				// and when that gives exactly two parts the second is shown, e.g. "X市Y" shows "Y".
				// Otherwise the whole address is shown.
				String[] str = area.split("市");
				if(str.length==2){
					selectarea.setText(str[1]);	
				}else{
					selectarea.setText(area);
				}
				
			}
			break;

		}

	}

}
