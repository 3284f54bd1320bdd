/*
 * Collects a rental listing from form fields and popups, validates it and posts it as form
 * parameters to a house-issuing endpoint. initView binds the views and builds the furniture popup
 * first, because preview and submit both read its counters. Every click, on the layout and on the
 * popups, goes through onClick, which opens popups, the date dialog, the area selector or the map
 * screen. Photos return through onActivityResult and are encoded to strings on worker threads into
 * the shared static encodePic list. A Handler on the main thread then shows the last bitmap, and a
 * successful post flags the list fragment to reload and finishes with result 1.
 */
package com.solrolin.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.aigestudio.datepicker.interfaces.OnDateSelected;
import cn.aigestudio.datepicker.views.DatePicker;

import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.HomeFragment;
import com.solrolin.framework.ImageChooseUtil;
import com.solrolin.ui.EmeijuApplication;
import com.solrolin.util.AreaModel;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.PopWindowSelectArea;
import com.solrolin.util.PopWindowUtil;
import com.solrolin.util.ResultData;
import com.solrolin.util.StaticString;
import com.solrolin.util.UserInfo;
import com.solrolin.view.DatePickerFragment;
import com.solrolin.view.NumberSelectView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import im.fir.sdk.FIR;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddHouseActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Popups are built lazily on first click and reused after that; each getXxxWindow helper
	 * dismisses an existing one instead of rebuilding it.
	 */
	private PopupWindow popupWindow;// 押付
	private PopupWindow popgetpic;// 图片上传
	private PopupWindow popPeizhi;
	private PopupWindow popchaoxiang;
	private PopupWindow popZuType;// 租房类型
	/**
	 * These counters are bound only inside initPeizhiPopWindow, so they stay null until that
	 * popup's layout has been inflated.
	 */
	private NumberSelectView bed;// 配置-床铺
	private NumberSelectView chest;// 配置-衣柜
	private NumberSelectView sofa;// 配置-沙发
	private NumberSelectView hotwater;// 配置-热水器
	private NumberSelectView washer;// 配置-洗衣机
	private NumberSelectView icebox;// 配置-冰箱
	private NumberSelectView tv;// 配置-电视
	private NumberSelectView net;// 配置-宽带
	private NumberSelectView air;// 配置-空调
	private NumberSelectView chair;// 配置-桌椅
	private EditText discription;
	private Button yulan, addbut, setdata, yafu, zutype, peizhiBut;
	private EditText chaoBut;
	DatePickerFragment datePicker = null;
	private EditText fangnum, tingnum, weinum;// 户型
	private EditText lounum;// 楼层
	private EditText louceng;// 楼层
	private EditText name;// 租房名称
	private EditText price;// 价格
	private ImageView addpic, select_bg;
	private EditText size;// 租房面积
	private Button takepic, getphoto, cancl;
	private Uri fileUri;
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * Message code that the encoding threads send to handler once they have added pictures to
	 * encodePic.
	 */
	public static final int ENCODEPIC = 1024;
	// 选择照片
	private static final int REQUEST_CODE_PICK_IMAGE = 4585;
	private PopWindowSelectArea popWindowSelectArea;
	private Button selectarea, selectposition;// 选择区域
	private EditText input_address;// 选择地址
	/**
	 * Static, so the parsed district and street tree outlives this activity; once set, area clicks
	 * reuse it without a network call.
	 */
	public static AreaModel selectAreaData = null;
	private LoadingWindow loadingWindow;

	/**
	 * Deposit and payment parts of the yafu label; pickerCallback replaces each one independently
	 * and rebuilds the label from both.
	 */
	private String yatext = "一", futext = "一";
	/**
	 * Stays 0 until the map screen returns a point inside the saved city; sent as coordinate_x and
	 * coordinate_y.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * Image paths from the last picker result; startEnCodePicBase64 iterates them and yulan passes
	 * them to the preview, where they may be null if nothing was picked.
	 */
	private String[] urls = null;
	/**
	 * Written by worker threads and read by handler on the main thread to show the most recently
	 * encoded bitmap in select_bg.
	 */
	private Bitmap uploadPic = null;

	// 拍照
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 6548;
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	/**
	 * Cap on encoded pictures, compared with encodePic.size() before the camera or picker opens.
	 */
	public static final int MaxPicNum = 4;// 最多文件选择数量
	/**
	 * Synchronized because worker threads add encoded strings while the main thread reads the size
	 * and items; static, so initView must clear it.
	 */
	public static List<String> encodePic = Collections.synchronizedList(new ArrayList<String>());

	@Override
	protected int getViewLayoutId()
	{
		return R.layout.fragment_addhouse;
	}

	@Override
	protected void initView()
	{
		// Without this, pictures encoded for an earlier listing would still sit in the static list
		// and be uploaded again.
		encodePic.clear();// 清空缓存的图片
		// Built up front so bed, chest and the other counters are non-null before yulan or addbut
		// call getSelectNum.
		popPeizhi = initPeizhiPopWindow();// 初始化窗口时，先把配置窗口初始化
		// When the loading window closes, intoMap is cleared so a pending map launch is skipped,
		// and any running submit or area request is cancelled.
		loadingWindow = new LoadingWindow(this, new LoadingWindow.LoadingInterface()
		{

			@Override
			public void dismiss()
			{
				intoMap = false;
				// 撤销请求
				if (post != null)
				{
					post.cancelRequests(AddHouseActivity.this, true);
				}
				if (selectArea != null)
				{
					selectArea.cancelRequests(AddHouseActivity.this, true);
				}
			}
		});
		select_bg = (ImageView) super.getView(R.id.select_bg);
		selectarea = (Button) super.getView(R.id.selectarea);
		selectposition = (Button) super.getView(R.id.selectposition);
		input_address = (EditText) super.getView(R.id.input_address);
		discription = (EditText) getView(R.id.discription);
		yulan = (Button) getView(R.id.yulan);
		addbut = (Button) getView(R.id.addbut);
		// 可选可不选
		setdata = (Button) getView(R.id.setdata);
		yafu = (Button) getView(R.id.yafu);
		zutype = (Button) getView(R.id.zutype);
		chaoBut = (EditText) getView(R.id.chaoBut);
		peizhiBut = (Button) getView(R.id.peizhiBut);
		datePicker = new DatePickerFragment(setdata);
		// 必选项，需要非空检测
		addpic = (ImageView) getView(R.id.addpic);
		name = (EditText) super.getView(R.id.name);
		price = (EditText) super.getView(R.id.price);
		fangnum = (EditText) super.getView(R.id.fangnum);
		tingnum = (EditText) super.getView(R.id.tingnum);
		weinum = (EditText) super.getView(R.id.weinum);
		lounum = (EditText) super.getView(R.id.lounum);
		louceng = (EditText) super.getView(R.id.louceng);
		size = (EditText) super.getView(R.id.size);

		// After a selection, the area button shows the district and street names joined by a
		// comma.
		popWindowSelectArea = new PopWindowSelectArea(this, new PopWindowSelectArea.SelectAreaInterface()
		{

			@Override
			public void success()
			{
				selectarea.setText(popWindowSelectArea.getList2String() + "," + popWindowSelectArea.getList3String());
			}
		});

		initEvent();
	}

	@Override
	protected void initEvent()
	{
		yulan.setOnClickListener(this);
		addbut.setOnClickListener(this);
		setdata.setOnClickListener(this);
		yafu.setOnClickListener(this);
		zutype.setOnClickListener(this);
		peizhiBut.setOnClickListener(this);

		addpic.setOnClickListener(this);
		selectarea.setOnClickListener(this);// 选择区域
		selectposition.setOnClickListener(this);
	}

	/**
	 * Volatile flag shared between the map click, its delayed Runnable and the loading window's
	 * dismiss callback.
	 */
	private volatile boolean intoMap = false;

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume; a logged-out user is sent to LoginActivity with its flags set, the
		// list fragment is marked to reload, and this screen closes.
		UserInfo uf = DataUtil.getUserInfo(this);
		if (!uf.islogin)
		{
			LoginActivity.isfinish = true;
			LoginActivity.mainClickItemNum = 0;
			AddListFragment.isloadFirst = true;
			startActivity(new Intent(this, LoginActivity.class));
			this.finish();
		}
	}

	/**
	 * 预览
	 */
	private void yulan()
	{
		// Copies every field into the preview screen's Bundle without validating anything, so
		// empty inputs arrive as empty strings and furniture counts arrive as strings.
		Intent intent = new Intent(this, HouseDetialActivity.class);
		Bundle bundle = new Bundle();

		String name, p, time, yf, t, lnum, cnum, cx, s, discr, type_f, type_t, type_s;

		name = this.name.getText().toString();
		p = price.getText().toString();
		time = setdata.getText().toString();
		yf = yafu.getText().toString();
		t = zutype.getText().toString();
		lnum = lounum.getText().toString();
		cnum = louceng.getText().toString();
		cx = chaoBut.getText().toString();
		s = size.getText().toString();
		discr = discription.getText().toString();

		type_f = fangnum.getText().toString();
		type_t = tingnum.getText().toString();
		type_s = weinum.getText().toString();

		bundle.putString("input_address", input_address.getText().toString());
		bundle.putStringArray("urls", urls);

		bundle.putString("bed", bed.getSelectNum() + "");
		bundle.putString("chest", chest.getSelectNum() + "");
		bundle.putString("sofa", sofa.getSelectNum() + "");
		bundle.putString("hotwater", hotwater.getSelectNum() + "");
		bundle.putString("washer", washer.getSelectNum() + "");
		bundle.putString("icebox", icebox.getSelectNum() + "");
		bundle.putString("tv", tv.getSelectNum() + "");
		bundle.putString("net", net.getSelectNum() + "");
		bundle.putString("air", air.getSelectNum() + "");
		bundle.putString("chair", chair.getSelectNum() + "");

		bundle.putString("type_f", type_f);
		bundle.putString("type_t", type_t);
		bundle.putString("type_s", type_s);

		bundle.putString("name", name);
		bundle.putString("p", p);
		bundle.putString("time", time);
		bundle.putString("yf", yf);
		bundle.putString("t", t);
		bundle.putString("lnum", lnum);
		bundle.putString("cnum", cnum);
		bundle.putString("cx", cx);
		bundle.putString("s", s);
		bundle.putString("discr", discr);
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);

		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View view)
	{
		// 获取viewid，并做相应的处理；
		switch (view.getId())
		{
		case R.id.selectarea:// 区域选择
			// Area data is looked up in this order: this class's cache, then HomeFragment's cache
			// (copied here), then a server load that opens the popup after parsing.
			if (selectAreaData != null)
			{
				popWindowSelectArea.show(view, selectAreaData);
			}
			else if (HomeFragment.selectAreaData != null)
			{
				selectAreaData = HomeFragment.selectAreaData;
				popWindowSelectArea.show(view, selectAreaData);
			}
			else
			{
				loadSelectAreaData();
			}
			break;
		case R.id.setdata:// 选择时间
			setdata();
			break;
		case R.id.yulan:// 预览
			yulan();
			break;
		case R.id.yafu:
			// An existing popup is dismissed and then shown again here; the label is filled right
			// away from yatext and futext, so it shows a value before any pick.
			getYaFuWindow();
			popupWindow.showAtLocation(view, Gravity.LEFT, 0, 0);
			yafu.setText("押" + yatext + "付" + futext);
			break;
		case R.id.zutype:
			gettypeWindow();
			popZuType.showAtLocation(view, Gravity.LEFT, 0, 0);
			break;

		case R.id.peizhiBut:
			getpeizhiWindow();
			popPeizhi.showAtLocation(view, Gravity.LEFT, 0, 0);
			// The label changes when the popup opens, not when counts are confirmed.
			peizhiBut.setText("已选择配置");
			break;
		case R.id.selectposition:// 选择房源位置坐标
		{
			// 弹窗，正在加载
			intoMap = true;
			// The loading window stays up for 1500 ms; if the user dismisses it sooner, intoMap
			// becomes false and the map screen does not open. Request code 5412 is handled in
			// onActivityResult.
			loadingWindow.show(view);
			getHandler().postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					if (intoMap)
					{
						AddHouseActivity.this.startActivityForResult(new Intent(AddHouseActivity.this, AreaSelectActivity.class), 5412);
					}
					loadingWindow.dismiss();
				}
			}, 1500);
		}
			break;
		case R.id.addbut:// 添加数据
			addbut();
			break;
		// Both back_but and addPeizhi only dismiss the popup; the counters keep their values
		// because the same views are reused.
		case R.id.back_but:
			setpeizhiData(false);
			break;
		case R.id.addpic:
			getaddpicWindow();
			popgetpic.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.addPeizhi:
			setpeizhiData(true);
			break;
		case R.id.add_bn:
			setchaoData(view);
			break;
		case R.id.add_nb:
			setchaoData(view);
			break;
		case R.id.add_dx:
			setchaoData(view);
			break;
		case R.id.add_xd:
			setchaoData(view);
			break;
		case R.id.takepic:
			takepic();
			break;
		case R.id.getphoto:// 打开相册
			getphoto();
			break;
		case R.id.cancl:
			cancl();
			break;
		// All five deposit and payment buttons share one handler, which copies the tapped button's
		// label into yafu.
		case R.id.ya1fu1:
			setyafudata(view);
			break;
		case R.id.ya2fu1:
			setyafudata(view);
			break;
		case R.id.ya1fu3:
			setyafudata(view);
			break;
		case R.id.ya1fu6:
			setyafudata(view);
			break;
		case R.id.ya1fu12:
			setyafudata(view);
			break;
		case R.id.zhengzu:
			settypeData(view);
			break;
		case R.id.hezu:
			settypeData(view);
			break;
		default:
			break;
		}
	}

	private AsyncHttpClient selectArea = null;

	private void loadSelectAreaData()
	{
		// 撤销请求
		if (selectArea != null)
		{
			// Cancelling the previous client keeps at most one area request in flight from this
			// method.
			selectArea.cancelRequests(this, true);
		}

		selectArea = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		SharedPreferences city_sp = AddHouseActivity.this.getSharedPreferences(AddHouseActivity.this.getPackageName(), Context.MODE_PRIVATE);
		String city = city_sp.getString(StaticString.SP_CITY, "");
		// The city comes from shared preferences and defaults to an empty string.
		params.add("city", city);
		String url = "http://api.example//Mobile/Index/select_area";

		// The loading window is anchored to addbut, and onFinish closes it on success and on
		// failure alike.
		loadingWindow.show(addbut);
		selectArea.post(this, url, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// A successful HTTP status can still carry a result whose isok is false, which is
				// reported separately.
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				if (rd.isok)
				{
					echoSelectArea(rd.result);
				}
				else
				{
					Toast.makeText(AddHouseActivity.this, "数据获取失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				Toast.makeText(AddHouseActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				if (responseBody != null)
				{
					System.out.println(new String(responseBody));
				}
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				loadingWindow.dismiss();
			}
		});
	}

	private void echoSelectArea(String result)
	{
		// Expects an array of towns, each with name, cid and a subList of streets. Each town gets
		// a leading street with id -1 before the server entries, so a town with 2 subList items
		// ends up with 3 children. selectAreaData is replaced before parsing starts, so after a
		// parse exception it holds only the towns added so far and the popup is not shown.
		try
		{
			// 需要装数据
			selectAreaData = new AreaModel();
			JSONArray arr = new JSONArray(result);
			for (int i = 0; i < arr.length(); i++)
			{
				JSONObject jo = (JSONObject) arr.get(i);
				AreaModel.AreaTown town = new AreaModel.AreaTown();
				town.name = jo.getString("name");
				town.id = jo.getInt("cid");
				JSONArray chilearr = jo.getJSONArray("subList");
				// 添加默认选取项
				AreaModel.AreaStreet street_tem = new AreaModel.AreaStreet();
				street_tem.id = -1;
				street_tem.name = "不限";
				town.child.add(street_tem);

				for (int j = 0; j < chilearr.length(); j++)
				{
					JSONObject cjo = (JSONObject) chilearr.get(j);
					AreaModel.AreaStreet street = new AreaModel.AreaStreet();
					street.id = cjo.getInt("cid");
					street.name = cjo.getString("name");
					town.child.add(street);
				}
				selectAreaData.towns.add(town);
			}
			popWindowSelectArea.show(addbut, selectAreaData);
		}
		catch (Exception e)
		{
			System.out.println("eeeee");
		}
	}

	private void setdata()
	{
		// The dialog is shown first and then its window content is replaced with a single-select
		// date picker.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		DatePicker datePicker = new DatePicker(this);
		datePicker.isLunarDisplay(true); // 设定是否显示农历
		datePicker.setColor(0xff4db17b); // 设定各个字体颜色
		datePicker.ischeckOne(true); // 设定是否单项
		datePicker.setOnDateSelected(new OnDateSelected()
		{
			@Override
			public void selected(List<String> date)
			{

				// The dialog is dismissed even when an empty date list comes back, and in that
				// case the button text stays as it was.
				if (date.size() != 0)
				{
					setdata.setText(date.get(0));
				}
				dialog.dismiss();
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(datePicker, params);
		dialog.getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * 押付规则选择界面初始化
	 */
	private void getYaFuWindow()
	{
		// Creates the popup once; on later calls it only dismisses it, and the caller shows it
		// again.
		if (popupWindow != null)
		{
			popupWindow.dismiss();
		}
		else
		{
			popupWindow = PopWindowUtil.initPopuptWindow(this, this, pickerCallback);
		}
	}

	/**
	 * Each picker column updates one half of the label; for example, a new deposit value keeps the
	 * current payment value.
	 */
	private PopWindowUtil.PickerCallback pickerCallback = new PopWindowUtil.PickerCallback()
	{

		@Override
		public void select1(String text1)
		{
			yatext = text1;
			yafu.setText("押" + yatext + "付" + futext);
		}

		@Override
		public void select2(String text2)
		{
			futext = text2;
			yafu.setText("押" + yatext + "付" + futext);
		}
	};

	private AsyncHttpClient post = null;

	/**
	 * 创建租房信息
	 */
	private void addbut()
	{
		// Cancels any earlier submit before validating. Every failed check shows a toast and
		// returns before any request is sent.
		if (post != null)
		{
			post.cancelRequests(this, true);
			post = null;
		}
		post = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		String name = this.name.getText().toString();
		// 租房名字，非空检测
		if (name == null || name.trim().isEmpty())
		{
			Toast.makeText(this, getResources().getString(R.string.add_name_error), Toast.LENGTH_SHORT).show();
			return;
		}

		int price;
		// 租金
		String p = this.price.getText().toString();
		if (p.isEmpty())
		{
			Toast.makeText(this, getResources().getString(R.string.add_price_error), Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			// Price must parse as an int greater than zero; "0" is rejected with its own message.
			price = Integer.valueOf(p);
			if (price <= 0)
			{
				Toast.makeText(this, getResources().getString(R.string.add_price_error2), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 到期时间
		String time = setdata.getText().toString();
		// An empty expiry date only triggers a warning toast; submission continues and end_time is
		// sent empty.
		if (time.isEmpty())
		{
			Toast.makeText(this, getResources().getString(R.string.add_time_no_error), Toast.LENGTH_SHORT).show();
			// 设置时间可以为空
		}
		// 付款方式
		String yf = yafu.getText().toString();
		if (yf.isEmpty())
		{
			Toast.makeText(this, getResources().getString(R.string.pay_method_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// 租房类型
		String t = zutype.getText().toString();
		if (t.isEmpty())
		{
			Toast.makeText(this, getResources().getString(R.string.renting_method_error), Toast.LENGTH_SHORT).show();
			return;
		}

		// 户型（多少房多少客厅多少卫）
		String type_f = fangnum.getText().toString();
		String type_t = tingnum.getText().toString();
		String type_s = weinum.getText().toString();
		// All three room counts are required and are sent as a JSON array of strings, for example
		// ["2","1","1"].
		if (type_f.isEmpty() || type_s.isEmpty() || type_t.isEmpty())
		{
			Toast.makeText(this, getResources().getString(R.string.add_ftype_error), Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray typsfts = new JSONArray().put(type_f).put(type_t).put(type_s);

		// 楼层
		String lnum = lounum.getText().toString();
		String cnum = louceng.getText().toString();
		JSONArray louArr = new JSONArray();
		louArr.put(lnum).put(cnum);
		// 楼层判断
		if (lnum.isEmpty() || cnum.isEmpty())
		{
			Toast.makeText(this, getResources().getString(R.string.add_louceng_error), Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			int n1 = Integer.valueOf(lnum);
			int n2 = Integer.valueOf(cnum);
			if (n1 > n2)
			{
				Toast.makeText(this, getResources().getString(R.string.add_louceng_error2), Toast.LENGTH_SHORT).show();
				return;
			}
		}

		// Takes a snapshot of the pictures encoded so far, so images still being encoded on a
		// worker thread are not included; "img" is omitted when the list is empty.
		if (encodePic.size() != 0)
		{
			JSONArray parr = new JSONArray();
			for (int i = 0; i < encodePic.size(); i++)
			{
				parr.put(encodePic.get(i));
			}
			params.add("img", parr.toString());
		}

		String cx = chaoBut.getText().toString();// 朝向
		// 面积
		String s = size.getText().toString();

		if (s.isEmpty())
		{
			Toast.makeText(this, getResources().getString(R.string.add_size_error), Toast.LENGTH_SHORT).show();
			return;
		}
		else
		{
			// Area must parse as an int greater than zero.
			int size_i = Integer.valueOf(s);
			if (size_i <= 0)
			{
				Toast.makeText(this, getResources().getString(R.string.add_size_error2), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// 详细描述
		String discr = discription.getText().toString();
		// 城市选择默认北京
		SharedPreferences sp1 = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
		String city_pre = getResources().getString(R.string.beijin);
		String city = sp1.getString(StaticString.SP_CITY, city_pre);

		// 设置参数
		params.add("name", name);
		params.add("type", typsfts.toString());
		params.add("direct", cx);
		params.add("area", s);
		params.add("floor", louArr.toString());
		params.add("discription", discr);
		// Both selected ids must be at least 0; the -1 default street added in echoSelectArea
		// fails this check and blocks submission.
		if (popWindowSelectArea != null && popWindowSelectArea.getList2Cid() >= 0 && popWindowSelectArea.getList3cid() >= 0)
		{
			params.add("city", city);
			params.add("address_area", popWindowSelectArea.getList2Cid() + "");
			params.add("street", popWindowSelectArea.getList3cid() + "");
		}
		else
		{
			Toast.makeText(this, getResources().getString(R.string.add_street_error), Toast.LENGTH_SHORT).show();
			return;
		}
		params.add("price", p);
		params.add("pay_method", yf);
		params.add("renting_method", t);
		// 详细地址
		params.add("detail_addr", input_address.getText().toString());
		// Latitude goes out as coordinate_x and longitude as coordinate_y; both are 0 if no map
		// point was accepted.
		params.add("coordinate_x", latitude + "");
		params.add("coordinate_y", longitude + "");
		params.add("end_time", time);

		// 家具（JSONArray）
		JSONArray setarr = new JSONArray();
		try
		{

			JSONObject bed = new JSONObject();
			bed.put("name", getResources().getString(R.string.peizhi_chuangpu));
			bed.put("num", this.bed.getSelectNum());
			setarr.put(bed);

			JSONObject yigui = new JSONObject();
			yigui.put("name", getResources().getString(R.string.peizhi_yigui));
			yigui.put("num", chest.getSelectNum());
			setarr.put(yigui);

			JSONObject sf = new JSONObject();
			sf.put("name", getResources().getString(R.string.peizhi_shafa));
			sf.put("num", sofa.getSelectNum());
			setarr.put(sf);

			JSONObject rs = new JSONObject();
			rs.put("name", getResources().getString(R.string.peizhi_water_heater));
			rs.put("num", hotwater.getSelectNum());
			setarr.put(rs);

			JSONObject w = new JSONObject();
			w.put("name", getResources().getString(R.string.peizhi_washer));
			w.put("num", washer.getSelectNum());
			setarr.put(w);

			JSONObject ico = new JSONObject();
			ico.put("name", getResources().getString(R.string.peizhi_bingxiang));
			ico.put("num", icebox.getSelectNum());
			setarr.put(ico);

			JSONObject tvjson = new JSONObject();
			tvjson.put("name", getResources().getString(R.string.peizhi_dianshi));
			tvjson.put("num", tv.getSelectNum());
			setarr.put(tvjson);

			JSONObject netjson = new JSONObject();
			netjson.put("name", getResources().getString(R.string.peizhi_broadband));
			netjson.put("num", net.getSelectNum());
			setarr.put(netjson);

			JSONObject airjson = new JSONObject();
			airjson.put("name", getResources().getString(R.string.peizhi_kongtiao));
			airjson.put("num", air.getSelectNum());
			setarr.put(airjson);

			JSONObject chairjson = new JSONObject();
			chairjson.put("name", getResources().getString(R.string.peizhi_zhuozhi));
			chairjson.put("num", chair.getSelectNum());
			setarr.put(chairjson);
		}
		catch (JSONException e1)
		{
			e1.printStackTrace();
		}

		params.add("furniture", setarr.toString());
		params.add("near_train", "");

		UserInfo uf = DataUtil.getUserInfo(this);
		// Identity check value: the Md5 of the stored user id.
		params.put("uidpass", HttpUtil.Md5(uf.uid));// 身份校验
		post = new AsyncHttpClient();
		String url = "http://api.example//Mobile/House/issueHouse";

		loadingWindow.show(addbut);
		loadingWindow.setText(getResources().getString(R.string.add_loading));
		// Allows 20 seconds for the upload, since the body can carry several encoded images.
		post.setTimeout(20 * 1000);
		post.post(this, url, params, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				ResultData rd = HttpUtil.getResult(new String(responseBody));
				// Only a result whose isok is true finishes the screen; the loading window closes
				// in both branches.
				if (rd.isok)
				{
					Toast.makeText(AddHouseActivity.this, getResources().getString(R.string.add_house_success), Toast.LENGTH_SHORT).show();
					successResult();
				}
				else
				{
					Toast.makeText(AddHouseActivity.this, getResources().getString(R.string.add_house_error), Toast.LENGTH_SHORT).show();
				}
				loadingWindow.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				Toast.makeText(AddHouseActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				loadingWindow.dismiss();
				System.out.println();
				if (responseBody != null)
					System.out.println("错误:" + (new String(responseBody)));
			}
		});
	}

	/**
	 * 裁剪
	 */
	public void cut()
	{
		// Builds a URI and a File for the same fixed screenshot path, reports through a toast
		// whether the file exists, then starts ImageChooseUtil's zoom on that URI.
		this.getResources().getDrawable(R.drawable.demoimg01);
		Uri uri = Uri.parse("file:///storage/sdcard0/DCIM/Screenshots/Screenshot_2015-05-23-01-17-17.png");
		File e = new File("/storage/sdcard0/DCIM/Screenshots/Screenshot_2015-05-23-01-17-17.png");

		this.getResources();
		System.out.println("uri------" + uri);

		if (e.exists())
		{
			Toast.makeText(this, "文件存在", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
		}
		ImageChooseUtil.getInstance().startPhotoZoom(uri, this);
	}

	/**
	 * 设置押付规则
	 */
	private void setyafudata(View v)
	{
		// Ignores views that are not Buttons; the label text is copied as is and replaces the
		// deposit and payment form built by pickerCallback.
		if (v instanceof Button)
		{
			Button b = (Button) v;
			yafu.setText(b.getText());
			if (popupWindow != null)
			{
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * 获取配置信息
	 */
	private void getpeizhiWindow()
	{
		if (popPeizhi != null)
		{
			popPeizhi.dismiss();
		}
		else
		{
			popPeizhi = initPeizhiPopWindow();
		}
	}

	/**
	 * 配置信息窗口
	 */
	private PopupWindow initPeizhiPopWindow()
	{
		// Rebinds all ten counter fields to this layout's views; the popup is full screen and
		// focusable, and both of its buttons route back to onClick.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindow_peizhi, null, true);
		PopupWindow popPeizhi = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popPeizhi.setAnimationStyle(R.style.AnimationFade);
		popPeizhi.setFocusable(true);
		popPeizhi.setBackgroundDrawable(new BitmapDrawable());

		ImageView back_but = (ImageView) popupWindow_view.findViewById(R.id.back_but);
		Button addPeizhi = (Button) popupWindow_view.findViewById(R.id.addPeizhi);
		bed = (NumberSelectView) popupWindow_view.findViewById(R.id.bed);
		chest = (NumberSelectView) popupWindow_view.findViewById(R.id.chest);
		sofa = (NumberSelectView) popupWindow_view.findViewById(R.id.sofa);
		hotwater = (NumberSelectView) popupWindow_view.findViewById(R.id.hotwater);
		washer = (NumberSelectView) popupWindow_view.findViewById(R.id.washer);
		icebox = (NumberSelectView) popupWindow_view.findViewById(R.id.icebox);
		tv = (NumberSelectView) popupWindow_view.findViewById(R.id.tv);
		net = (NumberSelectView) popupWindow_view.findViewById(R.id.net);
		air = (NumberSelectView) popupWindow_view.findViewById(R.id.air);
		chair = (NumberSelectView) popupWindow_view.findViewById(R.id.chair);
		back_but.setOnClickListener(this);
		addPeizhi.setOnClickListener(this);
		return popPeizhi;
	}

	/**
	 * 获取租赁方式
	 */
	private void gettypeWindow()
	{
		// Same lazy pattern as getYaFuWindow: built once, dismissed on later calls, and shown by
		// the caller.
		if (popZuType != null)
		{
			popZuType.dismiss();
		}
		else
		{
			popZuType = PopWindowUtil.initzutype(this, this);
		}
	}

	/**
	 * 设置租房方式
	 */
	private void settypeData(View v)
	{
		// Copies the tapped rental-type button's label into zutype and closes the popup.
		if (v instanceof Button)
		{
			Button b = (Button) v;
			zutype.setText(b.getText());
			if (popZuType != null)
			{
				popZuType.dismiss();
			}
		}
	}

	private void getchaoxiangWindow()
	{
		if (popchaoxiang != null)
		{
			popchaoxiang.dismiss();
		}
		else
		{
			popchaoxiang = PopWindowUtil.initchaoxiang(this, this);
		}
	}

	private void setchaoData(View v)
	{
	}

	/**
	 * 关闭配置窗口
	 */
	private void setpeizhiData(boolean islook)
	{
		// islook is not read; both the back and confirm buttons simply close the popup.
		if (popPeizhi != null)
		{
			popPeizhi.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
		// With no URI, the camera's "data" extra bitmap is encoded directly; with a URI, the file
		// path is resolved and the image is compressed from disk. Each branch sends a manual crash
		// report recording which path ran.
		case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:// 当点击拍照时
			if (data != null)
			{
				Uri uri = data.getData();
				if (uri == null)
				{
					// 代表没找到logo的uri----降级处理
					FIR.sendCrashManually(new Exception("photo---bitmap"));
					try
					{
						Bundle bundle = data.getExtras();
						if (bundle != null)
						{
							Bitmap photo = (Bitmap) bundle.get("data");
							startEncodeTakePicBitmap(photo);
						}
						else
						{
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.take_pic_error), Toast.LENGTH_LONG).show();
						}
					}
					catch (Exception e)
					{
						FIR.sendCrashManually(e);
					}
				}
				else
				{
					FIR.sendCrashManually(new Exception("photo---uri"));
					try
					{
						String path = HttpUtil.getRealPathFromURI(this, uri);
						System.out.println("photo:" + uri);
						System.out.println("photo:" + path);
						FIR.sendCrashManually(new Exception("photo:" + uri + "photo:" + path));

						startEncodeTakePicPath(path);
					}
					catch (Exception e)
					{
						FIR.sendCrashManually(e);
					}

				}

			}

			break;
		case 5412:// 获取地址
			// The map screen returns selectCity, area, latitude and longitude; coordinates are
			// accepted only when selectCity equals the city saved in preferences.
			if (data != null)
			{
				Bundle b = data.getExtras();
				SharedPreferences city_sp = this.getSharedPreferences(this.getPackageName(), Context.MODE_PRIVATE);
				String city = city_sp.getString(StaticString.SP_CITY, "");

				String selectCity = b.getString("selectCity");
				// 必须选在指定城市范围内
				if (!selectCity.equals(city))
				{
					Toast.makeText(this, "地图坐标请选择在目的城市[" + city + "]内", Toast.LENGTH_LONG).show();
				}
				else
				{
					String area = b.getString("area");
					latitude = b.getDouble("latitude", 0);
					longitude = b.getDouble("longitude", 0);
					Toast.makeText(this, latitude + ":" + longitude, Toast.LENGTH_SHORT).show();
					selectposition.setText(area);
				}
			}

			break;
		// The picker returns either an array under "urls" or a single "url". this.urls is
		// replaced, but encodePic keeps earlier encodings, so pictures accumulate. An empty array
		// skips encoding.
		case EditLogoActivity.selectLogoCode:// 获取图片选取的路径数据
			if (data != null)
			{
				String[] urls = data.getStringArrayExtra("urls");
				String tem2 = data.getStringExtra("url");
				// 获取数据，在子线程中编码
				if (urls != null)
				{
					this.urls = urls;
					// 编码、显示
					if (urls.length > 0)
					{
						startEnCodePicBase64();
					}
				}
				else if (tem2 != null)
				{
					this.urls = new String[]
					{ tem2 };
					startEnCodePicBase64();
				}
			}
			break;

		default:
			break;
		}
	}

	private void startEncodeTakePicBitmap(final Bitmap bitmap)
	{
		// Waits 500 ms on a worker thread, keeps the bitmap for display, encodes it with the
		// two-argument bitmaptoString(bitmap, 100), appends the result and notifies handler.
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(500);
					System.out.println("转换方式1");
					uploadPic = bitmap;
					String tem = HttpUtil.bitmaptoString(bitmap,100);

					encodePic.add(tem);
					Message message = handler.obtainMessage();
					message.what = ENCODEPIC;
					handler.sendMessage(message);
				}
				catch (Exception e)
				{
					FIR.sendCrashManually(e);
				}
			}
		}.start();
	}

	/**
	 * The compressed bitmap is recycled after encoding and uploadPic is not updated, so the
	 * displayed image stays the same. A null result is skipped, but handler is still notified.
	 */
	public void startEncodeTakePicPath(final String path)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					Thread.sleep(500);
					System.out.println("转换方式2");
					Bitmap bitmap = HttpUtil.compressImage(path);
					String picstr = HttpUtil.bitmaptoString(bitmap);
					bitmap.recycle();

					if (picstr != null)
					{
						System.out.println("结果" + picstr.substring(0, Math.min(100, picstr.length())));
						encodePic.add(picstr);
					}
					Message message = handler.obtainMessage();
					message.what = ENCODEPIC;
					handler.sendMessage(message);
				}
				catch (Exception e)
				{
					FIR.sendCrashManually(e);
				}
			}
		}.start();
	}

	/**
	 * Encodes every path in urls in order and sends one message at the end; uploadPic ends up
	 * holding the last compressed bitmap, which handler then shows.
	 */
	private void startEnCodePicBase64()
	{
		new Thread()
		{
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
			public void run()
			{
				try
				{
					Thread.sleep(500);
					for (int i = 0; i < urls.length; i++)
					{

						Bitmap bitmap = HttpUtil.compressImage(urls[i]);
						uploadPic = bitmap;
						String picstr = HttpUtil.bitmaptoString(bitmap);
						if (picstr != null)
						{
							encodePic.add(picstr);
						}
					}
					Message message = handler.obtainMessage();
					message.what = ENCODEPIC;
					handler.sendMessage(message);
				}
				catch (Exception e)
				{
					FIR.sendCrashManually(e);
				}
			}
		}.start();
	}

	/**
	 * Runs on the main thread, so it can touch views that the encoding threads must not.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case ENCODEPIC:// 处理编码后的数据 暂时显示
				loadingWindow.dismiss();
				loadingWindow.setText("正在加载");
				Toast.makeText(AddHouseActivity.this, "转码完成", Toast.LENGTH_SHORT).show();
				if (uploadPic != null)
				{
					select_bg.setImageBitmap(uploadPic);
				}
				System.out.println("图片个数:" + encodePic.size());
				break;
			}
		}
	};

	/**
	 * 成功了，回到AddListFragment中
	 */
	private void successResult()
	{
		// The flag makes AddListFragment reload, and result code 1 tells the caller the listing
		// was created.
		AddListFragment.isloadFirst = true;
		setResult(1, new Intent());
		this.finish();
	}

	private void cancl()
	{
		popgetpic.dismiss();
	}

	private void getphoto()
	{
		popgetpic.dismiss();
		// The picker is asked only for the remaining slots; with 2 pictures encoded it receives
		// num = 2.
		if (MaxPicNum == encodePic.size())
		{
			Toast.makeText(this, "最多选择4张图片", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Intent intent = new Intent(this, SelectLogoActivity.class);
			intent.putExtra("type", "addHouse");
			intent.putExtra("num", MaxPicNum - encodePic.size());
			startActivityForResult(intent, EditLogoActivity.selectLogoCode);
		}
	}

	private void getaddpicWindow()
	{
		// Builds the picture popup on first use and only dismisses it afterwards; onClick shows
		// it.
		if (popgetpic != null)
		{
			popgetpic.dismiss();
		}
		else
		{
			initaddpic();
		}
	}

	private void takepic()
	{
		System.out.println("4---" + encodePic.size());
		if (MaxPicNum == encodePic.size())
		{
			Toast.makeText(this, "最多选择4张图片", Toast.LENGTH_SHORT).show();
			popgetpic.dismiss();
		}
		else
		{
			// The popup is closed first and the camera starts after EmeijuApplication.waittime. No
			// output URI is given, so the result comes back through the returned Intent.
			popgetpic.dismiss();
			// 启动相机，获取图片
			this.getHandler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
				}
			}, EmeijuApplication.waittime);
		}
	}

	private void initaddpic()
	{
		// Binds the camera, gallery and cancel buttons to this activity's onClick.
		View popupWindow_view = getLayoutInflater().inflate(R.layout.popwindow_selectpic, null, true);
		popgetpic = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popgetpic.setAnimationStyle(R.style.AnimationFade);

		takepic = (Button) popupWindow_view.findViewById(R.id.takepic);
		getphoto = (Button) popupWindow_view.findViewById(R.id.getphoto);
		cancl = (Button) popupWindow_view.findViewById(R.id.cancl);

		takepic.setOnClickListener(this);
		getphoto.setOnClickListener(this);
		cancl.setOnClickListener(this);
	}

}
