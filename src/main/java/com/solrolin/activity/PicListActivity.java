/*
 * Shows every image from the device albums in a grid for picking, with images already in the
 * static PicSelectActivity.piclist pre-checked. The select button writes the choice back to that
 * shared list and closes the screen. initview flattens AlbumHelper's buckets into piclist and
 * resets each item's isSelected from its membership in the shared list. The adapter toggles items
 * and returns the running count shown on the button.
 */
package com.solrolin.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.solrolin.adapter.ImageListAdapter;
import com.solrolin.emeiju.R;
import com.solrolin.model.ImageBucket;
import com.solrolin.model.ImageItem;
import com.solrolin.util.AlbumHelper;

import java.util.ArrayList;
import java.util.List;

public class PicListActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
	GridView gridView;
	ImageListAdapter adapter;
	List<ImageBucket> dataList;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	List<ImageItem> piclist;
	AlbumHelper helper;
	/**
	 * Static bitmap decoded from image_default when the grid is built.
	 */
	public static Bitmap bimap;
	Button selectpic;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_piclist);
		initview();
	}

	private void initview() {
		gridView = (GridView) super.findViewById(R.id.gridview);
		dataList = new ArrayList<ImageBucket>();
		piclist = new ArrayList<ImageItem>();
		selectpic=(Button) super.findViewById(R.id.selectpic);
		helper = AlbumHelper.getHelper();
		helper.init(getBaseContext());
		dataList = helper.getImagesBucketList(true);
		for(int i=0;i<dataList.size();i++){
			if(dataList.get(i).imageList!=null&&dataList.get(i).imageList.size()>0){
				for(int j=0;j<dataList.get(i).imageList.size();j++){
					// Flags are reset before the membership check, so the grid reflects the shared
					// list rather than flags left over from an earlier visit.
					dataList.get(i).imageList.get(j).isSelected=false;
					if(PicSelectActivity.piclist.contains((dataList.get(i).imageList.get(j)))){
						dataList.get(i).imageList.get(j).isSelected=true;
					}
					piclist.add(dataList.get(i).imageList.get(j));
				}
			}
		}
		bimap = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_default);
		adapter=new ImageListAdapter(piclist, this);
		// Starts the adapter's count at the number already chosen, so toggling continues from it.
		adapter.checknum=PicSelectActivity.piclist.size();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		selectpic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selectpic:
			getselectPic();
			
			break;
		}
	}
	/**
	 * The first pass drops shared items that are no longer selected. The second adds selected grid
	 * items not already present, and contains keeps the list free of duplicates.
	 */
	public void getselectPic(){
		for(int i=0;i<PicSelectActivity.piclist.size();i++){
			ImageItem it=PicSelectActivity.piclist.get(i);
			if(!it.isSelected){
				PicSelectActivity.piclist.remove(i);
				// stay on the same index, the next item has moved into it
				i--;
			}
		}
		for(int i=0;i<piclist.size();i++){
			if(piclist.get(i).isSelected&&!PicSelectActivity.piclist.contains(piclist.get(i))){
			
				PicSelectActivity.piclist.add(piclist.get(i));
			}
		}
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// checkItem toggles the tapped item and returns the new selected count shown as "完成(n)".
		int num=adapter.checkItem(arg1, position);
		selectpic.setText("完成("+num+")");
	}
}
