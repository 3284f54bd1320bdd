/*
 * Backs a photo-picker grid. getView inflates item_photo with a PhotoHold holder, and initview
 * shows the check mark for selected items and loads the thumbnail through BitmapCache. The caller
 * passes a clicked cell and its position to checkItem, which toggles the selection, keeps checknum
 * from going past checksum, and returns the new count. getClickItem then collects every item whose
 * isSelected flag is set.
 */
package com.solrolin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.model.ImageItem;
import com.solrolin.util.BitmapCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Info 选择图片时候 已选的Adapter
 *
 */
public class ImageListAdapter extends BaseAdapter {

	final String TAG = getClass().getSimpleName();
	/**
	 * Only checkItem changes this count, and only by one per call.
	 */
	public int checknum = 0;// 已选中
	public int checksum = 9;// item最大可选择数量
	private List<ImageItem> list = null;
	private Context context = null;

	BitmapCache cache;

	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap,
				Object... params) {
			// A bitmap is painted only when the first extra parameter equals the ImageView's tag,
			// which is the source path set in initview; stale loads for recycled cells are logged
			// instead.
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

	public ImageListAdapter(List<ImageItem> list, Context context) {
		this.list = list;
		this.context = context;
		cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PhotoHold hold = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_photo, null);
			hold = new PhotoHold();
			hold.photo = (ImageView) convertView.findViewById(R.id.photo);
			hold.ischeck = (ImageView) convertView.findViewById(R.id.ischeck);
			convertView.setTag(hold);
		} else {
			hold = (PhotoHold) convertView.getTag();
		}
		initview(position, hold);
		return convertView;
	}

	private void initview(int position, PhotoHold holder) {
		ImageItem item = list.get(position);
		if (item.isSelected) {
			holder.ischeck.setVisibility(View.VISIBLE);
		} else {
			holder.ischeck.setVisibility(View.GONE);
		}
		// Resetting to the default drawable first stops a recycled cell from showing the previous
		// item's picture while the new thumbnail loads.
		holder.photo.setImageResource(R.drawable.image_default);
		String thumbPath = item.thumbnailPath;
		String sourcePath = item.imagePath;
		holder.photo.setTag(sourcePath);
		cache.displayBmp(holder.photo, thumbPath, sourcePath, callback);
	}

	class PhotoHold {
		ImageView photo;
		ImageView ischeck;
	}

	/**
	 * 根据点击的view及其位置，更改item的状态并改变checknum的数量，返回checknum
	 */
	public int checkItem(View view, int postion) {
		// The view must be a cell built by getView, because its tag is cast to PhotoHold. The
		// current state is read from the check mark's visibility rather than from item.isSelected.
		PhotoHold holder = (PhotoHold) view.getTag();
		ImageItem item = list.get(postion);
		// Example with checksum 9: at checknum 9, a checked cell is cleared and the count drops to
		// 8, while an unchecked cell only shows the toast and the count stays 9. Below 9, an
		// unchecked cell becomes checked and the count rises.
		if (checknum == checksum && (holder.ischeck.getVisibility() == View.VISIBLE)) {
			// 选满后取消选中
			holder.ischeck.setVisibility(View.GONE);
			item.isSelected = false;
			checknum = checknum - 1;
		} else if (checknum == checksum
				&& holder.ischeck.getVisibility() == View.GONE) {
			// 所有被选满后再选中
			Toast.makeText(context, "最多选择" + checksum + "张图片", Toast.LENGTH_SHORT).show();
		} else if (holder.ischeck.getVisibility() == View.GONE) {
			// 没选中时选中
			holder.ischeck.setVisibility(View.VISIBLE);
			item.isSelected = true;
			checknum = checknum + 1;
		} else {
			// 取消选择
			holder.ischeck.setVisibility(View.GONE);
			item.isSelected = false;
			checknum = checknum - 1;
		}
		return checknum;
	}

	/**
	 * 返回选择的图片
	 */
	public List<ImageItem> getClickItem() {
		// The selected items are returned in list order, in a new list.
		List<ImageItem> tem = new ArrayList<ImageItem>();
		for (int i=0;i<list.size();i++) {
			if(list.get(i).isSelected){
				tem.add(list.get(i));
			}
		}
			return tem;
	}
}
