/*
 * Hosts the app's four bottom tabs and switches the content fragment and the bar icons as tabs are
 * chosen. Tab changes go through onClick on a title layout, which sets the static checkTab,
 * redraws icons with changeFramgment and asks the base class to add the fragment. Tabs 1 and 2
 * need a logged-in user; otherwise LoginActivity is opened with static flags, and its
 * lockCheckTabl handoff lets onResume click the wanted tab. A saved login is replayed against the
 * server during init, and Back steps through fragments or exits on a second press.
 */
package com.solrolin.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.DingFragment;
import com.solrolin.fragment.HomeFragment;
import com.solrolin.fragment.LoadingDataFragment;
import com.solrolin.fragment.MeFragment;
import com.solrolin.fragment.UpdateFragment;
import com.solrolin.framework.BaseFragmentImpl;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.ResultData;
import com.solrolin.util.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainActivity extends com.solrolin.framework.BaseActivity implements View.OnClickListener {
	private static final String[] IDS = {"toolbar_home", "toolbar_add", "toolbar_ding", "toolbar_me"};
	/** 退出提示 **/
	private long mExitTime;
	/** 底部区域 **/
	private View bottom_layout;
	/**底部图表**/
	private List<ImageView> imageBarList = new ArrayList<ImageView>();
	private List<LinearLayout> titlelist = null;
	
	/**
	 * Index of the shown tab, -1 before any. Because it is static it outlives this instance, and
	 * it keeps onClick from re-adding the active tab.
	 */
	public static int checkTab = -1;
	public static int lockCheckTabl = -1;//登录后要选中的tab
	public static boolean isaddMe = false;//恢复时是否切换到“我的”tab
	/**
	 * Unselected icons by tab index; imaagelist2 holds the selected versions at the same indices.
	 */
	private final int imaagelist1[] = {
       R.drawable.tab_home, R.drawable.tab_add, R.drawable.tab_ding, R.drawable.tab_me
    };
	
    private final int imaagelist2[] = {
        R.drawable.tab_home2, R.drawable.tab_add2, R.drawable.tab_ding2, R.drawable.tab_me2
    };
    
	private UpdateFragment fragment;
	private BaseFragmentImpl old = null;
	private Handler handler = new Handler() {};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		System.out.println("main-fragment:home初始化");
		super.onCreate(savedInstanceState);
		init();
		initEvent();
		LoadingDataFragment fragment = new LoadingDataFragment(this);
		setTitleBg(R.color.title_bar);
		getBaseApplication().setImpl(fragment);
		getIntent();
		// A fresh start clicks the home tab through onClick. After recreation, the home fragment
		// is added directly after 500 ms, without the checkTab guard used in onClick.
		if (savedInstanceState == null) {
			System.out.println("main savedInstanceState is null");
			titlelist.get(0).performClick();
		} else {
			System.out.println("main savedInstanceState is not null");
			//默认加载一次
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					checkTab = 0;
					changeFramgment(checkTab);
					add(HomeFragment.class);
				}
			}, 500);
		}
	}

	private void init() {
		titlelist = new ArrayList<LinearLayout>();
		imageBarList.add((ImageView) super.findViewById(R.id.tab_home));
        imageBarList.add((ImageView) super.findViewById(R.id.tab_add));
        imageBarList.add((ImageView) super.findViewById(R.id.tab_ding));
        imageBarList.add((ImageView) super.findViewById(R.id.tab_me));

		titlelist.add((LinearLayout) super.findViewById(R.id.title1));
		titlelist.add((LinearLayout) super.findViewById(R.id.title2));
		titlelist.add((LinearLayout) super.findViewById(R.id.title3));
		titlelist.add((LinearLayout) super.findViewById(R.id.title4));
		bottom_layout =  findViewById(R.id.bottom_layout);
		setTarView(bottom_layout);
		userlogin();
	}

	/**
	 * 用户登录
	 */
	private void userlogin(){
		//检验用户保存
		UserInfo uf = DataUtil.getUserInfo(this);
		// Only when the saved user info says logged in are the stored username and password posted
		// again, unchanged. A rejection clears saved data and opens LoginActivity with isfinish
		// set, so a new login returns here; a network failure changes nothing.
		if(uf.islogin){
			//读取用户账户密码(保存的是MD5_16)
			SharedPreferences sp = this.getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
			String count  = sp.getString(LoginActivity.USERNAME, "");
			String pw = sp.getString(LoginActivity.PASSWORD, "");
			AsyncHttpClient post = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("phone", count);
			params.put("password",pw);
			System.out.println("登录参数:phone="+count);
			post.post(this, "http://api.example//Mobile/Oauth/login", params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					ResultData rd = HttpUtil.getResult(new String(responseBody));
					System.out.println(new String(responseBody));
					if (rd.isok) { 
						System.out.println("登录成功,保存用户参数");
						DataUtil.saveUseInfo(MainActivity.this,
								DataUtil.toUserInfo(rd.result));
					}else{
						System.out.println("登录异常:帐号不存在或者密码已经被修改,清空用户数据");
						DataUtil.delInfo(MainActivity.this);
						Toast.makeText(MainActivity.this, "登录异常，请手动登录", Toast.LENGTH_SHORT).show();
						LoginActivity.isfinish = true;
						MainActivity.this.startActivity(new Intent(MainActivity.this,LoginActivity.class));
					}
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
				}
			});
		}
	}

	private void initEvent() {
		for (int i = 0; i < titlelist.size(); i++) {
			titlelist.get(i).setOnClickListener(this);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	public void getResult(Message msg) {
	}

	@Override
	public int getParentId() {
		return R.id.content_frame;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 显示选中
		System.out.println("main加载tab:"+lockCheckTabl);
		// Set by LoginActivity.reloadData and consumed once; isaddMe is checked only when no such
		// tab is pending.
		if(lockCheckTabl!=-1){
			clickTitle(lockCheckTabl);
			lockCheckTabl = -1;
		}else{
			System.out.println("main-加载tab结束:"+lockCheckTabl);
			if(isaddMe){
				isaddMe = false;
				//聚焦我的
				titlelist.get(3).performClick();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Login state is read fresh on each click, so tabs 1 and 2 open as soon as saved info
		// shows a login.
		UserInfo uf = DataUtil.getUserInfo(this);
		System.out.println("main-是否已经登录:" + uf.islogin);
		switch (v.getId()) {
		case R.id.title1:
			if (checkTab != 0) {
				checkTab = 0;
				changeFramgment(checkTab);
				// 加载对应的frgment
				add(HomeFragment.class);
			}
			break;
		case R.id.title2:
			// Logged-out users are sent to LoginActivity instead and the tab is not switched.
			// mainClickItemNum records this tab for after the login, and isfinish makes the login
			// screen close back here.
			if (!uf.islogin) {
				LoginActivity.isfinish = true;
				LoginActivity.mainClickItemNum = 1;
				AddListFragment.isloadFirst = true;
				startActivity(new Intent(this, LoginActivity.class));
				break;
			}
			if (checkTab != 1) {
				checkTab = 1;
				changeFramgment(checkTab);
				// 加载对应的frgment
				add(AddListFragment.class);
			}
			break;
		case R.id.title3:
            if (!uf.islogin) {
                LoginActivity.isfinish = true;
                LoginActivity.mainClickItemNum = 2;
                DingFragment.isload = true;
                startActivity(new Intent(this, LoginActivity.class));
                break;
            }
			if (checkTab != 2) {
				checkTab = 2;
				changeFramgment(checkTab);
				// 加载对应的frgment
				add(DingFragment.class);
			}
			break;
		case R.id.title4:
			if (checkTab != 3) {
				checkTab = 3;
				changeFramgment(checkTab);
				// 加载对应的frgment
				add(MeFragment.class);
			}
			break;
		}
	}

	/**
	 * 改变底栏的图片
	 */
	private void changeFramgment(int id) {
		System.out.println("main-changeFramgment:"+id+"----"+imaagelist1.length);
		// Out-of-range ids and 0 fall back to 0, e.g. -1 or 4 highlight the home icon, while 2
		// stays 2.
		if(id<=0 || id >=imaagelist1.length){
			id = 0;
		}
		// Every icon is reset to its unselected image before the chosen one gets its selected
		// image, so exactly one icon is highlighted.
		for(int i=0;i<imaagelist1.length;i++){
			imageBarList.get(i).setImageResource(imaagelist1[i]);
		}
		if(id<imageBarList.size()){
			imageBarList.get(id).setImageResource(imaagelist2[id]);
			System.out.println("main-changeFramgment222222:"+id+"----"+imaagelist2.length);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserInfo uf = DataUtil.getUserInfo(this);
			if (getOldFragment() instanceof HomeFragment) {
				// A first Back on the home fragment only shows a toast and stores the time; a
				// second one within 2000 ms finishes and ends the process. Presses at 10000 and
				// 11500 ms exit; presses at 10000 and 12500 ms only show the toast twice.
				if (System.currentTimeMillis() - mExitTime > 2000) {
					Toast.makeText(getApplicationContext(),
							 "再按一次退出程序", Toast.LENGTH_SHORT)
							.show();
					mExitTime = System.currentTimeMillis();
				} else {
					System.out.println("退出app");
					finish();
					System.exit(0);
				}
			} else {
				if (getPrevious().equals(""))
					setOnClick(0);
				else {
					// After back(), the tag of the now-current fragment picks the icon to
					// highlight. The add and ding tabs map to home when logged out, and an
					// unmatched tag keeps index 0.
					back(uf.islogin);
					int index = 0;
					if (getOldFragment().getTag().equals(
							HomeFragment.class.getName()))
						index = 0;
					else if (getOldFragment().getTag()
							.equals(AddListFragment.class.getName())) {
						index = DataUtil.getUserInfo(this).islogin ? 1 : 0;
					} else if (getOldFragment().getTag()
							.equals(DingFragment.class.getName())) {
						index = DataUtil.getUserInfo(this).islogin ? 2 : 0;
					} else if (getOldFragment().getTag()
							.equals(MeFragment.class.getName()))
						index = 3;
					if (index > -1 && index < 4)
						reLoad(index);
				}
			}
			// Back is always consumed; other keys return false as unhandled.
			return true;
		} else
			return false;
	}

	private void reLoad(int index) {
		System.out.println("main_reload:"+index);
	    checkTab = index;
	    changeFramgment(checkTab);
	}

	@Override
	public boolean keyBlack() {
		// Sends the user to the home screen instead of closing, and reports the event as handled.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
		return true;
	}

	public void setOnClick(int index) {
	}
	
	@Override
	protected void onStop() {
		// Keeps the current fragment in old and logs its class name, or "null" when there is none.
		old = getOldFragment();
		String tag = "null";
		if (old != null){
			tag = old.getClass().getName();	
		}
		System.out.println("mainActivity:onStop"+tag);
		super.onStop();
	}
	
	@Override
	public void showBarIndex(int i) {
		System.out.println("main-showBarIndex:"+i);
		if(i>=0 && i>imaagelist1.length-1){
		}
		// The passed index is not used; the base class and the icons are given the current
		// checkTab.
		super.showBarIndex(checkTab);
		changeFramgment(checkTab);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("main-onActivityResult:"+requestCode+"--"+resultCode);
		// Dispatches on resultCode, not requestCode: 0 to 3 click that tab, and anything else,
		// such as RESULT_OK (-1), clicks home.
		switch(resultCode){
		case 0:
			titlelist.get(0).performClick();
			break;
		case 1:
			titlelist.get(1).performClick();
			break;
		case 2:
			titlelist.get(2).performClick();
			break;
		case 3:
			titlelist.get(3).performClick();
			break;
		default:
			titlelist.get(0).performClick();
			break;
		}
	}
	
	@Override
	public void clickTitle(int i) {
		System.out.println("main-clickTitle:"+i);
		super.clickTitle(i);
		// Clicks the tab's layout so the normal onClick path, login gate included, runs. i must be
		// 0 to 3, or titlelist.get throws.
		titlelist.get(i).performClick();
	}
}
