/*
 * Robolectric tests that drive the account screens (login, register, profile completion and
 * editing, password reset and change, logout and the Me tab) through their views against the
 * server that AppTestSupport waits for. Each test then checks the app's saved user, its
 * preferences, the push alias and the server's own record. Each test uses a fresh phone from
 * registerOnServer or newPhone, so tests don't share accounts. Server replies arrive on the main
 * looper, so every action that reaches the server is followed by a wait for its toast, the screen
 * it opens or the code-sent popup. The first group covers successful jobs and the second covers
 * input rules and refusals.
 */
package com.solrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.activity.ChangePwActivity;
import com.solrolin.activity.EditLogoActivity;
import com.solrolin.activity.EditUserInfoActivity;
import com.solrolin.activity.FindPwActivity;
import com.solrolin.activity.LoginActivity;
import com.solrolin.activity.MainActivity;
import com.solrolin.activity.RePwActivity;
import com.solrolin.activity.RegisterActivity;
import com.solrolin.activity.SettingActivity;
import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.MeFragment;
import com.solrolin.util.HttpUtil;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

	/**
	 * Reads the app's string resource, so expected toasts follow whatever text the resource holds.
	 */
	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** Clicks and waits for the toast with the given text. */
	private static void clickForToast(Activity a, int id, String text) {
		// Clearing the last toast first means an identical toast from an earlier step can't
		// satisfy the wait.
		ShadowToast.reset();
		click(a, id);
		waitForToast(text);
	}

	/** Clicks and waits for the screen that the click opens, at once or on the server's reply. */
	private static String clickForScreen(Activity a, int id) {
		// The started-activity list is the whole app's, so it is cleared before the click to make
		// the wait see only what this click opened.
		forgetStarted();
		click(a, id);
		// peek leaves the intent on the list; nextStartedScreen then takes it off and returns its
		// class name.
		waitFor("a screen opened", () -> shadowOf(a).peekNextStartedActivity() != null);
		return nextStartedScreen(a);
	}

	/** Waits for the "code sent" note that the screen shows once the server has sent the code. */
	private static void waitForCodeSent() {
		waitFor("code sent note", () -> {
			// Matches the app's latest popup by its message text being the send_code string, and
			// requires it to be showing.
			PopupWindow p = popup();
			return p != null && p.isShowing() && string(R.string.send_code).equals(popupText(p));
		});
	}

	private static boolean serverLogin(String phone, String pw) throws Exception {
		// Logs in on the server directly with the same MD5_16 hash the app sends; true means the
		// server accepts this password.
		return HttpUtil.getResult(post("Oauth/login", "phone", phone, "password", HttpUtil.MD5_16(pw))).isok;
	}

	/** Picks the device's one picture in the album that the screen opened, and hands it back. */
	private static void pickPicture(Activity from) throws Exception {
		// One 48 x 32 picture in the album, picked at grid position 0; this is why later checks
		// expect the server's avatar width to be 48.
		setUpAlbum(1);
		ShadowToast.reset();
		pickInAlbum(from, 0);
		// The wait ends on the toast the screen shows once the picked picture is converted.
		waitForToast("转码完成");
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void logInFromMyHousesTabGoesBackToThatTab() throws Exception {
		// Registered on the server only, so the app starts this test logged out.
		String phone = registerOnServer("secret1");
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		// Clicking this tab while logged out must start LoginActivity, since startNext asserts
		// that a screen was started.
		click(main, R.id.title2);
		LoginActivity login = startNext(main);
		// Main is paused and stopped as if covered by the login screen, then brought back after
		// login, so its resume path picks the tab.
		mc.pause().stop();
		type(login, R.id.phone, phone);
		type(login, R.id.pw, "secret1");
		click(login, R.id.login);
		waitFor("login", () -> savedUser().islogin);
		assertEquals(phone, savedUser().phone);
		// A successful login sets the push alias to the phone.
		assertEquals(phone, JPushInterface.getAlias());
		assertTrue(login.isFinishing());
		mc.restart().start().resume();
		idle();
		// Tab index 1 with AddListFragment visible shows that main returned to the tab that was
		// clicked.
		assertEquals(1, MainActivity.checkTab);
		assertTrue(main.getSupportFragmentManager().findFragmentByTag(AddListFragment.class.getName()).isVisible());
	}

	@Test
	public void startWithSavedLoginLogsInAgain() throws Exception {
		registerAndLogIn("secret1");
		// The app keeps the MD5_16 hash under PASSWORD, not the typed password.
		assertEquals(HttpUtil.MD5_16("secret1"), prefs().getString(LoginActivity.PASSWORD, ""));
		// Changes the signature on the server behind the app's back, so the new MainActivity can
		// only show it by logging in again with the saved phone and hash.
		post("User/userUpdate", "uidpass", uidpass(), "signature", "新签名");
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor("user refreshed", () -> "新签名".equals(savedUser().signature));
		assertTrue(savedUser().islogin);
	}

	@Test
	public void registerWithCodeOpensProfileScreen() throws Exception {
		String phone = newPhone();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.regriter);
		RegisterActivity reg = startNext(login);
		type(reg, R.id.phone, phone);
		click(reg, R.id.getcode);
		// The code is read from the server's SMS file, so the test waits until the screen reports
		// that it was sent.
		waitForCodeSent();
		type(reg, R.id.code, smsCode(phone));
		type(reg, R.id.pw1, "secret1");
		type(reg, R.id.pw2, "secret1");
		// A successful register opens EditLogoActivity and leaves the user saved as logged in.
		assertEquals(EditLogoActivity.class.getName(), clickForScreen(reg, R.id.but_ok));
		assertTrue(savedUser().islogin);
		assertEquals(phone, savedUser().phone);
		// Logging in on the server with the same password proves that the account was stored
		// there.
		assertEquals(phone, serverUser(phone, "secret1").getString("phone"));
	}

	@Test
	public void completeProfileAfterRegisterSendsNameSexAndAvatar() throws Exception {
		String phone = registerAndLogIn("secret1");
		EditLogoActivity edit = Robolectric.buildActivity(EditLogoActivity.class).setup().get();
		click(edit, R.id.editlogo);
		pickPicture(edit);
		type(edit, R.id.user_name, "小明");
		// The woman choice reaches the server as sex 2; the man choice in the edit test arrives as
		// 1.
		click(edit, R.id.rg_woman);
		assertEquals(MainActivity.class.getName(), clickForScreen(edit, R.id.ok));
		JSONObject u = serverUser(phone, "secret1");
		assertEquals("小明", u.getString("nice_name"));
		assertEquals(2, u.getInt("sex"));
		// A width of 48 matches the album's only picture, so the server got the picked file.
		assertEquals(List.of(48), widthsOnServer(u.getString("avatar")));
	}

	@Test
	public void pickingAnotherAvatarKeepsTheScreenDrawable() throws Exception {
		registerAndLogIn("secret1");
		// The same sequence runs on both screens, which both use the editlogo and logo ids.
		pickAvatarTwice(Robolectric.buildActivity(EditLogoActivity.class).setup().get());
		pickAvatarTwice(Robolectric.buildActivity(EditUserInfoActivity.class).setup().get());
	}

	/** Picks an avatar, then another one, drawing the avatar while the second is transcoded. */
	private static void pickAvatarTwice(Activity edit) throws Exception {
		click(edit, R.id.editlogo);
		pickPicture(edit);
		click(edit, R.id.editlogo);
		ShadowToast.reset();
		pickInAlbum(edit, 0);
		// The avatar view is drawn while the second picture is still being converted; the test
		// only needs this draw to return and the second toast to arrive.
		edit.findViewById(R.id.logo).draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
		waitForToast("转码完成");
	}

	@Test
	public void resetPasswordWithCodeThenLogInWithIt() throws Exception {
		String phone = registerOnServer("secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forgetpw);
		FindPwActivity find = startNext(login);
		type(find, R.id.phone, phone);
		// The phone typed here is checked before RePwActivity opens; the code is then requested
		// from that screen.
		click(find, R.id.fpw);
		RePwActivity re = startNext(find);
		click(re, R.id.getcode);
		waitForCodeSent();
		type(re, R.id.code, smsCode(phone));
		type(re, R.id.pw1, "newpass1");
		type(re, R.id.pw2, "newpass1");
		clickForToast(re, R.id.but_ok, "修改密码成功");
		// Success finishes the reset screen; logIn with the new password then waits for the saved
		// phone, which shows that the server took it.
		assertTrue(re.isFinishing());
		logIn(phone, "newpass1");
		assertEquals(phone, savedUser().phone);
	}

	@Test
	public void mePageShowsUserOrLoginPrompt() throws Exception {
		// Before any login, the Me tab shows the login prompt in place of a name.
		MainActivity out = openTab(R.id.title4);
		assertEquals("点击登录帐号", meText(out, R.id.name));

		String phone = registerOnServer("secret1");
		// The fields are set on the server before logIn, so the user that the app saves carries
		// them.
		post("User/userUpdate", "uidpass", uidpass(phone, "secret1"), "user_name", "阿强",
				"signature", "爱生活", "job", "教师", "hobby", "跑步", "max_salary", "8000");
		logIn(phone, "secret1");
		MainActivity main = openTab(R.id.title4);
		assertEquals("阿强", meText(main, R.id.name));
		assertEquals("爱生活", meText(main, R.id.signature));
		assertEquals("教师", meText(main, R.id.job));
		assertEquals("跑步", meText(main, R.id.hobby));
		assertEquals("8000", meText(main, R.id.money));
		assertEquals(phone, meText(main, R.id.phone));
		// The avatar view's tag holds the address that the page loads the picture from.
		assertEquals("http://media.example/img/avatar.png", meView(main, R.id.edit_logo).getTag());
		waitForAvatar(main, 120, 90);
	}

	/** Waits until the Me page shows a picture of the given shape (the server's file). */
	private static void waitForAvatar(MainActivity main, int w, int h) {
		waitFor("avatar shown", () -> {
			Drawable d = ((ImageView) meView(main, R.id.edit_logo)).getDrawable();
			// Compares aspect ratios by cross-multiplying, so a scaled bitmap still passes: 240 x
			// 180 against 120 x 90 gives 240 * 90 = 180 * 120 = 21600.
			return d instanceof BitmapDrawable
					&& ((BitmapDrawable) d).getBitmap().getWidth() * h == ((BitmapDrawable) d).getBitmap().getHeight() * w;
		});
	}

	private static View meView(MainActivity main, int id) {
		// MeFragment is looked up by its class name as its tag.
		return main.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName()).getView().findViewById(id);
	}

	private static String meText(MainActivity main, int id) {
		return ((TextView) meView(main, id)).getText().toString();
	}

	@Test
	public void editProfileIsKeptByServerAndShownOnMePage() throws Exception {
		String phone = registerAndLogIn("secret1");
		ActivityController<EditUserInfoActivity> ec = Robolectric.buildActivity(EditUserInfoActivity.class).setup();
		EditUserInfoActivity edit = ec.get();
		type(edit, R.id.signature, "新的一天");
		click(edit, R.id.editlogo);
		// The editor is stopped while the album is in front, so the picked picture reaches it
		// while stopped and must survive the restart that follows.
		ec.pause().stop();
		pickPicture(edit);
		ec.restart().start().resume();
		type(edit, R.id.name, "李雷");
		type(edit, R.id.age, "28");
		type(edit, R.id.job, "工程师");
		type(edit, R.id.hobby, "读书");
		click(edit, R.id.rg_man);
		type(edit, R.id.money, "12000");
		clickForToast(edit, R.id.post, "修改成功");
		assertEquals("李雷", savedUser().user_name);
		assertEquals("读书", savedUser().hobby);
		JSONObject u = serverUser(phone, "secret1");
		assertEquals("新的一天", u.getString("signature"));
		assertEquals("李雷", u.getString("user_name"));
		assertEquals(28, u.getInt("age"));
		assertEquals("工程师", u.getString("job"));
		assertEquals("读书", u.getString("hobby"));
		// The man choice is stored as sex 1.
		assertEquals(1, u.getInt("sex"));
		assertEquals(12000, u.getInt("max_salary"));
		assertEquals(List.of(48), widthsOnServer(u.getString("avatar")));
		MainActivity main = openTab(R.id.title4);
		assertEquals("李雷", meText(main, R.id.name));
		assertEquals("新的一天", meText(main, R.id.signature));
		assertEquals("12000", meText(main, R.id.money));
		assertEquals("http://" + u.getString("avatar"), meView(main, R.id.edit_logo).getTag());
		// The 48 x 32 shape of the album picture, showing the uploaded file rather than the
		// earlier avatar.
		waitForAvatar(main, 48, 32);
	}

	@Test
	public void changePasswordFromSettings() throws Exception {
		String phone = registerAndLogIn("secret1");
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(set, R.id.cpw);
		ChangePwActivity cpw = startNext(set);
		type(cpw, R.id.opw, "secret1");
		type(cpw, R.id.npw, "secret2");
		type(cpw, R.id.npw2, "secret2");
		clickForToast(cpw, R.id.ok, "修改密码成功");
		// After the change, the saved hash is the new password's, so a later automatic login still
		// works.
		assertEquals(HttpUtil.MD5_16("secret2"), prefs().getString(LoginActivity.PASSWORD, ""));
		assertTrue(serverLogin(phone, "secret2"));
		// The server refuses the old password, so the change reached it.
		assertFalse(serverLogin(phone, "secret1"));
	}

	@Test
	public void logOutClearsUserAndAliasAndOpensLogin() throws Exception {
		String phone = registerAndLogIn("secret1");
		assertEquals(phone, JPushInterface.getAlias());
		SettingActivity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The kefu button logs out: the screen opens LoginActivity, clears the saved user and the
		// alias, and finishes.
		assertEquals(LoginActivity.class.getName(), clickForScreen(set, R.id.kefu));
		assertFalse(savedUser().islogin);
		assertEquals("", JPushInterface.getAlias());
		assertTrue(set.isFinishing());
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		String phone = registerOnServer("secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Each rule is hit in turn, with the fields before it already valid, so only the next
		// check can fail.
		type(login, R.id.phone, "");
		type(login, R.id.pw, "secret1");
		clickForToast(login, R.id.login, string(R.string.login_no_phone));
		type(login, R.id.phone, phone);
		type(login, R.id.pw, "");
		clickForToast(login, R.id.login, string(R.string.login_no_pw));
		type(login, R.id.pw, "wrong12");
		clickForToast(login, R.id.login, string(R.string.login_use_error));
		assertFalse(savedUser().islogin);
		assertFalse(login.isFinishing());
	}

	@Test
	public void refusedAutoLoginClearsUserAndOpensLogin() throws Exception {
		String phone = registerAndLogIn("secret1");
		// The password is changed on the server directly, so the hash that the app saved no longer
		// logs in.
		post("Oauth/updatePassword", "phone", phone, "password", HttpUtil.MD5_16("secret1"),
				"newpassword", HttpUtil.MD5_16("other12"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor("login opened", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), nextStartedScreen(main));
		assertFalse(savedUser().islogin);
		// A refused automatic login leaves the saved uid empty as well as islogin false.
		assertEquals("", savedUser().uid);
	}

	@Test
	public void registerChecksInputsAndTakenPhone() throws Exception {
		String taken = registerOnServer("secret1");
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.phone, "1390000");
		// Seven digits, so the format check refuses before any code is requested.
		clickForToast(reg, R.id.getcode, "手机号码格式错误");
		type(reg, R.id.phone, newPhone());
		// No code is typed yet, so the code check is the first to fail.
		clickForToast(reg, R.id.but_ok, "验证码不可以为空");
		type(reg, R.id.code, "123456");
		// Five characters, one short of the minimum of six.
		type(reg, R.id.pw1, "12345");
		clickForToast(reg, R.id.but_ok, "密码至少6位");
		type(reg, R.id.pw1, "123456");
		type(reg, R.id.pw2, "654321");
		clickForToast(reg, R.id.but_ok, "2次密码不一致");
		// The taken phone comes last, so every local check passes and only the server refuses it.
		type(reg, R.id.phone, taken);
		type(reg, R.id.pw2, "123456");
		clickForToast(reg, R.id.but_ok, "该手机号已经被注册");
		assertFalse(savedUser().islogin);
		assertEquals(null, shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void resetPasswordChecksInputsAndCode() throws Exception {
		String phone = registerOnServer("secret1");
		FindPwActivity find = Robolectric.buildActivity(FindPwActivity.class).setup().get();
		type(find, R.id.phone, "1390000");
		clickForToast(find, R.id.fpw, string(R.string.phone_error));
		type(find, R.id.phone, phone);
		click(find, R.id.fpw);
		RePwActivity re = startNext(find);
		// An empty code is refused before either password is looked at.
		clickForToast(re, R.id.but_ok, string(R.string.code_error));
		type(re, R.id.code, "000000");
		type(re, R.id.pw1, "12345");
		clickForToast(re, R.id.but_ok, string(R.string.error_pw_len));
		type(re, R.id.pw1, "newpass1");
		// The second password is still empty, so the two don't match.
		clickForToast(re, R.id.but_ok, string(R.string.error_pw_same));
		click(re, R.id.getcode);
		waitForCodeSent();
		// Always types a code other than the one sent: if the SMS file holds 000000, 111111 is
		// typed instead.
		type(re, R.id.code, smsCode(phone).equals("000000") ? "111111" : "000000");
		type(re, R.id.pw2, "newpass1");
		clickForToast(re, R.id.but_ok, "修改密码失败");
		assertFalse(re.isFinishing());
		// The failed reset keeps the screen open, and the server still accepts the old password.
		assertTrue(serverLogin(phone, "secret1"));
	}

	@Test
	public void changePasswordChecksInputsAndOldPassword() throws Exception {
		String phone = registerAndLogIn("secret1");
		ChangePwActivity cpw = Robolectric.buildActivity(ChangePwActivity.class).setup().get();
		// Both new passwords are valid, so the empty old password is the check that fails.
		type(cpw, R.id.npw, "secret2");
		type(cpw, R.id.npw2, "secret2");
		clickForToast(cpw, R.id.ok, "旧密码不可以为空");
		type(cpw, R.id.opw, "secret1");
		type(cpw, R.id.npw, "12345");
		clickForToast(cpw, R.id.ok, "密码至少6位");
		type(cpw, R.id.npw, "secret3");
		clickForToast(cpw, R.id.ok, "2次密码不一致");
		// Every local check passes with a wrong old password; the server refuses it, and the
		// original password still logs in.
		type(cpw, R.id.opw, "wrong12");
		type(cpw, R.id.npw, "secret2");
		clickForToast(cpw, R.id.ok, "修改密码失败");
		assertTrue(serverLogin(phone, "secret1"));
	}
}
