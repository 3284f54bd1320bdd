/*
 * Binds ImageItem entries into item_image_select grid cells through the AdapterImpl hooks:
 * getViewId picks the layout, getHold creates the holder, and initView fills the holder read from
 * the view's tag. Each bind marks position 0 as the main image. Thumbnails load through a
 * BitmapCache, whose callback paints a bitmap only when its path still matches the ImageView's
 * tag. Each delete button carries its position as its tag, so onClick can remove that entry and
 * refresh the grid.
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

import java.util.List;

public class ImageGridSelect extends com.solrolin.framework.AdapterImpl<ImageItem> implements
		View.OnClickListener {

	final String TAG = getClass().getSimpleName();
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

	public ImageGridSelect(List<ImageItem> list, Context context) {
		super(list, context);
		cache = new BitmapCache();
	}

	@Override
	public int getViewId(int position) {
		return R.layout.item_image_select;
	}

	@Override
	public Object getHold() {
		return new ImageSelectHold();
	}

	@Override
	public void initView(View view, int position) {
		ImageSelectHold hold = (ImageSelectHold) view.getTag();
		ImageItem item = list.get(position);
		if (position == 0) {
			item.ismain = true;
		} else {
			item.ismain = false;
		}
		String thumbPath = item.thumbnailPath;
		String sourcePath = item.imagePath;
		System.out.println(thumbPath + "----" + sourcePath);
		// The tag must be set before displayBmp, because the callback compares it with the
		// returned path and drops bitmaps meant for a cell that has since been rebound.
		hold.image.setTag(sourcePath);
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
		// Unboxing to int selects List.remove(int), so the entry is removed by index. The later
		// items shift down one place, and the refresh rebinds them with new positions.
		int posistion = (Integer) v.getTag();
		Toast.makeText(context, "删除："+posistion, Toast.LENGTH_SHORT).show();
		list.remove(posistion);
		notifyDataSetChanged();
	}

}
