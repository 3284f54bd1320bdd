/*
 * getHelper returns one shared instance, and init must set its content resolver before any list is
 * built. The first getImagesBucketList call, and any call with refresh true, builds a fresh list
 * and keeps it. Building first reads the thumbnail table into a map from image id to path. It then
 * walks the image rows, groups each under its bucket id and attaches the thumbnail found by that
 * image id.
 */
package com.solrolin.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.solrolin.model.ImageBucket;
import com.solrolin.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册: the device's pictures from MediaStore, grouped by folder. imagePath is the picture file,
 * thumbnailPath its thumbnail file or null.
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver resolver;
	private List<ImageBucket> bucketList;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Reads the pictures again when refresh is true or nothing was read yet; otherwise returns the
	 * list read before. Needs init first.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			bucketList = buildBucketList();
		}
		return bucketList;
	}

	private List<ImageBucket> buildBucketList() {
		Map<String, String> thumbnails = getThumbnails();
		// LinkedHashMap keeps buckets in the order the query first returns them.
		Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String id = cursor.getString(0);
				String path = cursor.getString(1);
				String bucketId = cursor.getString(2);
				// Rows without a file path are skipped and not counted.
				if (path == null)
					continue;
				ImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					// The bucket name is read from the first row seen for that bucket.
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					buckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = path;
				// Null when the thumbnail table has no row for this image id.
				item.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(item);
				// count grows together with imageList, so it equals the list size.
				bucket.count++;
			}
			cursor.close();
		}
		// Empty when the query returns no cursor or no usable rows.
		return new ArrayList<ImageBucket>(buckets.values());
	}

	// 缩略图: 图片id -> 缩略图路径
	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = { MediaStore.Images.Thumbnails.IMAGE_ID,
				MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = resolver.query(
				MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null,
				null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// If two rows share an image id, the later path replaces the earlier.
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return thumbnails;
	}
}
