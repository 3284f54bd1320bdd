package com.solrolin.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.solrolin.ui.EmeijuApplication;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	// 上传图片的最长边
	private static final int MAX_SIDE = 1024;
	// 默认JPEG质量
	private static final int QUALITY = 80;

	/**
	 * Reads the reply {"isok":..,"errorCode":..,"result":..}. An object or array result is kept
	 * as its JSON text, a string as the string itself. A reply that does not parse gives isok
	 * false. Never returns null.
	 */
	public static ResultData getResult(String reply) {
		ResultData rd = new ResultData();
		try {
			JSONObject json = new JSONObject(reply);
			rd.isok = json.optBoolean("isok");
			rd.errorCode = json.optInt("errorCode");
			if (!json.isNull("result")) {
				rd.result = json.getString("result");
			}
		} catch (JSONException e) {
			rd.isok = false;
		}
		return rd;
	}

	// 32位小写md5
	public static String Md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	// 16位md5, 32位的第8到24位
	public static String MD5_16(String s) {
		return Md5(s).substring(8, 24);
	}

	/**
	 * Decodes the picture file with inSampleSize so its longest side is at most MAX_SIDE. Returns
	 * null if the file cannot be decoded.
	 */
	public static Bitmap compressImage(String filePath) {
		return decodeFile(filePath, MAX_SIDE);
	}

	// 按inSampleSize解码, 最长边不超过maxSide
	static Bitmap decodeFile(String filePath, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		while (side / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, options);
	}

	public static String bitmaptoString(Bitmap bitmap) {
		return bitmaptoString(bitmap, QUALITY);
	}

	// JPEG压缩后base64编码, 失败返回null
	public static String bitmaptoString(Bitmap bitmap, int quality) {
		if (bitmap == null)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out))
			return null;
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	// base64转图片, bitmaptoString的逆操作, 失败返回null
	public static Bitmap stringtoBitmap(String string) {
		try {
			byte[] bytes = Base64.decode(string, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * File path of an image URI: the MediaStore DATA column of a content URI, the path of a file
	 * URI. Returns null if there is none.
	 */
	public static String getRealPathFromURI(Context context, Uri uri) {
		if (uri == null)
			return null;
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme))
			return uri.getPath();
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index != -1)
					path = cursor.getString(index);
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Drops the scheme and host: "http://host/a/b.jpg" and "host/a/b.jpg" both give "a/b.jpg".
	 */
	public static String getUrlNotWithWeb(String url) {
		int start = url.indexOf("://");
		String s = start == -1 ? url : url.substring(start + 3);
		int slash = s.indexOf('/');
		return slash == -1 ? s : s.substring(slash + 1);
	}

	/**
	 * Keeps the cookies of the reply's Set-Cookie headers as one Cookie header for later
	 * requests. A reply without Set-Cookie leaves the kept cookie unchanged.
	 */
	public static void setHeader(Activity a, Header[] headers) {
		if (headers == null)
			return;
		StringBuilder cookie = new StringBuilder();
		for (Header h : headers) {
			if ("Set-Cookie".equalsIgnoreCase(h.getName())) {
				String value = h.getValue();
				int end = value.indexOf(';');
				if (cookie.length() > 0)
					cookie.append("; ");
				cookie.append(end == -1 ? value : value.substring(0, end));
			}
		}
		if (cookie.length() > 0) {
			((EmeijuApplication) a.getApplication())
					.setHeader(new Header[] { new BasicHeader("Cookie",
							cookie.toString()) });
		}
	}

	// 返回保存的Cookie头, 没有时为null
	public static Header[] getHeader(Activity a) {
		return ((EmeijuApplication) a.getApplication()).getHeader();
	}
}
