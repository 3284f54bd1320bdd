package com.solrolin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.solrolin.activity.AddHouseActivity;
import com.solrolin.activity.EditHouseActivity;
import com.solrolin.activity.LoginActivity;
import com.solrolin.activity.MainActivity;
import com.solrolin.activity.MyCollectionActivity;
import com.solrolin.activity.SelectLogoActivity;
import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.DingFragment;
import com.solrolin.fragment.HomeFragment;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.StaticString;
import com.solrolin.util.UserInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: waits for the replacement server (the build starts
 * stubs/server/EmeijuServer.java), resets the app's static state that outlives an activity, and
 * offers the steps that many jobs start with.
 */
public abstract class AppTestSupport {
	private static final AtomicInteger phones = new AtomicInteger();

	@Before
	public void resetApp() {
		waitForServer();
		// The native graphics runtime looks its NIO classes up once, on first use, with the JNI env of the
		// thread that gets there first; two image threads of the app's at once can abort the JVM there.
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
		MainActivity.checkTab = -1;
		MainActivity.lockCheckTabl = -1;
		MainActivity.isaddMe = false;
		LoginActivity.isfinish = false;
		LoginActivity.mainClickItemNum = -1;
		HomeFragment.selectAreaData = null;
		HomeFragment.isloadArea = false;
		AddHouseActivity.selectAreaData = null;
		AddListFragment.isload = false;
		AddListFragment.isloadFirst = false;
		DingFragment.isload = false;
		EditHouseActivity.isload = false;
		MyCollectionActivity.isload = false;
	}

	/** Runs the main looper until the condition holds (the app's HTTP replies arrive there). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static void waitForServer() {
		waitFor("the replacement server on 127.0.0.1:80", () -> {
			try (Socket s = new Socket("127.0.0.1", 80)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
	}

	/** A phone number that no other test uses. */
	public static String newPhone() {
		return String.format("139%08d", (System.currentTimeMillis() + phones.incrementAndGet()) % 100000000L);
	}

	/** The last verify code that the server "sent" to this phone (its SMS file). */
	public static String smsCode(String phone) throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("sms.file", "target/sms.txt")));
		for (int i = lines.size() - 1; i >= 0; i--) {
			String[] p = lines.get(i).trim().split(" ");
			if (p[0].equals(phone)) {
				return p[1];
			}
		}
		throw new AssertionError("no code sent to " + phone);
	}

	/** Posts a form to the server directly, for setting up a test; returns the reply. */
	public static String post(String path, String... keyValues) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.example/Mobile/" + path).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Registers a new user on the server with a verify code, as the register screen does. */
	public static String registerOnServer(String pw) throws Exception {
		String phone = newPhone();
		post("Oauth/sendValidCode", "phone", phone);
		String hash = HttpUtil.MD5_16(pw);
		String reply = post("Oauth/doregister", "phone", phone, "password", hash, "repassword", hash,
				"verify_code", smsCode(phone));
		assertTrue(reply, HttpUtil.getResult(reply).isok);
		return phone;
	}

	/** Registers a new user on the server and logs in as it on the app; returns its phone. */
	public static String registerAndLogIn(String pw) throws Exception {
		String phone = registerOnServer(pw);
		logIn(phone, pw);
		return phone;
	}

	/** Logs in through LoginActivity as a user does; returns once the app has saved the user. */
	public static void logIn(String phone, String pw) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.phone, phone);
		type(login, R.id.pw, pw);
		login.findViewById(R.id.login).performClick();
		waitFor("login", () -> phone.equals(savedUser().phone));
		forgetStarted();
	}

	/** The controller of the activity that startNext started last, to take it through pause, stop and destroy. */
	public static org.robolectric.android.controller.ActivityController<?> started;

	/** Starts the activity that the given activity asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from, next != null);
		try {
			Class<T> c = (Class<T>) Class.forName(next.getComponent().getClassName());
			started = Robolectric.buildActivity(c, next).setup();
			return (T) started.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The user as the server keeps it (its login reply). */
	public static JSONObject serverUser(String phone, String pw) throws Exception {
		return new JSONObject(HttpUtil.getResult(post("Oauth/login", "phone", phone, "password", HttpUtil.MD5_16(pw))).result);
	}

	/** The uidpass that the server takes for the user with this phone. */
	public static String uidpass(String phone, String pw) throws Exception {
		return HttpUtil.Md5(serverUser(phone, pw).getString("id"));
	}

	/** The user that the app has saved (the logged-in one, if any). */
	public static UserInfo savedUser() {
		return DataUtil.getUserInfo(RuntimeEnvironment.getApplication());
	}

	/** The uidpass of the user logged in on the app. */
	public static String uidpass() {
		return HttpUtil.Md5(savedUser().uid);
	}

	/** The districts of the city with their streets, as the server lists them. */
	public static JSONArray serverDistricts(String city) throws Exception {
		return new JSONArray(HttpUtil.getResult(post("Index/select_area", "city", city)).result);
	}

	/** The app's own settings, where it keeps the user's city. */
	public static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);
	}

	/** Saves the city that the app works in, as choosing it does. */
	public static void saveCity(String city) {
		prefs().edit().putString(StaticString.SP_CITY, city).commit();
	}

	/** Forgets the screens started so far (the list is the whole app's). */
	public static void forgetStarted() {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** The class name of the screen that the activity asked for last; takes it off the list. */
	public static String nextStartedScreen(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** MainActivity with the given tab (R.id.title1 to title4) clicked. */
	public static MainActivity openTab(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tab).performClick();
		idle();
		return main;
	}

	// ---------------------------------------------------------------- the main looper

	/** Runs what the main looper holds now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Moves the main looper's clock on by ms, running what the screens posted for that time. */
	public static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// ---------------------------------------------------------------- what the screens show

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** The popup window shown last. */
	public static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The message (R.id.text) of one of the app's ask and notice popups. */
	public static String popupText(PopupWindow w) {
		return ((TextView) w.getContentView().findViewById(R.id.text)).getText().toString();
	}

	public static void clickIn(PopupWindow w, int id) {
		w.getContentView().findViewById(id).performClick();
		idle();
	}

	/** Taps the screen's field and then the choice in the popup that the tap opened, which closes it. */
	public static void choose(Activity a, int field, int choice) {
		click(a, field);
		PopupWindow pop = popup();
		assertTrue(pop.isShowing());
		clickIn(pop, choice);
		assertFalse(pop.isShowing());
	}

	/** Where the map of the MapView stand-in is centred. */
	public static LatLng mapCentre(MapView map) throws Exception {
		Field status = BaiduMap.class.getDeclaredField("status");
		status.setAccessible(true);
		return ((MapStatus) status.get(map.getMap())).target;
	}

	/** A private field of a stand-in, as the stand-in keeps it. */
	public static Object standIn(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	// ---------------------------------------------------------------- fingers

	public static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Clicks the list's row and runs what the click does at once. */
	public static void clickRow(AdapterView<?> list, int position) {
		idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		idle();
	}

	/** A long press on the list's row, as a finger gives it: held past the long-press time, then lifted. */
	public static void longPress(ListView list, int position) {
		if (list.getHeight() == 0) {
			list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		touch(list, MotionEvent.ACTION_DOWN, 10, y);
		later(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		touch(list, MotionEvent.ACTION_UP, 10, y);
		later(300);
	}

	/** Drags the list of the pull view (R.id.pullview) up past its end and lets go: the next page. */
	public static void pullUp(View pullView) {
		ListView list = pullView.findViewById(R.id.listview);
		list.setSelection(list.getCount() - 1);
		waitFor("list at its end", () -> !list.canScrollVertically(1));
		touch(pullView, MotionEvent.ACTION_DOWN, 100, 400);
		for (int y : new int[] { 300, 150, 0 }) {
			touch(pullView, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(pullView, MotionEvent.ACTION_UP, 100, 0);
	}

	/** Drags the pull view down from its top, as a finger pulls the list to refresh it. */
	public static void pullDown(View pullView) {
		touch(pullView, MotionEvent.ACTION_DOWN, 100, 0);
		for (int y : new int[] { 150, 300, 400 }) {
			touch(pullView, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(pullView, MotionEvent.ACTION_UP, 100, 400);
	}

	// ---------------------------------------------------------------- the device's pictures

	/** The device's picture album: MediaStore's images, one row for each picture of setUpAlbum. */
	public static class Album extends ContentProvider {
		static File[] pictures = new File[0];

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				for (int i = 0; i < pictures.length; i++) {
					Object[] row = new Object[projection.length];
					for (int k = 0; k < projection.length; k++) {
						String col = projection[k];
						row[k] = col.equals(MediaStore.Images.Media._ID) ? String.valueOf(i + 1)
								: col.equals(MediaStore.Images.Media.DATA) ? pictures[i].getPath()
								: col.equals(MediaStore.Images.Media.BUCKET_ID) ? "1" : "Camera";
					}
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Writes count small PNG pictures (the first 48 x 32 pixels, each next one a pixel wider) into the
	 * app's cache dir and makes them the device's album; returns them.
	 */
	public static File[] setUpAlbum(int count) throws IOException {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		Album.pictures = new File[count];
		for (int i = 0; i < count; i++) {
			Album.pictures[i] = new File(dir, "picture" + i + ".png");
			ImageIO.write(new BufferedImage(48 + i, 32, BufferedImage.TYPE_INT_RGB), "png", Album.pictures[i]);
		}
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		return Album.pictures;
	}

	/** The widths of the pictures that the server keeps at these comma-separated "media.example/..." paths. */
	public static List<Integer> widthsOnServer(String paths) throws IOException {
		List<Integer> widths = new java.util.ArrayList<>();
		for (String path : paths.split(","))
			widths.add(ImageIO.read(new URL("http://" + path)).getWidth());
		return widths;
	}

	/**
	 * Picks the album's pictures at the given grid positions on the SelectLogoActivity that the screen
	 * asked for, and hands them back to the screen; returns the album screen.
	 */
	public static SelectLogoActivity pickInAlbum(Activity from, int... positions) {
		Intent ask = shadowOf(from).getNextStartedActivityForResult().intent;
		SelectLogoActivity album = Robolectric.buildActivity(SelectLogoActivity.class, ask).setup().get();
		AdapterView<?> grid = album.findViewById(R.id.gridview);
		for (int p : positions) {
			clickRow(grid, p);
		}
		album.findViewById(R.id.selectpic).performClick();
		assertTrue(album.isFinishing());
		shadowOf(from).receiveResult(ask, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
		return album;
	}
}
