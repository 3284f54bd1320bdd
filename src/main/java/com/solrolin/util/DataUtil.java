/*
 * Helpers that turn server JSON into DingBean and UserInfo objects and keep the user, the
 * password, the chosen area and city, and a city set in the package-named SharedPreferences file.
 * saveUseInfo and delInfo write the user keys that both getUserInfo overloads read back.
 * saveLoadArea writes the area and city that isWantLoadArea, getLoadArea and getLoadCity read.
 */
package com.solrolin.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DataUtil {

	/**
	 * One shared instance with the pattern yyyy-MM-dd HH:mm:ss, used by formatDate.
	 */
	private static SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");// 固定格式

	/**
	 * Plain text replacement: {"job":null} becomes {"job":""}, so string reads give an empty
	 * value. A null written with a space, as ": null", is not matched.
	 */
	public static String delNull(String json) {
		return json.replace(":null", ":\"\"");
	}

	/**
	 * Fills a DingBean from the top-level fields and then from the condition string. If any step
	 * throws, the bean is still returned with the fields set before the failure.
	 */
	public static DingBean toDingBean(JSONObject obj) {
		DingBean bean = new DingBean();
		try {
			String condition = obj.getString("condition");
			String city= obj.getString("city");
			bean.condition = condition;
			bean.condition_id=obj.getInt("condition_id");
			bean.status=obj.getString("status");
			bean.city = city;

			// Brackets and quotes are removed, then the text is split into key:value entries. For
			// example ["detail_addr:A市B路";"price_min:1000"] becomes detail_addr:A市B路 and
			// price_min:1000.
			String[] arr = condition.replace("[", "").replace("]", "")
					.replace("\"", "").split(";");
			for (int i = 0; i < arr.length; i++) {
				System.out.println(arr[i]);
				String[] tem = arr[i].split(":");
				// Entries that do not split into exactly two parts are skipped, so a value that
				// itself holds a colon is dropped.
				if (tem.length == 2) {
					if ("detail_addr".equals(tem[0])) {
						String[] str = tem[1].split("市");
						// "A市B路" gives street "B路". A value with no 市, with two 市, or ending in 市
						// (split drops the trailing empty part) keeps the whole value as street.
						if (str.length == 2) {
							bean.street = (str[1]);
						} else {
							bean.street = (tem[1]);
						}
							bean.detail_addr=(tem[1]);

					} else if ("price_min".equals(tem[0])) {
						bean.price_min=(tem[1]);
					} else if ("price_max".equals(tem[0])) {
						bean.price_max=(tem[1]);
					} else if ("end_time".equals(tem[0])) {
						bean.end_time=(tem[1]);
					} else if ("type".equals(tem[0])) {
						bean.type=(tem[1]);
					} else if ("renting_method".equals(tem[0])) {
						bean.renting_method=(tem[1]);
					} else if ("area_min".equals(tem[0])) {
						bean.area_min=(tem[1]);
					} else if ("area_max".equals(tem[0])) {
						bean.area_max=(tem[1]);
					}
				}

			}
		} catch (Exception e) {

			System.out.println(e.toString());
		}
		return bean;
	}

	/**
	 * Returns null if any required field in the first block is missing or cannot be converted.
	 * After delNull a null number becomes "", which getInt cannot read, so a null sex or age also
	 * gives null.
	 */
	public static UserInfo toUserInfo(String info) {
		String s = DataUtil.delNull(info);
		JSONObject jo;
		UserInfo userInfo;
		try {
			jo = new JSONObject(s);
			userInfo = new UserInfo();
			userInfo.user_login = jo.getString("user_login");
			userInfo.user_pass = jo.getString("user_pass");
			userInfo.user_name = jo.getString("user_name");
			userInfo.user_email = jo.getString("user_email");
			userInfo.user_url = jo.getString("user_url");
			String picurl = jo.getString("avatar");
			// An avatar that does not already contain the media host gets the host URL put in
			// front, so a relative path becomes absolute.
			if (!picurl.contains("media.example")) {
				picurl = "http://media.example/" + picurl;

			}
			userInfo.avatar = picurl;
			userInfo.sex = jo.getInt("sex");

			userInfo.birthday = jo.getString("birthday");
			userInfo.signature = jo.getString("signature");
			userInfo.last_login_ip = jo.getString("last_login_ip");
			userInfo.last_login_time = jo.getInt("last_login_time");
			userInfo.create_time = jo.getInt("create_time");
			userInfo.user_status = jo.getInt("user_status");
			userInfo.score = jo.getInt("score");
			userInfo.user_type = jo.getInt("user_type");
			userInfo.phone = jo.getString("phone");
			userInfo.job = jo.getString("job");
			userInfo.min_salary = jo.getDouble("min_salary");
			userInfo.hobby = jo.getString("hobby");
			userInfo.max_salary = jo.getDouble("max_salary");
			userInfo.age = jo.getInt("age");
			userInfo.nice_name = jo.getString("nice_name");

			
		} catch (Exception e) {
			System.out.println("解析失败");
			e.printStackTrace();
			return null;
		}
		// The id and the uid are read separately and are optional. When both are present uid wins
		// because it is read last; when neither is, uid keeps the UserInfo default.
		try {
			userInfo.uid = jo.getString("id");
		} catch (Exception e) {

		}

		try {
			userInfo.uid = jo.getString("uid");
		} catch (Exception e) {

		}
		return userInfo;
	}

	/**
	 * Turns null into "" so stored strings match the "" default that getUserInfo uses for absent
	 * keys.
	 */
	private static String getstring(String info) {

		return info == null ? "" : info;
	}

	/**
	 * Clears the login flag and resets the user keys to empty or zero. user_login and the username
	 * and password keys written by savePw are not touched.
	 */
	public static void delInfo(Activity activity) {
		if (activity != null) {
			Editor editor = activity.getSharedPreferences(
					activity.getPackageName(), Context.MODE_PRIVATE).edit();
			editor.putBoolean("islogin", false);
			editor.putString("user_pass", "");
			editor.putString("user_name", "");
			editor.putString("user_email", "");
			editor.putString("user_url", "");

			editor.putString("avatar", "");
			editor.putInt("sex", 0);
			editor.putString("birthday", "");
			editor.putString("signature", "");
			editor.putString("last_login_ip", "");
			editor.putInt("last_login_time", 0);
			editor.putInt("create_time", 0);
			editor.putInt("user_status", 0);
			editor.putInt("score", 0);
			editor.putInt("user_type", 0);
			editor.putString("phone", "");
			editor.putString("job", "");
			editor.putFloat("min_salary", 0);

			editor.putFloat("max_salary", 0);
			editor.putString("hobby", "");
			editor.putInt("age", 0);
			editor.putString("nice_name", "");

			editor.putString("uid", "");
			editor.commit();
		}
	}

	/**
	 * Writes to the username and password keys, which are separate from the user_* keys. A null
	 * argument leaves the stored value unchanged, and the password is stored as HttpUtil.MD5_16 of
	 * it.
	 */
	public static void savePw(Activity activity, String phone, String pw) {
		Editor editor = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE).edit();

		if (phone != null) {
			editor.putString("username", phone);
		}

		if (pw != null) {

			editor.putString("password", HttpUtil.MD5_16(pw));

		}
		editor.commit();

	}

	/**
	 * Sets the login flag that getUserInfo and the application check. Does nothing if either
	 * argument is null.
	 */
	public static void saveUseInfo(Activity activity, UserInfo userInfo) {
		if (activity != null && userInfo != null) {
			Editor editor = activity.getSharedPreferences(
					activity.getPackageName(), Context.MODE_PRIVATE).edit();
			editor.putBoolean("islogin", true);
			editor.putString("user_login", getstring(userInfo.user_login));
			editor.putString("user_pass", getstring(userInfo.user_pass));
			editor.putString("user_name", getstring(userInfo.user_name));
			editor.putString("user_email", getstring(userInfo.user_email));
			editor.putString("user_url", getstring(userInfo.user_url));

			editor.putString("avatar", getstring(userInfo.avatar));
			editor.putInt("sex", userInfo.sex);
			editor.putString("birthday", getstring(userInfo.birthday));
			editor.putString("signature", getstring(userInfo.signature));
			editor.putString("last_login_ip",
					getstring(userInfo.last_login_ip));
			editor.putInt("last_login_time", userInfo.last_login_time);
			editor.putInt("create_time", userInfo.create_time);
			editor.putInt("user_status", userInfo.user_status);
			editor.putInt("score", userInfo.score);
			editor.putInt("user_type", userInfo.user_type);
			editor.putString("phone", getstring(userInfo.phone));
			editor.putString("job", getstring(userInfo.job));
			// The salaries are narrowed from double to float, so 0.1 comes back from getUserInfo
			// as 0.10000000149011612.
			editor.putFloat("min_salary", (float) userInfo.min_salary);

			editor.putFloat("max_salary", (float) userInfo.max_salary);
			editor.putString("hobby", getstring(userInfo.hobby));
			editor.putInt("age", userInfo.age);
			editor.putString("nice_name", getstring(userInfo.nice_name));

			editor.putString("uid", getstring(userInfo.uid));
			editor.commit();
		}
	}

	/**
	 * Always returns an object. Keys never saved read as false, "" or 0, so after delInfo or on
	 * first run islogin is false.
	 */
	public static UserInfo getUserInfo(Context context) {
		UserInfo userInfo = new UserInfo();
		SharedPreferences jo = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		userInfo.islogin = jo.getBoolean("islogin", false);
		userInfo.user_login = jo.getString("user_login", "");
		userInfo.user_pass = jo.getString("user_pass", "");
		userInfo.user_name = jo.getString("user_name", "");
		userInfo.user_email = jo.getString("user_email", "");
		userInfo.user_url = jo.getString("user_url", "");

		userInfo.avatar = jo.getString("avatar", "");
		userInfo.sex = jo.getInt("sex", 0);
		userInfo.birthday = jo.getString("birthday", "");
		userInfo.signature = jo.getString("signature", "");
		userInfo.last_login_ip = jo.getString("last_login_ip", "");
		userInfo.last_login_time = jo.getInt("last_login_time", 0);
		userInfo.create_time = jo.getInt("create_time", 0);
		userInfo.user_status = jo.getInt("user_status", 0);
		userInfo.score = jo.getInt("score", 0);
		userInfo.user_type = jo.getInt("user_type", 0);
		userInfo.phone = jo.getString("phone", "");
		userInfo.job = jo.getString("job", "");
		userInfo.min_salary = jo.getFloat("min_salary", 0);

		userInfo.hobby = jo.getString("hobby", "");
		userInfo.max_salary = jo.getFloat("max_salary", 0);
		userInfo.age = jo.getInt("age", 0);
		userInfo.nice_name = jo.getString("nice_name", "");

		userInfo.uid = jo.getString("uid", "");

		return userInfo;

	}

	/**
	 * Same reads as the Context overload, but an exception is caught and the partly filled object
	 * is returned.
	 */
	public static UserInfo getUserInfo(Activity activity) {
		UserInfo userInfo = new UserInfo();
		try {
			SharedPreferences jo = activity.getSharedPreferences(
					activity.getPackageName(), Context.MODE_PRIVATE);
			userInfo.islogin = jo.getBoolean("islogin", false);
			userInfo.user_login = jo.getString("user_login", "");
			userInfo.user_pass = jo.getString("user_pass", "");
			userInfo.user_name = jo.getString("user_name", "");
			userInfo.user_email = jo.getString("user_email", "");
			userInfo.user_url = jo.getString("user_url", "");

			userInfo.avatar = jo.getString("avatar", "");
			userInfo.sex = jo.getInt("sex", 0);
			userInfo.birthday = jo.getString("birthday", "");
	
			userInfo.signature = jo.getString("signature", "");
			userInfo.last_login_ip = jo.getString("last_login_ip", "");
			userInfo.last_login_time = jo.getInt("last_login_time", 0);
			userInfo.create_time = jo.getInt("create_time", 0);
			userInfo.user_status = jo.getInt("user_status", 0);
			userInfo.score = jo.getInt("score", 0);
			userInfo.user_type = jo.getInt("user_type", 0);
			userInfo.phone = jo.getString("phone", "");
			userInfo.job = jo.getString("job", "");
			userInfo.min_salary = jo.getFloat("min_salary", 0);

			userInfo.hobby = jo.getString("hobby", "");
			userInfo.max_salary = jo.getFloat("max_salary", 0);
			userInfo.age = jo.getInt("age", 0);
			userInfo.nice_name = jo.getString("nice_name", "");

			userInfo.uid = jo.getString("uid", "");

		} catch (Exception e) {
			System.out.println("获取失败UseriNFO");
		}
		return userInfo;

	}

	/**
	 * time is milliseconds since the epoch and is formatted in the device's default time zone.
	 */
	public static String formatDate(long time) {

		Date d = new Date(time);
		System.out.println(d.toString());
		String dateString = formatter.format(d);

		return dateString;
	}

	/**
	 * True only when a city was saved before and differs from the one given. With "A" saved, "B"
	 * gives true and "A" gives false; with nothing saved, the result is false.
	 */
	public static boolean isWantLoadArea(Activity activity, String city) {
		String city1 = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE).getString(StaticString.SP_CITY, "");

		if (city1.isEmpty() || city1.equals(city)) {
			return false;
		} else {
			return true;

		}
	}

	/**
	 * Area and city are saved together, so isWantLoadArea compares against the city this area
	 * belongs to.
	 */
	public static void saveLoadArea(Activity activity, String area, String city) {
		Editor editor = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE).edit();

		editor.putString(StaticString.LOAD_AREA, area);
		editor.putString(StaticString.SP_CITY, city);
		editor.commit();

	}

	/**
	 * Returns null instead of "" when no area has been saved.
	 */
	public static String getLoadArea(Activity activity) {
		String city1 = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE).getString(StaticString.LOAD_AREA, "");

		if (city1.isEmpty()) {
			city1 = null;
		}
		return city1;

	}

	/**
	 * Unlike getLoadArea, this returns "" when nothing is saved.
	 */
	public static String getLoadCity(Activity activity) {
		String city1 = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE).getString(StaticString.SP_CITY, "");

	
		return city1;

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void saveCitySet(Activity activity, List<String> citys) {
		Editor editor = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE).edit();
		Set<String> cityset = new HashSet<String>();

		// 往集合中添加元素
		for (int i = 0; i < citys.size(); i++) {
			cityset.add(citys.get(i));
		}

		editor.putStringSet("cityset", cityset);
		editor.commit();

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static List<String> getCitySet(Activity activity) {

		Set<String> cityset = new HashSet<String>();

		cityset = activity.getSharedPreferences(activity.getPackageName(),
				Context.MODE_PRIVATE).getStringSet("cityset", cityset);
		System.out.println("城市缓存大小:" + cityset.size());
		List<String> data = new ArrayList<String>();
		cityset.iterator();
		for (String c : cityset) {
			data.add(c);
			System.out.println(c);
		}
		return data;

	}

	/**
	 * Truncates toward zero, so 3.9 gives 3 and -3.9 gives -3. A null argument throws inside the
	 * try and gives 0.
	 */
	public static int toInt(Double b) {
		int a = 0;
		try {

			a = b.intValue();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return a;
	}
}
