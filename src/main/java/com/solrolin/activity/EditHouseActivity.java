/*
 * Loads one existing house listing from the server, fills an edit form with its fields and
 * pictures, lets the user change them through popups, a date dialog and a map-picking activity,
 * and posts the edited form back. initView binds the views and builds the furniture popup;
 * onResume, while the static isload flag is set, schedules getHouseData after a delay, and its
 * response flows into showdata, which fills the form, builds the picture pager through showpic and
 * clears isload. One shared AsyncHttpClient in post means each new request cancels the one before,
 * and dismissing the loading window cancels it too. Picture encoding runs on a worker thread and
 * reports back through handler.
 */
package com.solrolin.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.aigestudio.datepicker.interfaces.OnDateSelected;
import cn.aigestudio.datepicker.views.DatePicker;

import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.HomeFragment;
import com.solrolin.fragment.LeadFragment;
import com.solrolin.ui.EmeijuApplication;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 编辑房屋界面*/
public class EditHouseActivity extends BaseActivity implements View.OnClickListener {
	private Button addbut,selectarea,selectposition,setdata,peizhiBut,yafu, zutype, yulan;
	private ViewPager viewpage;	
	private EditText discription,input_address,chaoBut;
	private EditText name,price,fangnum,tingnum,weinum,lounum,louceng,size;	
	/**
	 * popupWindow picks deposit and pay terms, popPeizhi holds the furniture counters and
	 * popZuType picks the renting method; popPeizhi is built in initView, the others on first use.
	 */
	private PopupWindow popupWindow, popPeizhi, popZuType,popchaoxiang;
	private Uri fileUri;	
	private PopWindowSelectArea popWindowSelectArea;
	/**
	 * Pages shown by the ViewPager; showpic appends a page per image and the adapter reads this
	 * list directly.
	 */
	private List<LeadFragment> list = new ArrayList<LeadFragment>();
	public final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	public final static int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	public final static int MEDIA_TYPE_IMAGE = 1,MEDIA_TYPE_VIDEO = 2;
	/**
	 * Static, so it is shared by every instance: initView sets it and showdata clears it only
	 * after a full parse, so onResume keeps reloading until one load succeeds.
	 */
	public static boolean isload=false;
	DatePickerFragment datePicker=null;
	private TextView show_title;
	/**
	 * Set once the area popup has been opened; only then does addbut send city, address_area and
	 * street.
	 */
	private boolean isselectStreet=false;
	/**
	 * Set once the furniture popup has been opened; only then does addbut send the furniture
	 * array.
	 */
	private boolean isselectpeizhi=false;
	/**
	 * Stay 0 until showdata reads the server coordinates or the map picker returns a point.
	 */
	private double latitude=0,longitude=0;
	/**
	 * Message code the encoding thread sends to handler when all pictures are converted.
	 */
	public final static int ENCODEPIC=1024;
	/**
	 * Picture paths returned by EditLogoActivity; passed on to the preview and read by the
	 * encoding thread.
	 */
	private String[] urls=null;
	/**
	 * Filled by the worker thread in startEnCodePicBase64 and read on the UI thread after the
	 * ENCODEPIC message.
	 */
	private List<String> encodePic=new ArrayList<String>();
	private Bitmap uploadPic=null;
	/**
	 * -1 until showdata reads house_id from the server; addbut refuses to post while it is still
	 * -1.
	 */
	private int house_id=-1;
	private LoadingWindow loadingWindow=null;
	/**
	 * Only one request runs at a time: getHouseData, getData and addbut cancel this client's
	 * requests before replacing it.
	 */
	private AsyncHttpClient post;
	/**
	 * Id taken from the launching Intent's "houseId" extra and sent as house_id when loading.
	 */
	private String houseId;
	
	/**
	 * Built on the thread that creates the activity, so handleMessage runs on the UI thread, where
	 * the loading window and toasts may be touched after the worker thread finishes.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ENCODEPIC:
				loadingWindow.dismiss();
				// Puts back the default label, since startEnCodePicBase64 changed it before
				// showing the window.
				loadingWindow.setText("正在加载");
				Toast.makeText(EditHouseActivity.this, "转码完成", Toast.LENGTH_SHORT).show();
				System.out.println("图片个数:"+encodePic.size());
				for(int i=0;i<encodePic.size();i++){
					System.out.println("图片:"+encodePic.get(i).substring(0, 100));
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * Furniture counters live inside the furniture popup's layout and are assigned in
	 * initPeizhiPopWindow, so that must run before showdata, yulan or addbut read them.
	 */
	private NumberSelectView bed,chest,sofa,hotwater,washer,icebox,tv,net,air,chair;

	/**
	 * The two halves of the pay-method label "押"+yatext+"付"+futext; showdata and the picker
	 * callback overwrite them.
	 */
	private String yatext="一", futext="一";

	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_edithouse;
	}

	@Override
	protected void initView() {
		// Arms a load for the next onResume, which follows initView in the activity lifecycle.
		isload=true;
		viewpage=(ViewPager) super.findViewById(R.id.viewpager);			
		show_title= (TextView) super.getView(R.id.show_title);
		show_title.setText("编辑房源");		
		yulan= (Button) super.getView(R.id.yulan);			
		// Built now rather than on first click so the furniture counters exist when the server
		// data arrives.
		popPeizhi=initPeizhiPopWindow();
		// Closing the loading window, by the user or in code, cancels whatever request post is
		// running.
		loadingWindow=new LoadingWindow(EditHouseActivity.this, new LoadingWindow.LoadingInterface() {
			
			@Override
			public void dismiss() {
				if(post!=null)
					post.cancelRequests(EditHouseActivity.this, true);				
			}
		});	
		selectarea= (Button) super.getView(R.id.selectarea);	
		selectposition = (Button) super.getView(R.id.selectposition);		
		input_address= (EditText) super.getView(R.id.input_address);		
		discription= (EditText) getView(R.id.discription);
		yulan= (Button) getView(R.id.yulan);
		addbut= (Button) getView(R.id.addbut);
		setdata= (Button) getView(R.id.setdata);
		yafu= (Button) getView(R.id.yafu);
		zutype = (Button) getView(R.id.zutype);		
		chaoBut= (EditText) getView(R.id.chaoBut);
		peizhiBut= (Button) getView(R.id.peizhiBut);
		datePicker=new DatePickerFragment(setdata);
		
		name= (EditText) super.getView(R.id.name);
		price= (EditText) super.getView(R.id.price);
		fangnum= (EditText) super.getView(R.id.fangnum);
		tingnum= (EditText) super.getView(R.id.tingnum);
		weinum= (EditText) super.getView(R.id.weinum);
		lounum= (EditText) super.getView(R.id.lounum);
		louceng= (EditText) super.getView(R.id.louceng);
		size= (EditText) super.getView(R.id.size);
		
		// When an area is chosen, the button shows the second- and third-level names joined by a
		// comma.
		popWindowSelectArea=new PopWindowSelectArea(this, new PopWindowSelectArea.SelectAreaInterface() {
			
			@Override
			public void success() {
				selectarea.setText(popWindowSelectArea.getList2String()+","+popWindowSelectArea.getList3String());
			}
		});
		
		houseId=getIntent().getStringExtra("houseId");
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The load waits EmeijuApplication.waittime before running; once showdata succeeds, isload
		// is false and later resumes keep the user's edits.
		if(isload){
			getHandler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					getHouseData(houseId);					
				}
			}, EmeijuApplication.waittime);
		}
	}
	
	/**
	 * Parses the house JSON and writes each field into the form. Any missing key or wrong type
	 * throws, is caught below and only printed, leaving the fields filled so far and isload still
	 * true. An empty or null string shows the post-data error toast instead.
	 */
	private void showdata(String r){
		if(r!=null&&!r.isEmpty()){
			try {
				JSONObject json=new JSONObject(r);
				
				house_id=json.getInt("house_id");
				String nameS=json.getString("name");
				name.setText(nameS);
				String priceS=json.getString("price");
				price.setText(priceS);
				String end_time=json.getString("end_time");
				setdata.setText(end_time);
				String pay_method=json.getString("pay_method");
				yafu.setText(pay_method);
				// Splits a label shaped like 押X付Y: for "押二付三", fu is 2, so yatext becomes
				// substring(1,2) "二" and futext substring(3) "三". Labels that do not start with 押
				// or have 付 at index 0 keep the old halves.
				int fu=pay_method.indexOf("付");
				if(pay_method.startsWith("押")&&fu>0){
					yatext=pay_method.substring(1,fu);
					futext=pay_method.substring(fu+1);
				}
				String renting_method=json.getString("renting_method");
				zutype.setText(renting_method);
				
				String type=json.getString("type");
				// type holds a JSON array in room, hall and bathroom order, matching the array
				// addbut builds from the same three fields.
				JSONArray typearr=new JSONArray(type);
				fangnum.setText(typearr.get(0).toString());
				tingnum.setText(typearr.get(1).toString());
				weinum.setText(typearr.get(2).toString());			
				
				String floorJson=json.getString("floor");
				JSONArray floor=new JSONArray(floorJson);
				// The floor entries are cast to String, so numeric entries throw
				// ClassCastException and end the parse in the catch below.
				String floor1 = (String) floor.get(0);
				lounum.setText(floor1);
				String floor2 = (String) floor.get(1);
				louceng.setText(floor2);	
				
				String direct=json.getString("direct");
				chaoBut.setText(direct);
				
				String area=json.getString("area");
				size.setText(area);
				
				
				//"furniture":[{"name":"床","num":"2"},{"name":"衣柜","num":"3"},{"name":"沙发","num":"4"},{"name":"热水器","num":"5"},{"name":"洗衣机","num":"6"},{"name":"冰箱","num":"7"},{"name":"电视","num":"8"},{"name":"宽带","num":"9"},{"name":"空调","num":"10"},{"name":"桌子","num":"11"}],
				String furniture=json.getString("furniture");
				JSONArray furnitureArr=new JSONArray(furniture);
				// Each furniture entry is matched to a counter by its Chinese name; unknown names
				// are skipped and a counter with no entry keeps its current count.
				for(int i=0;i<furnitureArr.length();i++){
					JSONObject object=furnitureArr.getJSONObject(i);
					if("床".equals(object.getString("name"))){
						bed.setSelectNum(object.getString("num"));
					}else if("衣柜".equals(object.getString("name"))){
						chest.setSelectNum(object.getString("num"));
					}else if("沙发".equals(object.getString("name"))){
						sofa.setSelectNum(object.getString("num"));
					}else if("热水器".equals(object.getString("name"))){
						hotwater.setSelectNum(object.getString("num"));
					}else if("洗衣机".equals(object.getString("name"))){
						washer.setSelectNum(object.getString("num"));
					}else if("冰箱".equals(object.getString("name"))){
						icebox.setSelectNum(object.getString("num"));
					}else if("电视".equals(object.getString("name"))){
						tv.setSelectNum(object.getString("num"));
					}else if("宽带".equals(object.getString("name"))){
						net.setSelectNum(object.getString("num"));
					}else if("空调".equals(object.getString("name"))){
						air.setSelectNum(object.getString("num"));
					}else if("桌子".equals(object.getString("name"))){
						chair.setSelectNum(object.getString("num"));
					}
				}
				

				
				String city=json.getString("city");
				String address_area=json.getString("address_area");
				String street=json.getString("street");
				selectarea.setText(city+","+address_area+","+street);
				// coordinate_x goes into latitude and coordinate_y into longitude; addbut sends
				// them back under the same keys.
				latitude=json.getDouble("coordinate_x");
				longitude=json.getDouble("coordinate_y");				
				selectposition.setText(latitude+","+longitude);
				String detail_addr=json.getString("detail_addr");
				input_address.setText(detail_addr);
				String discription=json.getString("discription");
				this.discription.setText(discription);
				
				// smeta holds the picture addresses as one comma-separated string, handed to
				// showpic.
				String smeta=json.getString("smeta");
				
				showpic(smeta);
				
				// Cleared only after every field above parsed, so a failed parse is retried on the
				// next resume.
				isload=false;
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		}else{
			Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.post_data_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Puts up a single placeholder page, then, if smeta has entries, replaces it with one
	 * web-image page per entry; tapping any page opens EditPicActivity through listener.
	 */
	private void showpic(String smeta){			
		LeadFragment firstFragment = new LeadFragment();
		Bundle firstArgs = new Bundle();
		firstArgs.putInt("imgid", R.drawable.demoimg01);
		firstFragment.setArguments(firstArgs);
		firstFragment.setOnClickListener(listener);
		list.add(firstFragment);
		if(smeta!=null&&!smeta.isEmpty()){
			String[] imglist=smeta.split(",");
			// split drops trailing empty strings, so smeta "," gives length 0 and the placeholder
			// page stays; "a,b" gives two pages.
			if(imglist.length!=0){
				list.clear();					
			}
			for (int i = 0; i < imglist.length; i++) {
				LeadFragment fragment = new LeadFragment();
				Bundle args = new Bundle();
				args.putInt("imgid", R.drawable.demoimg01);			
				args.putString("type", "webpath");

				if(imglist[i].startsWith("http:")||imglist[i].startsWith("https:")){
					args.putString("path", imglist[i]);
				}else{
					args.putString("path", "http://"+imglist[i]);
				}
				
				fragment.setArguments(args);
				fragment.setOnClickListener(listener);
				list.add(fragment);
			}
		}
		
		// A new adapter is made on each call and reads list live through getCount and getItem.
		FragmentPagerAdapter fpa = new FragmentPagerAdapter(getSupportFragmentManager()) {						
			@Override
			public int getCount() {
				return list.size();
			}						
			@Override
			public Fragment getItem(int i) {
				return list.get(i);
			}			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				super.destroyItem(container, position, object);
				Log.i("INFO", "Destroy Item...");
			}
		};		
		viewpage.setAdapter(fpa);
		fpa.notifyDataSetChanged();
	}
	
	
	/**
	 * Requests house info and only prints the result; the loading window shows over addbut and
	 * onFinish closes it whether the call succeeds or fails.
	 */
	private void getData(){
		loadingWindow.show(addbut);		
		if(post!=null)
			post.cancelRequests(EditHouseActivity.this, true);
		post=new AsyncHttpClient();
		final RequestParams params=new RequestParams();
		params.add("house_id", "17");
		
		post.post(EditHouseActivity.this, "http://house-service.example//Mobile/House/houseInfo",params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ResultData rd=HttpUtil.getResult(new String(responseBody));
				if(rd.isok){
					System.out.println(rd.result);
				}else{
					System.out.println("ffffffffff");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				loadingWindow.dismiss();
			}
		});
	}

	/**
	 * The activity is the click listener for its own buttons, and the popups are built with it as
	 * listener too, so onClick switches on view ids from several layouts.
	 */
	@Override
	protected void initEvent() {
		yulan.setOnClickListener(this);
		addbut.setOnClickListener(this);
		setdata.setOnClickListener(this);
		yafu.setOnClickListener(this);
		zutype.setOnClickListener(this);		
		peizhiBut.setOnClickListener(this);	
		selectarea.setOnClickListener(this);
		selectposition.setOnClickListener(this);	
	}

	/**
	 * Builds a full-screen, focusable popup from the furniture layout and stores its ten counters
	 * in the fields. A background drawable is set because PopupWindow needs one for outside
	 * touches and the back key to dismiss it.
	 */
	private PopupWindow initPeizhiPopWindow() {
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popwindow_peizhi, null, true);
		PopupWindow popPeizhi = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popPeizhi.setAnimationStyle(R.style.AnimationFade);
		popPeizhi.setFocusable(true);
		popPeizhi.setBackgroundDrawable(new BitmapDrawable());
		ImageView back_but= (ImageView) popupWindow_view.findViewById(R.id.back_but);
		Button addPeizhi=(Button)popupWindow_view.findViewById(R.id.addPeizhi);
		bed=(NumberSelectView) popupWindow_view.findViewById(R.id.bed);
		chest=(NumberSelectView) popupWindow_view.findViewById(R.id.chest);
		sofa=(NumberSelectView) popupWindow_view.findViewById(R.id.sofa);
		hotwater=(NumberSelectView) popupWindow_view.findViewById(R.id.hotwater);
		washer=(NumberSelectView) popupWindow_view.findViewById(R.id.washer);
		icebox=(NumberSelectView) popupWindow_view.findViewById(R.id.icebox);
		tv=(NumberSelectView) popupWindow_view.findViewById(R.id.tv);
		net=(NumberSelectView) popupWindow_view.findViewById(R.id.net);
		air=(NumberSelectView) popupWindow_view.findViewById(R.id.air);
		chair=(NumberSelectView) popupWindow_view.findViewById(R.id.chair);

		back_but.setOnClickListener(this);
		addPeizhi.setOnClickListener(this);
		
		return popPeizhi;
	}

	/**
	 * Dispatches clicks from the form and from every popup by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectarea:
			popWindowSelectArea.show(v, HomeFragment.selectAreaData);
			// Flagged on opening, even if the user then picks nothing; addbut checks the chosen
			// ids and stops if either level is negative.
			isselectStreet=true;
			break;
		case R.id.setdata:
			setdata();			
			break;
		case R.id.yulan:
			yulan();
			break;
		case R.id.yafu:
			// getYaFuWindow dismisses an existing popup or creates one; it is then shown, and the
			// label is rebuilt from the current halves.
			getYaFuWindow();
			popupWindow.showAtLocation(v, Gravity.LEFT, 0,0);
			yafu.setText("押"+yatext+"付"+futext);
			break;		
		case R.id.zutype:
			gettypeWindow();
			popZuType.showAtLocation(v, Gravity.LEFT, 0,0);
			break;
		case R.id.peizhiBut:
			getpeizhiWindow();
			popPeizhi.showAtLocation(v, Gravity.LEFT, 0,0);
			// Opening the popup is enough for addbut to send the furniture array, even when no
			// count changed.
			isselectpeizhi=true;
			peizhiBut.setText("已选择配置");
			break;	
		case R.id.selectposition:
			// 5412 is matched in onActivityResult to read the picked point.
			this.startActivityForResult(new Intent(EditHouseActivity.this,AreaSelectActivity.class), 5412);
			break;			
		case R.id.addbut:
			addbut();
			break;
		case R.id.back_but:
			// Both the back button and the confirm button only close the popup; counts stay in the
			// counters and are read later.
			setpeizhiData(false);
			break;
		case R.id.addPeizhi:
			setpeizhiData(true);
			break;
		case R.id.add_bn:
			setchaoData(v);
			break;
		case R.id.add_nb:
			setchaoData(v);
			break;
		case R.id.add_dx:
			setchaoData(v);
			break;
		case R.id.add_xd:
			setchaoData(v);
			break;
		// Preset pay buttons copy their own text into the label; yatext and futext are left
		// unchanged.
		case R.id.ya1fu1:
			setyafudata(v);
			break;
		case R.id.ya2fu1:
			setyafudata(v);
			break;
		case R.id.ya1fu3:
			setyafudata(v);
			break;
		case R.id.ya1fu6:
			setyafudata(v);
			break;
		case R.id.ya1fu12:
			setyafudata(v);
			break;
		case R.id.zhengzu:
			settypeData(v);
			break;
		case R.id.hezu:
			settypeData(v);
			break;
		default:
			break;
		}
	}

	/**
	 * Opens EditPicActivity with house_id as a string extra "hid"; before a load succeeds this is
	 * "-1".
	 */
	private void editpic() {
		Intent intent=new  Intent(EditHouseActivity.this, EditPicActivity.class);
		intent.putExtra("hid", house_id+"");
		startActivity(intent);
	}

	@SuppressWarnings("deprecation")
	private void addbut(){
		if(house_id==-1){
			Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.edit_error_id), Toast.LENGTH_SHORT).show();
			return;
		}
		// Cancels any earlier request before a new client is built.
		if(post!=null){
			post.cancelRequests(EditHouseActivity.this, true);
			post=null;
		}
		post=new AsyncHttpClient();
		final RequestParams params=new RequestParams();
		params.add("house_id", house_id+"");
		String names=name.getText().toString();
		if(names==null||names.trim().isEmpty()){
			Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.add_name_error), Toast.LENGTH_SHORT).show();
			return;
		}
		String p=this.price.getText().toString();
		if(p.isEmpty()){
			Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.add_price_error), Toast.LENGTH_SHORT).show();
			return;
		}
		String time=setdata.getText().toString();
		String yf=yafu.getText().toString();
		if(yf.isEmpty()){
			Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.pay_method_error), Toast.LENGTH_SHORT).show();
			return;
		}
		String rentingMethod=zutype.getText().toString();
		if(rentingMethod.isEmpty()){
			Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.renting_method_error), Toast.LENGTH_SHORT).show();
			return;
		}
		JSONArray typsfts;
		String type_f=fangnum.getText().toString();
		String type_t=tingnum.getText().toString();
		String type_s=weinum.getText().toString();
		if(type_f.isEmpty()||type_s.isEmpty()||type_t.isEmpty()){
			Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.add_ftype_error), Toast.LENGTH_SHORT).show();
			return;
		}else{
			typsfts=new JSONArray().put(type_f).put(type_t).put(type_s);
		}
		String lnum=lounum.getText().toString();
		String cnum=louceng.getText().toString();
		// Built before the check, in lounum then louceng order, matching how showdata reads floor
		// indexes 0 and 1.
		JSONArray louArr=new JSONArray();
		louArr.put(lnum).put(cnum);
		if(lnum.isEmpty()||cnum.isEmpty()){
			Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.add_louceng_error), Toast.LENGTH_SHORT).show();
			return;
		}
		if(encodePic.size()!=0){
			
		}
		
		String cx=this.chaoBut.getText().toString();
		String area1=this.size.getText().toString();
		if(area1.isEmpty()){
			Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.add_size_error), Toast.LENGTH_SHORT).show();
			return;
		}
		String discr=discription.getText().toString();
		// City comes from the saved preference SP_CITY, falling back to the R.string.beijin text.
		String city1 = getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(StaticString.SP_CITY, this.getResources().getString(R.string.beijin));
		params.add("name", names);
		params.add("type", typsfts.toString());
		params.add("direct", cx);
		params.add("area", area1);
		params.add("floor", louArr.toString());		
		params.add("discription", discr);
		if(isselectStreet){
			// A negative id means that level of the area popup has no selection yet.
			if(popWindowSelectArea.getList2Cid()<0||popWindowSelectArea.getList3cid()<0){
				Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.add_street_error), Toast.LENGTH_SHORT).show();
				return;
			}
			params.add("city", city1);
			params.add("address_area", ""+popWindowSelectArea.getList2Cid());
			params.add("street", ""+popWindowSelectArea.getList3cid());
		}				
		params.add("price", p);
		params.add("pay_method", yf);
		params.add("renting_method", rentingMethod);
		params.add("detail_addr", input_address.getText().toString());
		params.add("coordinate_x", latitude+"");
		params.add("coordinate_y", longitude+"");
		params.add("end_time", time);
		// Builds ten name/num objects in a fixed order, names taken from string resources; if
		// building throws JSONException the furniture parameter is left out and the post still
		// goes ahead.
		if(isselectpeizhi){
			JSONArray setarr=new JSONArray();
			try {
				JSONObject bed=new JSONObject();
				bed.put("name", getResources().getString(R.string.peizhi_chuangpu));
				bed.put("num", this.bed.getSelectNum());
				setarr.put(bed);
				JSONObject yigui=new JSONObject();
				yigui.put("name", getResources().getString(R.string.peizhi_yigui));
				yigui.put("num", chest.getSelectNum());
				setarr.put(yigui);
				JSONObject sf=new JSONObject();
				sf.put("name", getResources().getString(R.string.peizhi_shafa));
				sf.put("num", sofa.getSelectNum());
				setarr.put(sf);	
				JSONObject rs=new JSONObject();
				rs.put("name", getResources().getString(R.string.peizhi_water_heater));
				rs.put("num", hotwater.getSelectNum());
				setarr.put(rs);
				JSONObject w=new JSONObject();
				w.put("name", getResources().getString(R.string.peizhi_washer));
				w.put("num", washer.getSelectNum());
				setarr.put(w);						
				JSONObject ico=new JSONObject();
				ico.put("name", getResources().getString(R.string.peizhi_bingxiang));
				ico.put("num", icebox.getSelectNum());
				setarr.put(ico);
				JSONObject tvjson=new JSONObject();
				tvjson.put("name", getResources().getString(R.string.peizhi_dianshi));
				tvjson.put("num", tv.getSelectNum());
				setarr.put(tvjson);
				JSONObject netjson=new JSONObject();
				netjson.put("name", getResources().getString(R.string.peizhi_broadband));
				netjson.put("num", net.getSelectNum());
				setarr.put(netjson);						
				JSONObject airjson=new JSONObject();
				airjson.put("name", getResources().getString(R.string.peizhi_kongtiao));
				airjson.put("num", air.getSelectNum());
				setarr.put(airjson);						
				JSONObject chairjson=new JSONObject();
				chairjson.put("name", getResources().getString(R.string.peizhi_zhuozhi));
				chairjson.put("num", chair.getSelectNum());
				setarr.put(chairjson);									
				params.add("furniture", setarr.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}				
		params.add("near_train", "");
		
		UserInfo uf=DataUtil.getUserInfo(this);
		// uidpass carries an MD5 hash of the stored user id, as in getHouseData.
		params.put("uidpass", HttpUtil.Md5(uf.uid));
		post=new AsyncHttpClient();
		loadingWindow.show(addbut);
		loadingWindow.setText(getResources().getString(R.string.edit_loading));
		// stime_tem is the current time in milliseconds, so each post sends a different value.
		params.add("stime_tem", System.currentTimeMillis()+"");
		post.post(EditHouseActivity.this, "http://house-service.example//Mobile/House/editHouse", params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ResultData rd=HttpUtil.getResult(new String(responseBody));
				// On success both AddListFragment flags are set so that list reloads when it is
				// next shown.
				if(rd.isok){
					Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.edit_house_success), Toast.LENGTH_SHORT).show();	
					AddListFragment.isloadFirst=true;
					AddListFragment.isload=true;
				}else{
					Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.edit_house_error), Toast.LENGTH_SHORT).show();
				}
				loadingWindow.dismiss();
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
				loadingWindow.dismiss();
				System.out.println();
				// A failure may carry no body, so it is printed only when present.
				if(responseBody!=null)
					System.out.println("错误:"+new String(responseBody));
			}
		});
	}

	

	// 预览: 与AddHouseActivity.yulan相同的键
	private void yulan() {
		// Copies the current form text and furniture counts into a Bundle and opens the detail
		// screen. fields[i] pairs with keys[i], and peizhi[i] with peizhiKeys[i], so a new entry
		// must be added at the same position in both arrays. urls stays null until pictures are
		// picked.
		Bundle bundle = new Bundle();
		TextView[] fields = {name, price, setdata, yafu, zutype, lounum, louceng, chaoBut, size, discription, fangnum, tingnum, weinum, input_address};
		String[] keys = {"name", "p", "time", "yf", "t", "lnum", "cnum", "cx", "s", "discr", "type_f", "type_t", "type_s", "input_address"};
		for (int i = 0; i < keys.length; i++)
			bundle.putString(keys[i], fields[i].getText().toString());
		NumberSelectView[] peizhi = {bed, chest, sofa, hotwater, washer, icebox, tv, net, air, chair};
		String[] peizhiKeys = {"bed", "chest", "sofa", "hotwater", "washer", "icebox", "tv", "net", "air", "chair"};
		for (int i = 0; i < peizhiKeys.length; i++)
			bundle.putString(peizhiKeys[i], peizhi[i].getSelectNum() + "");
		bundle.putStringArray("urls", urls);
		bundle.putDouble("latitude", latitude);
		bundle.putDouble("longitude", longitude);
		startActivity(new Intent(this, HouseDetialActivity.class).putExtras(bundle));
	}
	
	/**
	 * Shows a dialog holding a date picker that allows one date; the first selected date becomes
	 * the button text, and the dialog closes even when the list is empty.
	 */
	private void setdata(){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show() runs first so the dialog's own window content exists before setContentView below
		// replaces it with the picker.
		dialog.show();
		DatePicker datePicker = new DatePicker(this);
		datePicker.isLunarDisplay(true);// 是否显示农历
		datePicker.setColor(0xff4db17b);
		datePicker.ischeckOne(true);
		datePicker.setOnDateSelected(new OnDateSelected() {
			@Override
			public void selected(List<String> date) {
				if(date.size()!=0){
					setdata.setText(date.get(0));
				}
				dialog.dismiss();
			}
		});
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setContentView(datePicker, params);
		dialog.getWindow().setGravity(Gravity.CENTER);			
	}
	
	
	/**
	 * Toggles rather than shows: an existing popup is dismissed, otherwise one is created; the
	 * caller then calls showAtLocation on it.
	 */
	private void getYaFuWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {		
			popupWindow = PopWindowUtil.initPopuptWindow(this, this, pickerCallback);
		}
	}
	
	/**
	 * Each picker column updates one half of the pay label and rebuilds it, e.g. yatext "一" with a
	 * new futext "三" gives "押一付三".
	 */
	private PopWindowUtil.PickerCallback pickerCallback=new PopWindowUtil.PickerCallback() {		
		@Override
		public void select1(String text1) {
			yatext = text1;
			yafu.setText("押"+yatext+"付"+futext);
		}
		
		@Override
		public void select2(String text2) {
			futext = text2;
			yafu.setText("押"+yatext+"付"+futext);
		}
	};
	
	/**
	 * Dismisses the existing furniture popup or builds one if none exists; the caller shows it
	 * afterwards.
	 */
	private void getpeizhiWindow() {
		if (popPeizhi != null) {
			popPeizhi.dismiss();
		} else {			
			popPeizhi = initPeizhiPopWindow();
		}
	}

	/**
	 * Only Button views carry a label to copy; the pay popup is closed after the copy.
	 */
	private void setyafudata(View v) {
		if(v instanceof Button){
			yafu.setText(((Button)v).getText());
			if(popupWindow!=null)
				popupWindow.dismiss();
		}		
	}	
	
	/**
	 * Same dismiss-or-create pattern as getYaFuWindow, for the renting-method popup.
	 */
	private void gettypeWindow(){
		if(popZuType!=null){
			popZuType.dismiss();
		}else{			
			popZuType=PopWindowUtil.initzutype(this, this);
		}
		
	}
	/**
	 * Copies the tapped renting-method button's text into zutype and closes its popup.
	 */
	private void settypeData(View v){
		if(v instanceof Button){
			zutype.setText(((Button)v).getText());
			if(popZuType!=null)
				popZuType.dismiss();			
		}		
	}
	
	private void getchaoxiangWindow() {
		if (popchaoxiang != null) {
			popchaoxiang.dismiss();
		} else {			
			popchaoxiang = PopWindowUtil.initchaoxiang(this, this);
		}
	}
	private void setchaoData(View v) {
		
	}
	
	/**
	 * Closes the furniture popup; the isok flag does not change what happens.
	 */
	private void setpeizhiData(boolean isok){
		if(popPeizhi!=null)
			popPeizhi.dismiss();
	}
	
	/**
	 * Shared by every pager page so a tap on any picture opens the picture editor.
	 */
	View.OnClickListener listener=new View.OnClickListener() {						
		@Override
		public void onClick(View v) {
			editpic();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5412:
			if(data!=null){
				Bundle b=data.getExtras();
				String city=getSharedPreferences(getPackageName(), MODE_PRIVATE).getString(StaticString.SP_CITY, "");
				String selectCity=b.getString("selectCity");
				// The point is accepted only when the picked city equals the saved city (default
				// ""); otherwise a toast names the saved city and the old coordinates stay.
				if(!selectCity.equals(city)){
					Toast.makeText(EditHouseActivity.this, "地图坐标请选择在目的城市["+city+"]内", Toast.LENGTH_LONG).show();
				}else{
					b.getString("area");
					latitude=b.getDouble("latitude", 0);
					longitude=b.getDouble("longitude", 0);
					Toast.makeText(EditHouseActivity.this, latitude+"，"+longitude, Toast.LENGTH_SHORT).show();
					selectposition.setText("dddddddd");
					selectposition.setText(latitude+","+longitude);					
				}								
			}
			break;
		// New paths replace urls, and encoding starts only when at least one path came back.
		case EditLogoActivity.selectLogoCode:
			if(data!=null){
				String[] urls=data.getStringArrayExtra("urls");
				if(urls!=null){
					this.urls=urls;
					if(urls.length>0){
						startEnCodePicBase64();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the loading window, then on a worker thread compresses each path in urls with HttpUtil
	 * and converts the bitmap to a string, adding one entry per path to encodePic. When all are
	 * done it sends ENCODEPIC so handler closes the window on the UI thread.
	 */
	private void startEnCodePicBase64(){
		loadingWindow.setText("正在转码");
		loadingWindow.show(addbut);
		new Thread(){
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
			public void run() {
				// Cleared first so a new pick replaces the earlier encodings instead of adding to
				// them.
				encodePic.clear();
				for(int i=0;i<urls.length;i++){
					Bitmap bitmap=HttpUtil.compressImage(urls[i]);
					// Keeps only the last compressed bitmap of the loop.
					uploadPic=bitmap;
					String picstr=HttpUtil.bitmaptoString(bitmap);
					encodePic.add(picstr);
				}
				Message message=handler.obtainMessage();
				message.what=ENCODEPIC;
				handler.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Posts the hashed user id and house id to the house-info endpoint; an ok result goes to
	 * showdata, a not-ok result is only printed, a network failure toasts, and onFinish always
	 * closes the loading window.
	 */
	private void getHouseData(String houseId) {	
		System.out.println("houseid获取:"+houseId);
		loadingWindow.show(discription);		
		if(post!=null)
			post.cancelRequests(EditHouseActivity.this, true);
		post=new AsyncHttpClient();
		final RequestParams params=new RequestParams();
		params.add("uidpass", HttpUtil.Md5(DataUtil.getUserInfo(EditHouseActivity.this).uid));
		params.add("house_id", houseId);
		
		post.post(EditHouseActivity.this, "http://house-service.example//Mobile/House/houseInfo",params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				ResultData rd=HttpUtil.getResult(new String(responseBody));
				if(rd.isok){
					System.out.println(rd.result);
					showdata(rd.result);
				}else{
					System.out.println("ffffffffff");
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(EditHouseActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onFinish() {
				loadingWindow.dismiss();
			}
		});
	}
}
