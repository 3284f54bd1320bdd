/*
 * Robolectric tests of the Me tab of MainActivity and the screens it opens: the paged favourites
 * list with cancelling, the contract documents, the customer-service call, settings (feedback,
 * terms, cache clearing) and the login redirect for a logged-out user. Each test gets to a screen
 * by clicking an entry and then building or starting the activity from the intent the previous
 * screen left in its shadow. Server-backed lists, texts and toasts load asynchronously, so
 * assertions sit behind waitFor polls. The list, item and rows helpers read the ListView of
 * whichever activity is passed in.
 */
package com.solrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrolin.activity.ClauseActivity;
import com.solrolin.activity.ContractActivity;
import com.solrolin.activity.ContractDetialActivity;
import com.solrolin.activity.FeedackActivity;
import com.solrolin.activity.HouseShowActivity;
import com.solrolin.activity.LoginActivity;
import com.solrolin.activity.MainActivity;
import com.solrolin.activity.MyCollectionActivity;
import com.solrolin.activity.SettingActivity;
import com.solrolin.emeiju.R;
import com.solrolin.model.HouseListItem;
import com.solrolin.util.HttpUtil;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MePagesJobsTest extends AppTestSupport {

	/** MainActivity with the Me tab (title4) shown. */
	private static MainActivity openMe() {
		// openTab gives back the activity at once, so callers wait until the Me page's myadd entry
		// can be found before they click anything on it.
		MainActivity main = openTab(R.id.title4);
		waitFor("Me page", () -> main.findViewById(R.id.myadd) != null);
		return main;
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.listview);
	}

	private static HouseListItem item(Activity a, int i) {
		// The cast holds for lists whose adapter yields HouseListItem, as the favourites list
		// does; the contracts list yields Strings and is read directly instead.
		return (HouseListItem) list(a).getAdapter().getItem(i);
	}

	private static int rows(Activity a) {
		// Before the first load no adapter is set, so this answers 0 rather than failing, which
		// lets waitFor poll from the start.
		return list(a).getAdapter() == null ? 0 : list(a).getAdapter().getCount();
	}

	@Test
	public void favouritesListPagesOpensAndCancels() throws Exception {
		// an owner with 11 houses, all collected by a fresh user
		String owner = uidpass(registerOnServer("123456"), "123456");
		// Every house uses the first district of 深圳市 and that district's first street, so all
		// eleven share one valid address.
		JSONObject district = serverDistricts("深圳市").getJSONObject(0);
		String street = district.getJSONArray("subList").getJSONObject(0).getString("cid");
		String phone = registerOnServer("123456");
		String fan = uidpass(phone, "123456");
		// Eleven houses is one more than a page: the first page shows 10 rows and the second adds
		// exactly one, as the 10 and 11 waits below expect.
		for (int i = 0; i < 11; i++) {
			String id = new JSONObject(HttpUtil.getResult(post("House/issueHouse", "uidpass", owner, "name", "收藏房" + i,
					"city", "深圳市", "address_area", district.getString("cid"), "street", street, "price", "1000",
					"type", "[\"2\",\"1\",\"1\"]")).result).getString("house_id");
			post("House/house_collection", "uidpass", fan, "house_id", id);
		}
		logIn(phone, "123456");
		MainActivity main = openMe();
		main.findViewById(R.id.myadd).performClick();
		ActivityController<MyCollectionActivity> c = Robolectric.buildActivity(MyCollectionActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		MyCollectionActivity fav = c.get();
		waitFor("first page", () -> rows(fav) == 10);
		// Row 0 is 收藏房10, the last house collected, so the list shows the newest first.
		assertEquals("收藏房10", item(fav, 0).name);
		// The refresh callbacks are called directly with a null view in place of a pull gesture.
		fav.onFooterRefresh(null);
		waitFor("second page", () -> rows(fav) == 11);
		// pulling down reloads page 1; pulling up then loads page 2 again
		fav.onHeaderRefresh(null);
		// The count falls back from 11 to 10, which shows that a header refresh replaces the rows
		// rather than adding to them.
		waitFor("reloaded", () -> rows(fav) == 10);
		fav.onFooterRefresh(null);
		waitFor("second page again", () -> rows(fav) == 11);

		// a long press asks (and opens no house), then cancels the favourite and the row goes
		longPress(list(fav), 0);
		// The started intent is read before the popup is touched, so a long press that also opened
		// the house would be caught here.
		Intent next = shadowOf(fav).getNextStartedActivity();
		assertTrue(next == null || !next.getComponent().getClassName().equals(HouseShowActivity.class.getName()));
		PopupWindow ask = popup();
		assertTrue(popupText(ask).contains("收藏房10"));
		clickIn(ask, R.id.ok);
		// Cancelling 收藏房10 leaves 10 of the 11 rows, and 收藏房9 becomes row 0.
		waitFor("row gone", () -> rows(fav) == 10 && item(fav, 0).name.equals("收藏房9"));
		// The server's first page is checked too, so the removal is not only local.
		assertFalse(post("House/collection_list", "uidpass", fan, "page", "1").contains("收藏房10"));

		// a row opens the house; its star cancels the favourite; back on the list, page 1 is reloaded
		clickRow(list(fav), 0);
		later(300);
		HouseShowActivity show = startNext(fav);
		// The row's id is turned into a string because the extra is read back as a string.
		assertEquals(item(fav, 0).id + "", show.getIntent().getStringExtra(HouseShowActivity.IntentHouseId));
		waitFor("house shown", () -> text(show, R.id.type_name).contains("收藏房9"));
		show.findViewById(R.id.collecting).performClick();
		waitForToast(show.getString(R.string.collect_false_success));
		// Pausing and resuming the list's controller is what makes it reload; two cancellations
		// leave 9 rows with 收藏房8 first.
		c.pause().resume();
		waitFor("list reloaded", () -> rows(fav) == 9 && item(fav, 0).name.equals("收藏房8"));
	}

	@Test
	public void contractsListOpensDocumentPage() throws Exception {
		registerAndLogIn("123456");
		MainActivity main = openMe();
		main.findViewById(R.id.fangben).performClick();
		ContractActivity contracts = startNext(main);
		waitFor("documents", () -> rows(contracts) > 0);
		String name = (String) list(contracts).getAdapter().getItem(0);
		assertEquals("房屋租赁合同", name);
		clickRow(list(contracts), 0);
		ContractDetialActivity detail = startNext(contracts);
		assertEquals(name, text(detail, R.id.title_bar_text));
		String url = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		// The document page loads a server URL ending in the id of the first contract document.
		assertTrue(url, url.endsWith("Assignment/comment?id=1"));
	}

	@Test
	public void customerServiceDialsServerPhone() {
		MainActivity main = openMe();
		main.findViewById(R.id.kefu_call).performClick();
		waitFor("dialler", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent call = shadowOf(main).getNextStartedActivity();
		// ACTION_CALL places the call straight away, where ACTION_DIAL would only fill in the
		// dialler.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008008800", call.getDataString());
	}

	/** SettingActivity as the Me page opens it. */
	private static SettingActivity openSettings() throws Exception {
		// Logging in comes first because, when logged out, the settings entry leads to
		// LoginActivity instead (see the last test).
		registerAndLogIn("123456");
		MainActivity main = openMe();
		main.findViewById(R.id.set).performClick();
		return startNext(main);
	}

	@Test
	public void feedbackIsSentAndFieldCleared() throws Exception {
		SettingActivity set = openSettings();
		set.findViewById(R.id.feedback).performClick();
		FeedackActivity feed = startNext(set);
		EditText msg = feed.findViewById(R.id.msg);
		msg.setText("列表加载有点慢");
		feed.findViewById(R.id.title_right).performClick();
		waitForToast(feed.getString(R.string.feed_ok));
		// A successful send clears the field, so after the toast the text is empty.
		assertEquals("", msg.getText().toString());
	}

	@Test
	public void termsShowServerText() throws Exception {
		SettingActivity set = openSettings();
		set.findViewById(R.id.service).performClick();
		ClauseActivity clause = startNext(set);
		TextView info = clause.findViewById(R.id.info);
		waitFor("terms", () -> info.getText().length() > 0);
		assertTrue(info.getText().toString().startsWith("服务条款"));
	}

	@Test
	public void clearCacheEmptiesImageCaches() throws Exception {
		SettingActivity set = openSettings();
		ImageLoader il = ImageLoader.getInstance();
		// The memory cache gets one entry and the disc cache one file, so clearing has something
		// to remove from each.
		il.getMemoryCache().put("k_1x1", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		File disc = il.getDiscCache().get("http://media.example/img/x.png");
		disc.getParentFile().mkdirs();
		// createNewFile returns false when the file is already there, so either result passes as
		// long as the file exists.
		assertTrue(disc.createNewFile() || disc.exists());
		set.findViewById(R.id.cache).performClick();
		// These checks follow the click with no wait, so clearing happens synchronously within the
		// click.
		assertNull(il.getMemoryCache().get("k_1x1"));
		assertFalse(disc.exists());
		assertEquals("清空缓存成功", toast());
	}

	@Test
	public void errorPathsNotLoggedInAndEmptyFeedback() throws Exception {
		// not logged in: the login-only entries of the Me page open LoginActivity
		MainActivity main = openMe();
		for (int id : new int[] { R.id.myadd, R.id.fangben, R.id.set }) {
			// The flag is reset before each click, so each pass of the loop proves that its own
			// entry set it.
			LoginActivity.isfinish = false;
			main.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), nextStartedScreen(main));
			assertTrue(LoginActivity.isfinish);
		}

		// openSettings registers and logs in within this same test, so the empty-feedback part
		// runs while logged in.
		SettingActivity set = openSettings();
		set.findViewById(R.id.feedback).performClick();
		FeedackActivity feed = startNext(set);
		feed.findViewById(R.id.title_right).performClick();
		assertEquals("请填写反馈", toast());
	}
}
