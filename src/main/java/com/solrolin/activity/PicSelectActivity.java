/*
 * Lets the user build a list of pictures for a listing, shown in a grid, and opens a bottom popup
 * with three choices: take a photo with the camera, open the picture-list screen, or cancel. The
 * grid's adapter is built over the static piclist. A camera result appends a new ImageItem to that
 * list, and onResume refreshes the grid so new entries appear. A long press on a grid cell opens a
 * small action dialog placed near that cell; each of its actions only hides the dialog.
 */
package com.solrolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.solrolin.adapter.ImageGridSelectAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.model.ImageItem;
import com.solrolin.util.ViewUtil;
import com.solrolin.view.PicUtilAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class PicSelectActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	// 相机-返回，区分是哪个Activity
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	public static final int CAPTURE_VIDEO_ACTIVITY_REQUEST_CODE = 200;
	// 返回数据类型
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	private PopupWindow popgetpic;
	private Button takepic, getphoto, cancl;
	private Uri fileUri;
	/**
	 * Static, so the list outlives this activity instance and is shared with any code that can
	 * reach the class; the grid adapter reads it and the camera result appends to it.
	 */
	public static List<ImageItem> piclist = new ArrayList<ImageItem>();
	private DisplayMetrics dm;
	private PicUtilAlertDialog dialog;

	private void cancl() {
		popgetpic.dismiss();
	}

	private void getphoto() {
		popgetpic.dismiss();
		Intent i = new Intent(this, PicListActivity.class);
		startActivity(i);
	}

	/**
	 * The result comes back to onActivityResult under CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE; unlike
	 * the other two popup buttons, this one leaves the popup open.
	 */
	private void takepic() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}

	/**
	 * If the popup already exists it is dismissed so onClick can show it again; otherwise it is
	 * built. Either way popgetpic is non-null on return, which the showAtLocation call in onClick
	 * depends on.
	 */
	private void getaddpicWindow() {
		if (popgetpic != null) {
			popgetpic.dismiss();
		} else {
			initaddpic();
		}
	}

	/**
	 * This activity becomes the click listener for the three popup buttons, so their clicks reach
	 * onClick by view id. The popup spans the full width and is focusable, set by the last
	 * constructor argument.
	 */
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_picselect);
		initView();
	}

	Button addpic = null;
	Button selectpic = null;
	GridView gridView;
	ImageGridSelectAdapter adapter;

	protected void initView() {
		addpic = (Button) super.findViewById(R.id.addpic);
		selectpic = (Button) super.findViewById(R.id.selectpic);
		gridView = (GridView) super.findViewById(R.id.gridview);
		adapter = new ImageGridSelectAdapter(piclist, this);
		gridView.setAdapter(adapter);
		gridView.setOnItemLongClickListener(this);
		addpic.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.addpic:
			getaddpicWindow();
			popgetpic.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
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
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Toast.makeText(this, "返回键", Toast.LENGTH_SHORT).show();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	protected void onResume() {
		// The adapter is told to redraw here so items appended to piclist while the activity was
		// covered show up; onActivityResult runs before onResume, so a camera result is included.
		super.onResume();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			// An item is added only if the camera returned an Intent and the resolved file path is
			// non-empty and contains "/".
			if (data != null) {
				System.out.println("requestCode :" + requestCode
						+ " resultCode :" + resultCode + " data :" + data);
				// 从data得到拍摄照片的URI地址
				System.out.println("data.getData():" + data.getData());
				System.out.println("data.getDataString():"
						+ data.getDataString());
				String url = ViewUtil.getRealFilePath(getBaseContext(),
						data.getData());
				System.out.println("url:" + url);
				if (url != null && !url.isEmpty() && url.contains("/")) {
					String[] arr = data.getDataString().split("/");
					System.out.println("id:" + arr[arr.length - 1]);
					ImageItem imageitem = new ImageItem();
					imageitem.imageId = arr[arr.length - 1];
					imageitem.thumbnailPath = null;
					imageitem.ismain = false;
					imageitem.isSelected = true;
					imageitem.imagePath = url;
					piclist.add(imageitem);
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog and the metrics object are created only once; the metrics are re-read on
		// every long press.
		if (dialog == null) {
			dialog = new PicUtilAlertDialog(PicSelectActivity.this);
			dm = new DisplayMetrics();
			dialog.setCallBack(callback);
		}
		Window win = dialog.getWindow();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams wl = win.getAttributes();
		// Example: a 1080-wide screen with a cell whose left edge is 360 and width is 360 gives x
		// = -540 + 360 + 360 = 180. A 1920-high screen with a cell whose top is 0 and height is
		// 300 gives y = -960 + 0 + 450 = -510.
		wl.x = -dm.widthPixels / 2 + view.getLeft() + view.getWidth();
		wl.y = (int) (-dm.heightPixels / 2 + view.getTop()
				+ view.getHeight() * 1.5);
		win.setAttributes(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Each action only hides the dialog; set keeps the position in the callback's own field.
	 */
	public PicUtilAlertDialog.PicUtilAlertDialogCallBack callback = new PicUtilAlertDialog.PicUtilAlertDialogCallBack() {
		private int position;

		@Override
		public void showPic() {
			dialog.hide();
		}

		@Override
		public void ismain() {
			dialog.hide();
		}

		@Override
		public void remove() {
			dialog.hide();
		}

		@Override
		public void shuxing() {
			dialog.hide();
		}

		@Override
		public void set(int position) {
			this.position = position;
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		System.out.println(event.getX() + "********" + event.getY());
		return super.onTouchEvent(event);
	}
}
