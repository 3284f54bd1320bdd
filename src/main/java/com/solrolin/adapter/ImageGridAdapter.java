/*
 * A photo-picker grid in which each cell shows a thumbnail loaded through BitmapCache and a check
 * mark that mirrors ImageItem.isSelected. checkItem toggles a cell's selection, holds the number
 * selected to at most checksum, and keeps checknum in step with that number. getchecked collects
 * the selected items in list order.
 */
package com.solrolin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.model.ImageItem;
import com.solrolin.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends com.solrolin.framework.AdapterImpl<ImageItem> {
	/**
	 * The largest number of photos that can be selected at once.
	 */
	public static final int checksum = 9;

	public ImageGridAdapter(List<ImageItem> list, Context context) {
		super(list, context);
	}

	final String TAG = getClass().getSimpleName();
	
	/**
	 * Counts only selections made through checkItem. It starts at 0 even if some items are already
	 * flagged isSelected.
	 */
	public int checknum=0;
	
	@Override
	public int getViewId(int position) {
		
		return R.layout.item_photo;
	}

	@Override
	public Object getHold() {
		
		return new PhotoHold();
	}

	/**
	 * A load can finish after its cell has been recycled. The bitmap is applied only when the
	 * first parameter equals the ImageView's current tag, which initView sets to the source path;
	 * otherwise the late result is dropped and logged.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals((String) imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	BitmapCache cache = new BitmapCache();
	
	
	@Override
	public void initView(View view, int position) {
		
		PhotoHold holder=(PhotoHold) view.getTag();
		ImageItem item=list.get(position);
		
		if (item.isSelected) {
			
			holder.ischeck.setVisibility(View.VISIBLE);	
		}else {
			holder.ischeck.setVisibility(View.GONE);	
		}
		
		
		String thumbPath = item.thumbnailPath;
		String sourcePath = item.imagePath;

		// The tag must be set before displayBmp so that the callback compares against this cell's
		// path.
		holder.photo.setTag(sourcePath);
		cache.displayBmp(holder.photo, thumbPath, sourcePath, callback);
	}
	
	
	/**
	 * The check mark's visibility, not item.isSelected, decides which way a tap goes. At 9
	 * selected, tapping a checked cell unchecks it and the count becomes 8, while tapping an
	 * unchecked cell only shows a toast and the count stays 9. Below 9, a tap toggles the cell and
	 * the count moves by one. Returns the updated count.
	 */
	public int checkItem(View view,int postion)
	{
		
		PhotoHold holder=(PhotoHold) view.getTag();
		ImageItem item=list.get(postion);
		
		if (checknum==checksum && holder.ischeck.getVisibility() == View.VISIBLE) {//[已经选了9张，并且当前图像为已选]
			
			
			holder.ischeck.setVisibility(View.GONE);	
			item.isSelected = false;
			checknum--;		
		}else if (checknum==checksum&&holder.ischeck.getVisibility() == View.GONE) {//[已经选了9张，并且当前图像为未选]
			
			Toast.makeText(baseActivity.getBaseApplication(), "最多选择9张图片", Toast.LENGTH_SHORT).show();
			
		}else 
		if (holder.ischeck.getVisibility() == View.GONE) {//[未选，并且没有满9张]
			holder.ischeck.setVisibility(View.VISIBLE);
			item.isSelected = true;		
			checknum++;	
		}else {//[已选，未满9张]
			
			holder.ischeck.setVisibility(View.GONE);	
			item.isSelected = false;
			checknum--;		
		}
		return checknum;		
	}
	
	/**
	 * Scans the whole list on each call and returns a new list containing the selected items in
	 * their original order.
	 */
	public List<ImageItem> getchecked()
	{
		List<ImageItem> list1 = new ArrayList<ImageItem>();
		for (int i = 0; i < list.size(); i++) {
			
			if (list.get(i).isSelected) {
				list1.add(list.get(i));
			}
		}
		
		
		return list1;

	}
	

	class PhotoHold {

		ImageView photo;
		ImageView ischeck;
	}

}
