/*
 * Tests of the house detail screen. Each one registers fresh users on the server and issues a 深圳市
 * house with two pictures, then opens that house from the search list. Besides the shown fields,
 * pictures and map centre, the tests check: reload after a failed fetch, collecting and
 * uncollecting with the star, the star's refusals for guests and owners, and call confirmation
 * with its rules. call() leaves only the outcome of one click to inspect, by resetting toasts and
 * started intents before clicking and then waiting for whichever comes first.
 */
package com.solrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.model.LatLng;
import com.solrolin.activity.HouseShowActivity;
import com.solrolin.activity.LoginActivity;
import com.solrolin.activity.SearchAreaActivity;
import com.solrolin.emeiju.R;
import com.solrolin.model.HouseListItem;
import com.solrolin.util.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** House details, favourite and calling the landlord, from a house row. */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailJobsTest extends AppTestSupport {
	private static final String PW = "pw1234";
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

	@Test
	public void houseRowShowsDetailsPicturesAndMap() throws Exception {
		String[] owner = newLandlord();
		String id = newHouse(owner);
		HouseShowActivity show = openFromSearch(id, owner[0]);
		// The name carries the owner's phone, which keeps it unique to this test's house.
		assertEquals("[整租]江景小两房" + owner[0], text(show, R.id.type_name));
		assertEquals("3300", text(show, R.id.price));
		assertEquals("押一付三", text(show, R.id.yafu));
		assertEquals("2030-01-01前入住", text(show, R.id.time));
		// The type ["2","1","1"] is shown as 2房1厅1卫, and the floor ["3","10"] as 3层/10层.
		assertEquals("2房1厅1卫", text(show, R.id.type));
		assertEquals("南", text(show, R.id.chaoxian));
		assertEquals("3层/10层", text(show, R.id.louceng));
		assertEquals("50㎡", text(show, R.id.size));
		// The furniture counts come from the num fields of the 床 and 空调 entries.
		assertEquals("2", text(show, R.id.peizhi_chuangpu));
		assertEquals("1", text(show, R.id.peizhi_kongtiao));
		assertEquals("有阳台", text(show, R.id.discription));
		assertEquals("深圳市南山区滨海大道1号", text(show, R.id.address));
		assertEquals(owner[0], text(show, R.id.owner_name));
		ImageView pic = show.findViewById(R.id.ownerpic);
		// The default picture must be replaced once the owner's picture has loaded.
		waitFor("the owner's picture", () -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.default_me);
		FragmentPagerAdapter pics = (FragmentPagerAdapter) ((ViewPager) show.findViewById(R.id.viewpager)).getAdapter();
		assertEquals(2, pics.getCount());
		for (int i = 0; i < 2; i++)
			assertTrue(pics.getItem(i).getArguments().getString("path").matches("http://media\\.example/upload/\\d+\\.png"));
		LatLng at = mapCentre(show.findViewById(R.id.bmapView));
		// coordinate_x becomes the map centre's latitude, and coordinate_y its longitude.
		assertEquals(22.55, at.latitude, 1e-9);
		assertEquals(114.05, at.longitude, 1e-9);
		// leaving the screen destroys the map and turns its location layer off
		com.baidu.mapapi.map.MapView map = show.findViewById(R.id.bmapView);
		show.findViewById(R.id.title_left).performClick();
		assertTrue(show.isFinishing());
		started.pause().stop().destroy();
		// After destroy, the map view is destroyed and its location layer is switched off.
		assertEquals(true, standIn(map, "destroyed"));
		assertEquals(false, standIn(map.getMap(), "myLocationEnabled"));
	}

	@Test
	public void reloadRetriesAfterTheServerFails() throws Exception {
		String[] owner = newLandlord();
		String id = newHouse(owner);
		HouseShowActivity show = Robolectric.buildActivity(HouseShowActivity.class,
				new Intent().putExtra(HouseShowActivity.IntentHouseId, "0")).setup().get();
		View reload = show.findViewById(R.id.reload);
		waitFor("the reload offer", () -> reload.getVisibility() == View.VISIBLE);
		assertEquals(show.getString(R.string.gethousedetial_error), toast());
		// reload asks again for the house its intent names; now one that the server has
		show.setIntent(new Intent().putExtra(HouseShowActivity.IntentHouseId, id));
		show.findViewById(R.id.reload_text).performClick();
		waitFor("the details", () -> reload.getVisibility() == View.GONE);
		assertEquals("[整租]江景小两房" + owner[0], text(show, R.id.type_name));
	}

	@Test
	public void starCollectsAndCancels() throws Exception {
		String[] owner = newLandlord();
		String id = newHouse(owner);
		String[] viewer = newLandlord();
		logIn(viewer[0], PW);
		HouseShowActivity show = openFromSearch(id, owner[0]);
		ImageView star = show.findViewById(R.id.collecting);
		assertEquals(R.drawable.icon_star_false, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		waitForToast(show.getString(R.string.collect_true_success));
		assertEquals(R.drawable.icon_star_true, shadowOf(star.getDrawable()).getCreatedFromResId());
		// The trailing comma in the match keeps an id such as 12 from matching 123.
		assertTrue(collected(viewer).contains("\"house_id\":" + id + ","));
		star.performClick();
		waitForToast(show.getString(R.string.collect_false_success));
		assertEquals(R.drawable.icon_star_false, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertFalse(collected(viewer).contains("\"house_id\":" + id + ","));
		star.performClick();
		waitForToast(show.getString(R.string.collect_true_success));
		// A new screen for the same house must show the filled star, so the star's state comes
		// from the server and not from the earlier screen.
		HouseShowActivity again = Robolectric.buildActivity(HouseShowActivity.class, show.getIntent()).setup().get();
		waitFor("the star of a collected house", () -> shadowOf(((ImageView) again.findViewById(R.id.collecting))
				.getDrawable()).getCreatedFromResId() == R.drawable.icon_star_true);
	}

	@Test
	public void starAsksToLogInAndRefusesOwnHouse() throws Exception {
		String[] owner = newLandlord();
		String id = newHouse(owner);
		HouseShowActivity show = openFromSearch(id, owner[0]);
		ImageView star = show.findViewById(R.id.collecting);
		star.performClick();
		// As a guest, tapping the star opens the login screen.
		assertEquals(LoginActivity.class.getName(), nextStartedScreen(show));

		logIn(owner[0], PW);
		star.performClick();
		// The owner cannot collect their own house: a toast appears, the star stays empty and
		// nothing is stored.
		waitForToast(show.getString(R.string.collect_no_collect_mine));
		assertEquals(R.drawable.icon_star_false, shadowOf(star.getDrawable()).getCreatedFromResId());
		assertFalse(collected(owner).contains("\"house_id\":" + id + ","));
	}

	@Test
	public void callConfirmsCountsAndDialsTheOwner() throws Exception {
		String[] owner = newLandlord();
		String id = newHouse(owner);
		logIn(newLandlord()[0], PW);
		HouseShowActivity show = openFromSearch(id, owner[0]);
		Intent dial = call(show, R.id.call_text);
		// The dialler is started with ACTION_CALL on a tel: URI holding the owner's phone.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:" + owner[0], dial.getDataString());
	}

	@Test
	public void callRules() throws Exception {
		String[] owner = newLandlord();
		String id = newHouse(owner);
		HouseShowActivity show = openFromSearch(id, owner[0]);
		show.findViewById(R.id.call_img).performClick();
		assertEquals(LoginActivity.class.getName(), nextStartedScreen(show));

		logIn(owner[0], PW);
		// The same screen is reused across log-ins, so each check uses whoever is logged in when
		// the view is clicked.
		assertNull(call(show, R.id.call_img));
		assertEquals("不能拨打自己电话", toast());

		// a fresh user may call 5 times a day (the server's default limit), then no more
		logIn(newLandlord()[0], PW);
		for (int i = 0; i < 5; i++)
			assertEquals("tel:" + owner[0], call(show, R.id.call_img).getDataString());
		assertNull(call(show, R.id.call_img));
		assertEquals("今天拨打电话次数超过限制", toast());
	}

	/** Clicks a call view, confirms in the call window; returns the dialler intent, or null if none came. */
	private static Intent call(HouseShowActivity show, int view) {
		// Clearing old toasts and started intents means the wait below only sees what this click
		// produced.
		ShadowToast.reset();
		forgetStarted();
		show.findViewById(view).performClick();
		PopupWindow confirm = popup();
		assertTrue(confirm.isShowing());
		clickIn(confirm, R.id.ok);
		Intent[] dial = new Intent[1];
		// The wait ends on either outcome, so null is returned when a toast came without a started
		// activity.
		waitFor("a call or a message", () -> (dial[0] = shadowOf(show).getNextStartedActivity()) != null
				|| toast() != null);
		return dial[0];
	}

	/**
	 * Opens the house from its row in the search list (its name holds its owner's phone, so no
	 * house that other tests add pushes it off the first page); returns once the details are shown.
	 */
	private static HouseShowActivity openFromSearch(String id, String ownerPhone) {
		// The house is issued in 深圳市, so that city is saved before the search screen opens.
		saveCity("深圳市");
		SearchAreaActivity search = Robolectric.buildActivity(SearchAreaActivity.class).setup().get();
		type(search, R.id.searchEdit, ownerPhone);
		search.findViewById(R.id.search_but).performClick();
		ListView list = search.findViewById(R.id.listview);
		waitFor("the house's row", () -> list.getAdapter().getCount() > 0);
		// The phone in the name makes this house the only match, so it must be the first row.
		assertEquals(id, String.valueOf(((HouseListItem) list.getAdapter().getItem(0)).id));
		clickRow(list, 0);
		later(200);
		HouseShowActivity show = startNext(search);
		waitFor("the house's details", () -> !text(show, R.id.type_name).isEmpty());
		return show;
	}

	/** A fresh user (password PW): {phone, uid}. */
	private static String[] newLandlord() throws Exception {
		String phone = registerOnServer(PW);
		// The uid comes from the server's user record, looked up by phone and password.
		return new String[] { phone, serverUser(phone, PW).getString("id") };
	}

	/** Issues a house of the owner in 深圳市 with two pictures; returns its id. */
	private static String newHouse(String[] owner) throws Exception {
		JSONObject district = serverDistricts("深圳市").getJSONObject(0);
		// uidpass is sent as the Md5 of the owner's uid.
		String reply = post("House/issueHouse", "uidpass", HttpUtil.Md5(owner[1]), "name", "江景小两房" + owner[0],
				"city", "深圳市", "address_area", district.getString("cid"),
				"street", district.getJSONArray("subList").getJSONObject(0).getString("cid"),
				"type", "[\"2\",\"1\",\"1\"]", "floor", "[\"3\",\"10\"]", "renting_method", "整租",
				"furniture", "[{\"num\":\"2\",\"name\":\"床\"},{\"num\":\"1\",\"name\":\"空调\"}]",
				"price", "3300", "pay_method", "押一付三", "direct", "南", "area", "50", "discription", "有阳台",
				"detail_addr", "深圳市南山区滨海大道1号", "coordinate_x", "22.55", "coordinate_y", "114.05",
				"end_time", "2030-01-01", "img", "[\"" + PNG + "\",\"" + PNG + "\"]");
		// The house id is read from the result of the server's reply.
		return new JSONObject(HttpUtil.getResult(reply).result).getString("house_id");
	}

	private static String collected(String[] user) throws Exception {
		// The raw reply text is returned, so callers look for the house id as a substring.
		return post("House/collection_list", "uidpass", HttpUtil.Md5(user[1]));
	}
}
