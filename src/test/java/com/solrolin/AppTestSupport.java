package com.solrolin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solrolin.activity.AddHouseActivity;
import com.solrolin.activity.EditHouseActivity;
import com.solrolin.activity.LoginActivity;
import com.solrolin.activity.MainActivity;
import com.solrolin.activity.MyCollectionActivity;
import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.DingFragment;
import com.solrolin.fragment.HomeFragment;
import com.solrolin.util.DataUtil;
import com.solrolin.util.HttpUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: waits for the replacement server (the build starts
 * stubs/server/EmeijuServer.java), resets the app's static state that outlives an activity, and
 * offers the steps that many jobs start with.
 */
public abstract class AppTestSupport {
	/** The landlord of the server's seed data. */
	public static final String SEED_PHONE = "13800000000";
	public static final String SEED_PW = "123456";
	private static final AtomicInteger phones = new AtomicInteger();

	@Before
	public void resetApp() {
		waitForServer();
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
			shadowOf(Looper.getMainLooper()).idle();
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

	/** Logs in through LoginActivity as a user does; returns once the app has saved the user. */
	public static void logIn(String phone, String pw) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone)).setText(phone);
		((EditText) login.findViewById(R.id.pw)).setText(pw);
		login.findViewById(R.id.login).performClick();
		waitFor("login", () -> phone.equals(DataUtil.getUserInfo(RuntimeEnvironment.getApplication()).phone));
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Starts the activity that the given activity asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from, next != null);
		try {
			Class<T> c = (Class<T>) Class.forName(next.getComponent().getClassName());
			return Robolectric.buildActivity(c, next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
