package com.solrolin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solrolin.adapter.EditPicAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.ui.EmeijuApplication;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.LoadingWindow;
import com.solrolin.util.ResultData;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import im.fir.sdk.FIR;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class EditPicActivity extends BaseActivity implements View.OnClickListener{

	private PopupWindow popgetpic;
	private Button takepic,getphoto,cancl;
	/**
	 * Both add paths compare against `urls.size()`; with 1 image shown the selector is asked for
	 * 4-1=3 more, and with 4 shown only a toast appears.
	 */
	public static final int MaxPicNum=4;
	// 照相截图
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	/**
	 * Local file paths returned by the selector; read by the worker thread in
	 * `startEnCodePicBase64`.
	 */
	private String[] addurls;
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	private AsyncHttpClient post;
	private LoadingWindow loadingWindow;
	private LinearLayout prebar,nopic;
	private Button add_pic;
	private String house_id;
	/**
	 * Same list instance handed to the adapter, so every add, remove or clear followed by
	 * `notifyDataSetChanged` redraws the rows.
	 */
	private List<String> urls=new ArrayList<String>(),paths=new ArrayList<String>();;
	private ListView listview=null;
	private EditPicAdapter adapter=null;
	private AsyncHttpClient delpost=null;
	/**
	 * Filled on worker threads and read by `uppic()` on the main thread after a `UPPIC` message;
	 * each encode path clears it first, so one upload carries only the latest batch.
	 */
	private List<String>  encodePic2=new ArrayList<String>();
	private final int ENCODEPIC=1;
	/**
	 * Message code that makes the handler call `uppic()`.
	 */
	private final int UPPIC=2;
	@Override
	protected int getViewLayoutId() {
		return R.layout.activity_edit_pic;
	}

	@Override
	protected void initView() {
		loadingWindow = new LoadingWindow(this, new LoadingWindow.LoadingInterface() {
			@Override
			public void dismiss() {

			}
		});
		prebar=(LinearLayout) super.getView(R.id.prebar);
		nopic=(LinearLayout) super.getView(R.id.nopic);
		add_pic=(Button)super.getView(R.id.add_pic);
		listview=(ListView) super.getView(R.id.listview);
		// The callback is attached before any data loads, so delete taps work as soon as rows
		// appear.
		adapter=new EditPicAdapter(urls, this);
		listview.setAdapter(adapter);
		adapter.setCallBack(callBack);
		
		// Called last so all views exist before the response can touch them.
		getdata(); 
	}

	@Override
	protected void initEvent() {
		add_pic.setOnClickListener(this);
		
	}
	private void getdata(){
				// 第一次加载数据
				// 获取新信息
				String hid=this.getIntent().getStringExtra("hid");
				// Kept for the later upload and delete requests, which both send it.
				house_id=hid;
				getHouseData(hid);
	}
	
	// 第一次刷新重新加载房屋信息。
	private void getHouseData(String id) {
		System.out.println("houseid获取:"+id);
		// `post` is also reused by `uppic()`, so starting one of these requests cancels any
		// pending load or upload on this activity.
		if (post != null) {
			post.cancelRequests(EditPicActivity.this, true);
		}
		post = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The uid from `DataUtil` is hashed with `HttpUtil.Md5` before sending.
		params.add("uidpass",
				HttpUtil.Md5(DataUtil.getUserInfo(this).uid));
		params.add("house_id", id);
		post.post(this, "http://api.example//Mobile/House/houseInfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResultData rd = HttpUtil.getResult(new String(
								responseBody));
						// A result that is not ok shows the empty-state view instead of the list.
						if (rd.isok) {
							System.out.println(rd.result);
							showdata(rd.result);
						} else {
							prebar.setVisibility(View.GONE);
							nopic.setVisibility(View.VISIBLE);
							listview.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(
								EditPicActivity.this,
								getResources()
										.getString(R.string.net_error), Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onFinish() {

						
						// `onFinish` runs after success and after failure, so these static flags
						// are set either way.
						AddListFragment.isload=true;
						AddListFragment.isloadFirst=true;
					}
				});

	}
	private void showdata(String housedetail){
		// With no result body the progress bar stays visible and only a toast is shown.
		if (housedetail == null || housedetail.isEmpty()) {
			Toast.makeText(EditPicActivity.this,
					getResources().getString(R.string.post_data_error), Toast.LENGTH_SHORT)
					.show();
			
			return;
		} else {
			try {
				JSONObject job = new JSONObject(housedetail);
				String smeta = job.getString("smeta");
				if (smeta == null || smeta.isEmpty()) {
					prebar.setVisibility(View.GONE);
					nopic.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					
					
				} else {
					// `smeta` is a comma-separated list, so "a.jpg,b.jpg" gives two rows; a string
					// of commas only, such as ",", splits to an empty array and takes the
					// empty-state branch.
					String[] imglist = smeta.split(",");
					
					if (imglist.length == 0) {
						
						prebar.setVisibility(View.GONE);
						nopic.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					} else {
						// Entries are appended as returned, with no prefix; `uppic` instead
						// prepends a host prefix when it rebuilds the list.
						for(int i=0;i<imglist.length;i++){
					    	urls.add(imglist[i]);
						}
						System.out.println("图片数量"+urls.size());
						adapter.notifyDataSetChanged();
						prebar.setVisibility(View.GONE);
						nopic.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						
					}
				}
			} catch (Exception e) {
				System.out.println(e.toString());
				prebar.setVisibility(View.GONE);
				nopic.setVisibility(View.VISIBLE);
				listview.setVisibility(View.GONE);
			}
		}
		

	}
	


	@Override
	public void onClick(View v) {
		// One listener serves the add button and the three popup buttons, which are registered in
		// `initaddpic`.
		switch (v.getId()) {
		case R.id.add_pic:
			getaddpicWindow();
			// `getaddpicWindow` either builds the popup or dismisses the existing one, and the
			// popup is shown again right after.
			popgetpic.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.takepic:
			takepic();
			break;
		case R.id.getphoto:
			getphoto();
			break;
		case R.id.cancl:
			cancl();
			break;
		}

	}
	
	// 选择相册图片。
	private void getphoto() {
		popgetpic.dismiss();
		// When the list is full only a toast is shown; otherwise the selector is told how many
		// more it may return.
		if(MaxPicNum==urls.size()){
			Toast.makeText(this, "最多选择"+MaxPicNum+"张图片", Toast.LENGTH_SHORT).show();
		}else{
			Intent intent = new Intent(this, SelectLogoActivity.class);
			intent.putExtra("type", "addHouse");
			int num=MaxPicNum-urls.size();
			System.out.println("获取相册::"+num);
			intent.putExtra("num", num);
			// The reply arrives in `onActivityResult` under `EditLogoActivity.selectLogoCode`.
			startActivityForResult(intent,EditLogoActivity.selectLogoCode);
		}
	}

	// 取消Window
	private void cancl() {
		popgetpic.dismiss();
	}

	// 选择图片，（拍照）
	private void takepic() {
		popgetpic.dismiss();
		if(urls.size()==MaxPicNum){
			Toast.makeText(this, "最多选择"+MaxPicNum+"张图片", Toast.LENGTH_SHORT).show();
		}else{
			// The camera intent is launched after `EmeijuApplication.waittime` via `getHandler()`.
			getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent,
							CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
				}
			}, EmeijuApplication.waittime);
		}
	}

	// 获取添加图片方式Window（相册，拍照，取消）

	private void getaddpicWindow() {
		// The popup and its buttons are built once and kept for later clicks.
		if (popgetpic == null) {
			initaddpic();
		} else {
			popgetpic.dismiss();
		}
	}

	private void initaddpic() {

		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.popwindow_selectpic, null, true);
		popgetpic = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popgetpic.setAnimationStyle(R.style.AnimationFade);
		takepic = (Button) popupWindow_view.findViewById(R.id.takepic);
		getphoto = (Button) popupWindow_view.findViewById(R.id.getphoto);
		cancl = (Button) popupWindow_view.findViewById(R.id.cancl);
		takepic.setOnClickListener(this);
		getphoto.setOnClickListener(this);
		cancl.setOnClickListener(this);

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case  CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
			// The camera may return a content Uri or, when that is null, a bitmap under the "data"
			// extra; each form goes to its own encoder.
			if (data != null) {
				Uri photo = data.getData();
				if (photo == null) {
					try {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							Bitmap photo2 = (Bitmap) bundle.get("data");
							startEncodeTakePicBitmap(photo2);
							
						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.take_pic_error),
									Toast.LENGTH_LONG).show();
						}
						
					} catch (Exception e) {
						// Failures here are only reported through `FIR.sendCrashManually`; the
						// user sees nothing.
						FIR.sendCrashManually(e);
					}
				} else {
					try {
						String paths1=HttpUtil.getRealPathFromURI(this, photo);
						System.out.println("photo:"+photo);
						System.out.println("photo:"+paths1);
						startEncodeTakePicPath(paths1);
					} catch (Exception e) {
						FIR.sendCrashManually(e);
					}
				}
			}
			break;
		case  EditLogoActivity.selectLogoCode:
		// An array under "urls" is preferred over a single "url"; an empty array starts no
		// encoding.
		if (data != null) {
			String[] tem = data.getStringArrayExtra("urls");
			String tem2 = data.getStringExtra("url");
			if (tem != null) {
				addurls=tem;
				System.out.println("获取图片数据:"+addurls.length);
				if(addurls.length>0){
					startEnCodePicBase64();
				}
			} else if (tem2 != null) {
				addurls = new String[]{ tem2 };
				startEnCodePicBase64();
			}
		}
		break;
		}
	}
	
	// 一次发送清空所有的。
	private void startEncodeTakePicBitmap(final Bitmap bitmap) {

		// The worker waits 500 ms, encodes, then hands off through `handler`, because `uppic()`
		// touches views and must run on the main thread.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
					System.out.println("转换方式1");
					String tem = HttpUtil.bitmaptoString(bitmap);
					// Clearing drops any strings left from an earlier batch, so only this photo is
					// uploaded.
					encodePic2.clear();
					encodePic2.add(tem);
					Message message = handler.obtainMessage();
					message.what =UPPIC;
					handler.sendMessage(message);

				} catch (Exception e) {
					
					FIR.sendCrashManually(e);
				}
			}
		}.start();

	}
	public void startEncodeTakePicPath(final String path) {

		new Thread() {
			public void run() {
				try {
					Thread.sleep(500);
					System.out.println("转换方式2:本地路径转");
					// The bitmap is recycled once its string is built, so it is not used
					// afterwards.
					Bitmap bitmap=HttpUtil.compressImage(path);
					String picstr = HttpUtil.bitmaptoString(bitmap);
					bitmap.recycle();
					encodePic2.clear();
					// A null string leaves the list empty, and `uppic()` then just closes the
					// loading window.
					if(picstr!=null){
						encodePic2.add(picstr);
					}
					Message message = handler.obtainMessage();
					message.what = UPPIC;
					handler.sendMessage(message);

				} catch (Exception e) {
					FIR.sendCrashManually(e);
				}
			}
		}.start();

	}
	private void uppic() {
		// With nothing encoded, no request is sent and the window text is reset.
		if(encodePic2.size()==0){
			loadingWindow.dismiss();
			loadingWindow.setText("正在加载");
		}else{
			loadingWindow.show(add_pic);
			loadingWindow.setText("正在上传中");
			if (post != null) {
				post.cancelRequests(EditPicActivity.this, true);
			}
			post = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.add("house_id", house_id);
			System.out.println("上传图片数量"+encodePic2.size());
			if(encodePic2.size()!=0){
				// The strings travel as one JSON array text in "img"; two images give ["s1","s2"].
				JSONArray parr=new JSONArray();
				for(int i=0;i<encodePic2.size();i++){
					parr.put(encodePic2.get(i));
				}
				params.add("img", parr.toString());
			}
			params.add("uidpass",
					HttpUtil.Md5(DataUtil.getUserInfo(this).uid));
			System.out.println("上传中");
			post.post(this, "http://api.example//Mobile/House/posthouseimg", params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							ResultData rd = HttpUtil.getResult(new String(
									responseBody));
							if (rd.isok) {
								try{	
									String rs=new JSONObject(rd.result).getString("smeta");
									System.out.println(rs);
									String[] aa=rs.split(",");
									urls.clear();
									for(int i=0;i<aa.length;i++){
										String bb="api.example/"+aa[i];
										System.out.println("获取图片有:"+bb);
										urls.add(bb);
									}
									adapter.notifyDataSetChanged();
									prebar.setVisibility(View.GONE);
									nopic.setVisibility(View.GONE);
									listview.setVisibility(View.VISIBLE);

									Toast.makeText(EditPicActivity.this,"上传图片成功",Toast.LENGTH_SHORT).show();
									// Sets the static flag in `EditHouseActivity` after a
									// successful upload.
									EditHouseActivity.isload=true;
								}catch(Exception e){
									
								}
								 
							} else {
								Toast.makeText(EditPicActivity.this,"上传图片失败",Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(EditPicActivity.this,
									getResources()
											.getString(R.string.net_error), Toast.LENGTH_SHORT)
									.show();
							if(responseBody!=null){
								System.out.println(new String(responseBody));
							}
						}

						@Override
						public void onFinish() {
							// Runs after success or failure, so the loading window always closes
							// and its text returns to the loading text.
							super.onFinish();
							loadingWindow.dismiss();
							loadingWindow.setText("正在加载");
							AddListFragment.isload=true;
							AddListFragment.isloadFirst=true;
						}
					});
		}
		
	}

	/**
	 * The field is set up while the activity is built, so its messages run on the main thread,
	 * where views and the adapter may change.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ENCODEPIC:
				loadingWindow.dismiss();
				loadingWindow.setText("正在加载");
				Toast.makeText(EditPicActivity.this, "转码完成", Toast.LENGTH_SHORT).show();
				adapter.notifyDataSetChanged();
				if(urls.size()>0){
					prebar.setVisibility(View.GONE);
					nopic.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				break;
			case UPPIC:
				uppic();
				break;
			}
		}
	};
	//回传数据
	private EditPicAdapter.EditPicCallBack	callBack=new EditPicAdapter.EditPicCallBack() {
				@Override
				public void detelePic(int position) {
					if(!urls.get(position).startsWith("file://")){
						delPic(position);
					}
					
				}
			};
	private void startEnCodePicBase64() {
		System.out.println("正在转码");
		loadingWindow.setText("正在转码");
		loadingWindow.show(add_pic);
		new Thread(){
			public void run() {
				encodePic2.clear();
				for(int i=0;i<addurls.length;i++){
					final String url="file://"+addurls[i];
					// 列表只在UI线程改动
					runOnUiThread(new Runnable() {
						public void run() {
							urls.add(url);
							adapter.notifyDataSetChanged();
						}
					});
					Bitmap bitmap=HttpUtil.compressImage(addurls[i]);
					String picstr = HttpUtil.bitmaptoString(bitmap);
					if(picstr!=null){
						encodePic2.add(picstr);
						bitmap.recycle();
					}
				}
				Message message=handler.obtainMessage();
				message.what = UPPIC;
				handler.sendMessage(message);
			};
		}.start();
	}
	private void delPic(final int position){
		if(delpost!=null){
			delpost.cancelRequests(EditPicActivity.this, true);
			
		}
		delpost=new AsyncHttpClient();
		RequestParams params = new RequestParams();
		System.out.println("删除路径"+urls.get(position));
		// The path goes as a one-element JSON array after `HttpUtil.getUrlNotWithWeb` strips the
		// web part from it.
		String delurl="[\""+HttpUtil.getUrlNotWithWeb(urls.get(position))+"\"]";
		params.add("delete_img",delurl);
		params.add("house_id", house_id);
		// `delpost` is separate from `post`, so a delete doesn't cancel a load or upload, though a
		// second delete cancels the first.
		params.put("uidpass", HttpUtil.Md5(DataUtil.getUserInfo(this).uid));
		loadingWindow.show(add_pic);
		System.out.println("参数:"+params);
		delpost.post(EditPicActivity.this, "http://api.example//Mobile/House/editHouse", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ResultData rd = HttpUtil.getResult(new String(
								responseBody));
						if (rd.isok) {
							// Removes the row at the position captured when the delete was
							// requested.
							urls.remove(position);
							adapter.notifyDataSetChanged();
							Toast.makeText(EditPicActivity.this,getResources().getString(R.string.edit_pic_del_ok),Toast.LENGTH_SHORT).show();
							// Removing the last row switches to the empty state.
							if(urls.size()==0){
								prebar.setVisibility(View.GONE);
								nopic.setVisibility(View.VISIBLE);
								listview.setVisibility(View.GONE);
							}
							EditHouseActivity.isload=true;
						} else {
							Toast.makeText(EditPicActivity.this,getResources().getString(R.string.edit_pic_del_no),Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(EditPicActivity.this, getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();
						if(responseBody!=null){
							System.out.println(new String(responseBody));
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadingWindow.dismiss();
						AddListFragment.isload=true;
						AddListFragment.isloadFirst=true;
					}
				});
	}
}
