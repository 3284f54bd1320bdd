/*
 * Shows every image from the device albums in a grid and lets the user tick up to maxnum of them,
 * then returns their paths with result code 5478. initview flattens AlbumHelper's buckets into
 * piclist with all selections cleared, the adapter tracks the ticks, and each tap updates the
 * count on the done button. A limit of 1 returns a single path under "url"; any other limit
 * returns an array under "urls".
 */
package com.solrolin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.solrolin.adapter.ImageListAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.model.ImageBucket;
import com.solrolin.model.ImageItem;
import com.solrolin.util.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class SelectLogoActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Selection limit, 1 unless the caller sends type "addHouse" with an int "num".
	 */
	int maxnum = 1;
	GridView gridView;
	List<ImageBucket> dataList;
	ImageListAdapter adapter;
	List<ImageItem> piclist;
	Button selectpic;
	AlbumHelper helper;
	
	private int selectPostion = -1;
	
	public static Bitmap bimap ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_piclist);
		Intent in = getIntent();
		// Other callers, or a missing "num", leave maxnum at 1.
		if("addHouse".equals(in.getStringExtra("type"))){
			maxnum = in.getIntExtra("num", 1);
		}
		initview();
	}
	
	private void initview(){
		gridView = (GridView) super.findViewById(R.id.gridview);
		dataList = new ArrayList<ImageBucket>();
		piclist = new ArrayList<ImageItem>();
		
		selectpic = (Button) super.findViewById(R.id.selectpic);
		helper = AlbumHelper.getHelper();
		helper.init(getBaseContext());
		try {
			// If loading fails, the method returns before the adapter and listeners are set,
			// leaving an empty grid whose button does nothing.
			dataList = helper.getImagesBucketList(true);
		} catch (Exception e) {
			System.out.println(e.toString());
			return;
		}
		
		
		// Buckets with null or empty image lists are skipped; each item has isSelected reset to
		// false before it is added.
		for(int i=0;i<dataList.size();i++){
			if(dataList.get(i).imageList != null && dataList.get(i).imageList.size() > 0){
				for(int j=0;j<dataList.get(i).imageList.size();j++){
					//初始化为未选择
					dataList.get(i).imageList.get(j).isSelected = false;
					piclist.add(dataList.get(i).imageList.get(j));
					
				}
			}
		}
		
		bimap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.image_default);
		adapter = new ImageListAdapter(piclist, this);
		adapter.checksum = maxnum;
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		selectpic.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectpic:
			List<ImageItem> item = adapter.getClickItem();
			// Refuses to finish with nothing ticked and shows the required count.
			if(item.size() == 0){
				Toast.makeText(this, "请选择 "+maxnum+" 张图片", Toast.LENGTH_SHORT).show();
				return;
			}
			// One path goes out as the "url" string; otherwise every ticked path goes into the
			// "urls" array, e.g. three ticks give an array of three.
			if(maxnum == 1){
				Intent intent = new Intent();
				intent.putExtra("url", item.get(0).imagePath);
				setResult(5478, intent);
			}else{
				Intent intent = new Intent();
				String[] urls = new String[item.size()];
				for(int i=0;i<item.size();i++){
					urls[i] = item.get(i).imagePath;
				}
				System.out.println("读取相册大小:"+urls.length);
				intent.putExtra("urls",urls);
				setResult(5478, intent);
			}
			finish();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// checkItem toggles the tapped cell and returns the current count, which updates the
		// button label, e.g. "完成(2)".
		int num = adapter.checkItem(view,position);
		//刷新底部按钮
		selectpic.setText("完成("+num+")");
	}
}
