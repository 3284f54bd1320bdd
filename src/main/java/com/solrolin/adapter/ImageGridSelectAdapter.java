/*
 * A standalone BaseAdapter version of the image-select grid. getView inflates item_image_select
 * only when there is no view to recycle, keeps its child views in the nested ImageSelectHold on
 * the view tag, and then calls initview to bind the item. Binding marks position 0 as main, tags
 * the image with its source path and the delete button with its position, and asks BitmapCache for
 * the thumbnail. Clicking delete removes that index from the list and calls notifyDataSetChanged,
 * so every visible cell rebinds.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solrolin.emeiju.R;
import com.solrolin.model.ImageItem;
import com.solrolin.util.BitmapCache;

import java.util.List;

public class ImageGridSelectAdapter extends BaseAdapter implements
		View.OnClickListener {

	private List<ImageItem> list = null;
	private Context context = null;

	final String TAG = getClass().getSimpleName();
	/**
	 * Called by BitmapCache with a loaded bitmap. It paints only if the first extra parameter
	 * equals the ImageView's current tag, so a recycled cell now showing another item keeps its
	 * newer image.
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

	BitmapCache cache;

	public ImageGridSelectAdapter(List<ImageItem> list, Context context) {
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
		ImageSelectHold hold = null;
		// The findViewById lookups run only for a freshly inflated view; recycled views get their
		// holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_image_select, null);
			hold = new ImageSelectHold();
			hold.image = (ImageView) convertView.findViewById(R.id.image);
			hold.del_select = (LinearLayout) convertView
					.findViewById(R.id.del_select);
			hold.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			hold.ismain = (LinearLayout) convertView.findViewById(R.id.ismain);
			convertView.setTag(hold);
		} else {
			hold = (ImageSelectHold) convertView.getTag();
		}
		ImageItem item = list.get(position);
		initview(position, hold);
		return convertView;
	}

	private void initview(int position, ImageSelectHold hold) {

		ImageItem item = list.get(position);
		// ismain is rewritten on every bind, so after a deletion whichever item lands at index 0
		// becomes the main one.
		if (position == 0) {
			item.ismain = true;
		} else {
			item.ismain = false;
		}
		String thumbPath = item.thumbnailPath;
		String sourcePath = item.imagePath;
		System.out.println(thumbPath + "----" + sourcePath);
		hold.image.setTag(sourcePath);
		// This position tag becomes stale once earlier items are removed; the notifyDataSetChanged
		// after each removal rebinds the cells and rewrites it.
		hold.del_select.setTag(position);
		hold.del_select.setOnClickListener(this);
		if (position % 2 == 0) {
			hold.pb.setVisibility(View.GONE);
		} else {
			hold.pb.setVisibility(View.VISIBLE);
		}
		if (item.ismain) {
			hold.ismain.setVisibility(View.VISIBLE);
		} else {
			hold.ismain.setVisibility(View.GONE);
		}
		cache.displayBmp(hold.image, thumbPath, sourcePath, callback);
	}

	@Override
	public void onClick(View v) {
		// Example: with three items, deleting position 0 removes it, and the former index 1
		// becomes index 0 and is marked main on the rebind. Unboxing to int makes remove work by
		// index.
		int posistion = (Integer) v.getTag();
		Toast.makeText(context, "删除："+posistion, Toast.LENGTH_SHORT).show();
		list.remove(posistion);
		notifyDataSetChanged();
	}

	/**
	 * Within this adapter this nested class is the one the name ImageSelectHold refers to, not the
	 * package-level class of the same name.
	 */
	class ImageSelectHold {
		ImageView image;
		LinearLayout del_select;
		ProgressBar pb;
		LinearLayout ismain;

	}

}
