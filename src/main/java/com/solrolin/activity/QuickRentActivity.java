/*
 * Collects the search criteria for a rental subscription and posts them to the server: area, price
 * range, expiry period, room type, renting method and floor size. Each criterion button opens a
 * popup that routes its option clicks back into onClick, and each option copies its text onto the
 * criterion button. post() reads those texts, checks them in a fixed order and turns them into a
 * single condition string. The area comes from AreaSelectActivity through onActivityResult. A
 * successful save sets a refresh flag and finishes with result code 2. onResume sends logged-out
 * users to the login screen.
 */
package com.solrolin.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.DingFragment;
import com.solrolin.util.DataUtil;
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

public class QuickRentActivity extends BaseActivity implements View.OnClickListener {
	// 标题栏
	private ImageView title_left;
	private PopupWindow popdate, popmoney, poptype, popclass, popsize;
	private Button houseclass, selectarea, size;
	DatePickerFragment datePicker = null;
	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_quickrent;
	}

	private Button add_ok, setdata, houseType, selectmoney;

	@Override
	protected void initView() {
		title_left = (ImageView) super.findViewById(R.id.title_left);
		add_ok = (Button) super.getView(R.id.add_ok);
		setdata = (Button) getView(R.id.setdata);
		datePicker = new DatePickerFragment(setdata);
		houseType = (Button) super.findViewById(R.id.houseType);
		selectmoney = (Button) super.getView(R.id.selectmoney);
		houseclass = (Button) super.getView(R.id.houseclass);
		selectarea = (Button) super.getView(R.id.selectarea);
		size = (Button) super.getView(R.id.size);
		// The dismiss hook clears intoMap, so closing the loading window before the delayed task
		// runs keeps the area screen from opening.
		loadingWindow = new LoadingWindow(this, new LoadingWindow.LoadingInterface() {

			@Override
			public void dismiss() {
				intoMap = false;
			}
		});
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
	protected void onResume() {
		super.onResume();
		// The login check runs on every resume, so returning here after logging out also
		// redirects. The static flags are set before LoginActivity starts, and this activity
		// finishes.
		UserInfo uf = DataUtil.getUserInfo(this);
		if (!uf.islogin) {// 未登录
			LoginActivity.isfinish = true;
			LoginActivity.mainClickItemNum = 0;
			AddListFragment.isloadFirst = true;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.selectarea:
			intoMap = true;
			loadingWindow.show(v);
			// 延迟打开地区选择页，加载窗口被关闭时取消
			getHandler().postDelayed(new Runnable() {
				public void run() {
					if (intoMap) {
						Intent i = new Intent(QuickRentActivity.this,
								AreaSelectActivity.class);
						startActivityForResult(i, 1);
					}
					loadingWindow.dismiss();
				}
			}, 1500);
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
			post();// 提交订阅消息
			break;
		// 选择日期的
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
		default:
			break;
		}
	}

	/**
	 * Like the other option handlers, this ignores any view that is not a Button, copies the
	 * chosen label onto the criterion button for post() to read, and closes the popup if it
	 * exists.
	 */
	private void selectSize(View v) {
		if (v instanceof Button) {
			Button b = (Button) v;
			size.setText(b.getText());
			if (popsize != null) {
				popsize.dismiss();
			}
		}
	}

	private AsyncHttpClient post;
	/**
	 * Written from the loading window's dismiss hook and read in the delayed Runnable.
	 */
	private volatile boolean intoMap = false;
	private LoadingWindow loadingWindow = null;

	private void post() {
		// Cancels any request still running on the previous client for this context before a new
		// client is made.
		if (post != null) {
			post.cancelRequests(this, true);
		}
		// Example result:
		// ["detail_addr:A;price_min:1000;price_max:2000;end_time:604800;type:[2];renting_method:<class
		// text>;area_min:50;area_max:100"].
		StringBuffer condition = new StringBuffer();
		condition.append("[\"");
		RequestParams params2 = new RequestParams();
		try {
			// Checks run in this order: area, price, period, type, class, size. The first empty
			// one shows its toast and returns before the loading window or the request.
			if (area == null || area.isEmpty()) {
				Toast.makeText(this, getResources().getString(R.string.ding_area_error), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			condition.append("detail_addr:" + area + ";");
			String p = selectmoney.getText().toString();
			if (p.isEmpty()) {
				Toast.makeText(this, getResources().getString(R.string.ding_money_error), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String money_not = getResources().getString(R.string.money_not);
			// If the text contains the no-limit string, no price entries are added. If it contains
			// "以上", that word is removed and the rest becomes price_min only. Otherwise
			// "1000-2000" splits into min 1000 and max 2000; any split that does not give exactly
			// two parts adds nothing.
			if (!p.contains(money_not)) {
				if (p.contains("以上")) {
					p = p.replace("以上", "");
					condition.append("price_min:" + p + ";");
				} else {
					String[] tems = p.split("-");
					if (tems.length == 2) {
						condition.append("price_min:" + tems[0] + ";price_max:"
								+ tems[1] + ";");
					}
				}
			}
			String time = setdata.getText().toString();
			if (time == null || time.isEmpty()) {
				Toast.makeText(this, getResources().getString(R.string.ding_yutime_error), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String ding_one_week = getResources().getString(R.string.ding_one_week);
			String ding_two_week = getResources().getString(R.string.ding_two_week);
			String ding_three_week = getResources().getString(R.string.ding_three_week);
			String ding_one_month = getResources().getString(R.string.ding_one_month);
			// The period is in seconds: one day is 86400, one week 604800, two weeks 1209600,
			// three weeks 1814400, and the month option is 28 days, 2419200. Text that matches
			// none of these keeps the one-day value.
			int dayone = 3600 * 24;// 一天
			if (ding_one_week.equals(time)) {
				dayone = dayone * 7;
			} else if (ding_two_week.equals(time)) {
				dayone = dayone * 7 * 2;
			} else if (ding_three_week.equals(time)) {
				dayone = dayone * 7 * 3;
			} else if (ding_one_month.equals(time)) {
				dayone = dayone * 28;
			}
			condition.append("end_time:" + dayone + ";");
			String types = houseType.getText().toString();
			if (types.isEmpty()) {
				Toast.makeText(this, getResources().getString(R.string.ding_types_error), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String type_not = getResources().getString(R.string.type_not);
			String type_one =getResources().getString( R.string.type_one);
			String type_two = getResources().getString(R.string.type_two);
			String type_three =getResources().getString( R.string.type_three);
			String type_four_up = getResources().getString(R.string.type_four_up);
			// The no-limit type adds no type entry, and neither does any text that matches none of
			// the options.
			if (type_not.equals(types)) {
			} else if (type_one.equals(types)) {
				condition.append("type:[1];");
			} else if (type_two.equals(types)) {
				condition.append("type:[2];");
			} else if (type_three.equals(types)) {
				condition.append("type:[3];");
			} else if (type_four_up.equals(types)) {
				condition.append("type:[4];");
			}
			if (houseclass.getText().toString().isEmpty()) {
				Toast.makeText(this, getResources().getString(R.string.ding_class_error), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The renting method is sent as the button's display text, unmapped.
			condition.append("renting_method:" + houseclass.getText().toString()
					+ ";");
			String areas = size.getText().toString();
			if (areas.isEmpty()) {
				Toast.makeText(this, getResources().getString(R.string.ding_size_error), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			String size_0_50 = getResources().getString(R.string.size_0_50);
			String size_50_100 = getResources().getString(R.string.size_50_100);
			String size_100_150 = getResources().getString(R.string.size_100_150);
			String size_150_200 = getResources().getString(R.string.size_150_200);
			String size_200_up = getResources().getString(R.string.size_200_up);
			// The four bounded ranges append without a trailing ";" and the 200-and-up range
			// appends with one; this is the last entry before the closing "\"]".
			if (size_0_50.equals(areas)) {
				condition.append("area_min:0;area_max:50");
			} else if (size_50_100.equals(areas)) {
				condition.append("area_min:50;area_max:100");
			} else if (size_100_150.equals(areas)) {
				condition.append("area_min:100;area_max:150");
			} else if (size_150_200.equals(areas)) {
				condition.append("area_min:150;area_max:200");
			} else if (size_200_up.equals(areas)) {
				condition.append("area_min:200;");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		condition.append("\"]");
		// The loading window is shown only once every check has passed; onFinish closes it after
		// either success or failure.
		loadingWindow.show(add_ok);
		post = new AsyncHttpClient();
		UserInfo uf = DataUtil.getUserInfo(this);

		// selectCity stays "" until an area result has arrived through onActivityResult.
		params2.add("city", selectCity);
		params2.add("uidpass", HttpUtil.Md5(uf.uid));
		params2.add("condition", condition.toString());
		System.out.println("params:" + params2);
		post.post(this,
				"http://api.rentals.example//Mobile/House/save_condition",
				params2, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String json = new String(responseBody);
						// Success means HttpUtil.getResult reports isok for the response body; any
						// other reply, even with a 2xx status, shows the error toast and keeps the
						// activity open.
						ResultData rd = HttpUtil.getResult(json);
						if (rd.isok) {
							Toast.makeText(QuickRentActivity.this, getResources().getString(R.string.ding_success),
									Toast.LENGTH_SHORT).show();
							successResult();
						} else {
							Toast.makeText(QuickRentActivity.this, getResources().getString(R.string.ding_error),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(QuickRentActivity.this, getResources().getString(R.string.net_error),
								Toast.LENGTH_SHORT).show();
						if (responseBody != null) {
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

	// 订阅提交成功：标记订阅列表需刷新并返回结果
	private void successResult() {
		// Sets the static flag, returns result code 2 with an empty Intent to the caller, and
		// finishes.
		DingFragment.isload = true;
		setResult(2, new Intent());
		finish();
	}

	private void setHouseclass(View v) {
		if (v instanceof Button) {
			Button b = (Button) v;
			houseclass.setText(b.getText());
			if (popclass != null) {
				popclass.dismiss();
			}
		}
	}

	private void showHouseClass(View v) {
		// As with the other criterion popups, the first call builds it through PopWindowUtil with
		// this activity as listener. Later calls dismiss it and then show it again, so it is
		// always showing on return.
		if (popclass != null) {
			popclass.dismiss();
		} else {
			popclass = PopWindowUtil.initzutype(this, this);
		}
		popclass.showAtLocation(v, Gravity.LEFT, 0, 0);
	}

	private void showSize(View v) {
		if (popsize != null) {
			popsize.dismiss();
		} else {
			popsize = PopWindowUtil.initSize(this, this);
		}
		popsize.showAtLocation(v, Gravity.LEFT, 0, 0);
	}

	private void setHouseType(View v) {
		if (v instanceof Button) {
			Button b = (Button) v;
			houseType.setText(b.getText());
			if (poptype != null) {
				poptype.dismiss();
			}
		}
	}

	private void gethouseType(View v) {
		if (poptype != null) {
			poptype.dismiss();
		} else {
			poptype = PopWindowUtil.inittype(this, this);
		}
		poptype.showAtLocation(v, Gravity.LEFT, 0, 0);
	}

	private void setdate(View v) {
		if (popdate != null) {
			popdate.dismiss();
		} else {
			popdate = PopWindowUtil.initdataselect(this, this);
		}
		popdate.showAtLocation(v, Gravity.LEFT, 0, 0);
	}

	private void getselectMoney(View view) {
		if (popmoney != null) {
			popmoney.dismiss();
		} else {
			popmoney = PopWindowUtil.initmoney(this, this);
		}
		popmoney.showAtLocation(view, Gravity.LEFT, 0,
				0);
	}

	private void selectmoney(View view) {
		if (view instanceof Button) {
			Button b = (Button) view;
			selectmoney.setText(b.getText());
			if (popmoney != null) {
				popmoney.dismiss();
			}
		}
	}

	private void selectData(View view) {
		if (view instanceof Button) {
			Button b = (Button) view;
			setdata.setText(b.getText());
			if (popdate != null) {
				popdate.dismiss();
			}
		}
	}

	private String area;
	private String selectCity = "";

	@TargetApi(Build.VERSION_CODES.LOLLIPOP) // 在代码前面加声明来限制，从而避免Lint的这个检查
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, whatever the request code; area and selectCity are read from
		// the returned extras, with selectCity defaulting to "".
		switch (resultCode) {
		case RESULT_OK:
			Bundle b = data.getExtras(); // data为B中回传的Intent
			area = b.getString("area");// 读出数据
			b.getDouble("latitude", 0);
			b.getDouble("longitude", 0);
			selectCity = b.getString("selectCity", "");
			if (area != null && !area.isEmpty()) {
				// The text after "市" is displayed only when the split gives exactly two parts:
				// "X市Y区" shows "Y区", while "X市" gives one part and shows the whole string. The
				// stored area keeps the full text for post().
				String[] str = area.split("市");
				if (str.length == 2) {
					selectarea.setText(str[1]);
				} else {
					selectarea.setText(area);
				}
			}
			break;
		default:
			break;
		}
	}
}
