/*
 * Runs the renting-request screens end to end under Robolectric, against requests saved on the
 * server. Each test registers a fresh user and saves condition strings through post. It then opens
 * MainActivity or QuickRentActivity, acts through DingFragment's list, QuickRentActivity,
 * EditDingActivity or MatchHouseActivity, and checks both what the screens show and what
 * serverRequests reads back. The mainController field lets a test pause and resume the main screen
 * so it reloads. Every test calls userWith before it opens a screen.
 */
package com.solrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrolin.activity.AreaSelectActivity;
import com.solrolin.activity.EditDingActivity;
import com.solrolin.activity.HouseShowActivity;
import com.solrolin.activity.MainActivity;
import com.solrolin.activity.MatchHouseActivity;
import com.solrolin.activity.QuickRentActivity;
import com.solrolin.emeiju.R;
import com.solrolin.fragment.DingFragment;
import com.solrolin.model.HouseListItem;
import com.solrolin.util.DataUtil;
import com.solrolin.util.DingBean;
import com.solrolin.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WantedJobsTest extends AppTestSupport {
	/** A request as QuickRentActivity builds it: 5000-7000, one month, two rooms, whole flat, 50-100㎡. */
	private static final String TWO_ROOMS = "[\"detail_addr:深圳市附近;price_min:5000;price_max:7000;end_time:2419200;"
			+ "type:[2];renting_method:整租;area_min:50;area_max:100\"]";

	/**
	 * Kept so that a test can pause and resume MainActivity, which makes the list load again after
	 * an edit.
	 */
	private ActivityController<MainActivity> mainController;

	/** A fresh user, logged in, with the given requests saved on the server. */
	private static String userWith(String... conditions) throws Exception {
		// Each call registers a new user, so a second userWith in one test leaves the session on
		// that later user.
		String phone = registerAndLogIn("123456");
		for (String c : conditions) {
			// Each condition is a JSON array holding one string of key:value pairs separated by
			// semicolons, saved under 深圳市.
			post("House/save_condition", "uidpass", uidpass(), "city", "深圳市", "condition", c);
		}
		return phone;
	}

	private static JSONArray serverRequests() throws Exception {
		// The array comes back newest first: in the last test, index 0 holds the request saved
		// second.
		return new JSONArray(HttpUtil.getResult(post("House/getCustomization", "uidpass", uidpass())).result);
	}

	private MainActivity openMain() {
		// setup() takes the activity through create, start and resume, so the tabs exist when the
		// helpers click them.
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		return mainController.get();
	}

	/** The My requests tab's list once it shows the given number of rows. */
	private static ListView myRequests(MainActivity main, int rows) {
		// title3 is the tab whose fragment is looked up by DingFragment's class name below.
		main.findViewById(R.id.title3).performClick();
		return shownList(main, rows);
	}

	private static ListView shownList(MainActivity main, int rows) {
		// A one-element array, because the lambda cannot assign a local variable.
		ListView[] list = new ListView[1];
		waitFor(rows + " requests shown", () -> {
			DingFragment f = (DingFragment) main.getSupportFragmentManager()
					.findFragmentByTag(DingFragment.class.getName());
			// The fragment and its view can still be missing right after the tab click; a null
			// list makes the condition false for that check.
			list[0] = f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listview);
			// Both counts must match: the adapter can hold the rows before layout has made the
			// child views that row() reads with getChildAt.
			return list[0] != null && list[0].getAdapter().getCount() == rows && list[0].getChildCount() == rows;
		});
		return list[0];
	}

	private static String row(ListView list, int i) {
		View r = list.getChildAt(i);
		// Joins address, time, price, type, renting method and area with "|", for example
		// "附近|一个月|5000-7000元/月|二居|整租|50-100㎡".
		return ((TextView) r.findViewById(R.id.detail_addr)).getText() + "|" + ((TextView) r.findViewById(R.id.end_time)).getText()
				+ "|" + ((TextView) r.findViewById(R.id.price)).getText() + "|" + ((TextView) r.findViewById(R.id.type)).getText()
				+ "|" + ((TextView) r.findViewById(R.id.renting_method)).getText() + "|" + ((TextView) r.findViewById(R.id.area)).getText();
	}

	/** Picks the place on AreaSelectActivity's map stand-in (the located address) and returns it to the screen. */
	private static void pickPlace(Activity screen) {
		screen.findViewById(R.id.selectarea).performClick();
		later(1600);
		// Only peeked, so startNext can still open it; the intent is kept to route the result back
		// at the end.
		Intent asked = shadowOf(screen).peekNextStartedActivity();
		AreaSelectActivity area = startNext(screen);
		ViewGroup map = area.findViewById(R.id.bmapView);
		Button[] place = new Button[1];
		waitFor("located address on the map", () -> {
			later(300);
			// The map view's first child is taken as the place button, and its label must end with
			// 附近.
			place[0] = map.getChildCount() == 0 ? null : (Button) map.getChildAt(0);
			return place[0] != null && place[0].getText().toString().endsWith("附近");
		});
		place[0].performClick();
		assertTrue(area.isFinishing());
		// Robolectric does not return results by itself; this hands AreaSelectActivity's result
		// code and intent to the calling screen's onActivityResult.
		shadowOf(screen).receiveResult(asked, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
	}

	@Test
	public void postFromHomeOpensMyRequestsWithIt() throws Exception {
		userWith();
		MainActivity main = openMain();
		waitFor("Home", () -> main.findViewById(R.id.quick_zu) != null);
		main.findViewById(R.id.quick_zu).performClick();
		Intent asked = shadowOf(main).peekNextStartedActivity();
		QuickRentActivity quick = startNext(main);
		pickPlace(quick);
		// The field shows "附近", while the saved detail_addr is "深圳市附近" (see TWO_ROOMS).
		assertEquals("附近", text(quick, R.id.selectarea));
		// Together these choices give TWO_ROOMS: money3 gives 5000-7000, date4 gives end_time
		// 2419200 (28 × 86400 seconds), type_2 gives [2], zhengzu gives 整租 and size2 gives 50-100.
		choose(quick, R.id.selectmoney, R.id.money3);
		choose(quick, R.id.setdata, R.id.date4);
		choose(quick, R.id.houseType, R.id.type_2);
		choose(quick, R.id.houseclass, R.id.zhengzu);
		choose(quick, R.id.size, R.id.size2);
		quick.findViewById(R.id.add_ok).performClick();
		waitFor("request saved", quick::isFinishing);
		assertEquals("提交成功", toast());
		assertEquals(TWO_ROOMS, serverRequests().getJSONObject(0).getString("condition"));
		assertEquals("深圳市", serverRequests().getJSONObject(0).getString("city"));

		// Returning QuickRentActivity's result to MainActivity must bring up the list holding the
		// new request.
		shadowOf(main).receiveResult(asked, shadowOf(quick).getResultCode(), shadowOf(quick).getResultIntent());
		ListView list = shownList(main, 1);
		assertEquals("附近|一个月|5000-7000元/月|二居|整租|50-100㎡", row(list, 0));
	}

	@Test
	public void myRequestsListsTheUsersRequestsAndPlusOpensQuickRent() throws Exception {
		// The first user has two requests and the second user has one; only the second user's row
		// may appear.
		userWith(TWO_ROOMS, "[\"detail_addr:深圳市南山区;end_time:604800;renting_method:合租;area_min:200;\"]");
		userWith("[\"detail_addr:深圳市福田区;end_time:604800;renting_method:合租;area_min:200;\"]");
		// the second user sees only their own request
		MainActivity main = openMain();
		ListView list = myRequests(main, 1);
		assertEquals("福田区|一周|不限|不限|合租|200以上", row(list, 0));

		DingFragment f = (DingFragment) main.getSupportFragmentManager().findFragmentByTag(DingFragment.class.getName());
		// Clicking the view with id 100003 must start QuickRentActivity.
		f.getView().findViewById(100003).performClick();
		assertEquals(QuickRentActivity.class.getName(), nextStartedScreen(main));
	}

	@Test
	public void editRequestSavesAndListShowsTheChange() throws Exception {
		userWith(TWO_ROOMS);
		MainActivity main = openMain();
		ListView list = myRequests(main, 1);
		list.getChildAt(0).findViewById(R.id.edit).performClick();
		EditDingActivity edit = startNext(main);
		assertEquals("附近|5000-7000|一个月|二居|整租|50-100", text(edit, R.id.selectarea) + "|" + text(edit, R.id.selectmoney) + "|"
				+ text(edit, R.id.setdata) + "|" + text(edit, R.id.houseType) + "|" + text(edit, R.id.houseclass) + "|"
				+ text(edit, R.id.size));
		choose(edit, R.id.selectmoney, R.id.money4);
		choose(edit, R.id.houseType, R.id.type_3);
		edit.findViewById(R.id.add_ok).performClick();
		waitFor("request edited", edit::isFinishing);
		assertEquals("提交成功", toast());

		// Resuming makes MainActivity load the list again, so the edited request shows.
		mainController.pause().resume();
		// The row is compared inside the condition because the reloaded adapter can briefly still
		// hold the old text.
		waitFor("changed row", () -> row(shownList(main, 1), 0).equals("附近|一个月|7000-10000元/月|三居|整租|50-100㎡"));
		// The edit replaces the request in place instead of adding a second one.
		assertEquals(1, serverRequests().length());
	}

	@Test
	public void longPressAsksThenDeletesRequest() throws Exception {
		userWith(TWO_ROOMS, "[\"detail_addr:深圳市福田区;end_time:604800;renting_method:合租;area_min:200;\"]");
		MainActivity main = openMain();
		ListView list = myRequests(main, 2);
		// Row 1 is TWO_ROOMS, because the list is newest first. The question quotes its full
		// detail_addr, 深圳市附近.
		list.getChildAt(1).findViewById(R.id.edit).performLongClick();
		PopupWindow ask = popup();
		assertTrue(ask.isShowing());
		assertEquals("是否删除\"深圳市附近\"这条定制信息", popupText(ask));
		clickIn(ask, R.id.ok);
		// Waits until one row is left; row 0 is then read from the same ListView.
		shownList(main, 1);
		assertEquals("福田区|一周|不限|不限|合租|200以上", row(list, 0));
		JSONArray left = serverRequests();
		assertEquals(1, left.length());
		assertTrue(left.getJSONObject(0).getString("condition").contains("福田区"));
	}

	@Test
	public void matchAreaShowsMatchingHousesAndOpensOne() throws Exception {
		userWith(TWO_ROOMS);
		MainActivity main = openMain();
		ListView list = myRequests(main, 1);
		list.getChildAt(0).findViewById(R.id.match).performClick();
		MatchHouseActivity match = startNext(main);
		ListView houses = match.findViewById(R.id.listview);
		waitFor("matched houses", () -> houses.getAdapter().getCount() > 0);
		HouseListItem seed = null;
		int seedAt = -1;
		for (int i = 0; i < houses.getAdapter().getCount(); i++) {
			HouseListItem h = (HouseListItem) houses.getAdapter().getItem(i);
			// every house shown fits the request
			int price = Integer.parseInt(h.money.replace("元/月", ""));
			assertTrue(h.money, price >= 5000 && price <= 7000);
			assertEquals("整租", h.type);
			// The request's type [2] has to appear as info starting with "2室".
			assertTrue(h.info, h.info.startsWith("2室"));
			if (h.name.equals("科技园精装两房")) {
				seed = h;
				seedAt = i;
			}
		}
		assertTrue("the seed two-room flat is matched", seed != null);

		clickRow(houses, seedAt);
		later(300);
		// getNextStartedActivity removes the intent it returns, unlike the peek used elsewhere.
		Intent open = shadowOf(match).getNextStartedActivity();
		assertEquals(HouseShowActivity.class.getName(), open.getComponent().getClassName());
		// houseId is passed as a string, hence the "" + id.
		assertEquals("" + seed.id, open.getStringExtra("houseId"));
	}

	@Test
	public void matchAreaShowsHousesThatAPullDownBrings() throws Exception {
		// 900000 plus millis % 90000 gives 900000 to 989999, a price no other house in the run is
		// likely to have, so the list starts empty.
		String price = "" + (900000 + System.currentTimeMillis() % 90000);
		userWith("[\"detail_addr:深圳市附近;price_min:" + price + ";price_max:" + price + ";end_time:604800;\"]");
		MainActivity main = openMain();
		myRequests(main, 1).getChildAt(0).findViewById(R.id.match).performClick();
		MatchHouseActivity match = startNext(main);
		waitFor("no match", () -> match.findViewById(R.id.nolist).getVisibility() == View.VISIBLE);
		// The first district and its first street supply the cid values the new house needs.
		JSONObject district = serverDistricts("深圳市").getJSONObject(0);
		post("House/issueHouse", "uidpass", uidpass(), "name", "新到的房", "city", "深圳市", "address_area",
				district.getString("cid"), "street", district.getJSONArray("subList").getJSONObject(0).getString("cid"),
				"price", price, "type", "[\"2\",\"1\",\"1\"]");
		View pull = match.findViewById(R.id.pullview);
		// Pulling down must fetch the matches again and swap the "no list" view for the list.
		pullDown(pull);
		ListView houses = match.findViewById(R.id.listview);
		// Exactly one, since only the new house has that price.
		waitFor("new house", () -> houses.getAdapter().getCount() == 1);
		assertEquals("新到的房", ((HouseListItem) houses.getAdapter().getItem(0)).name);
		assertEquals(View.VISIBLE, houses.getVisibility());
		assertEquals(View.GONE, match.findViewById(R.id.nolist).getVisibility());
	}

	@Test
	public void eachMissingChoiceShowsItsMessageAndSendsNothing() throws Exception {
		userWith();
		// Opened directly rather than from Home, because no result has to go back.
		QuickRentActivity quick = Robolectric.buildActivity(QuickRentActivity.class).setup().get();
		int[][] choices = { { R.id.selectmoney, R.id.money_not }, { R.id.setdata, R.id.date1 },
				{ R.id.houseType, R.id.type_not }, { R.id.houseclass, R.id.hezu } };
		// Message i is expected once the first i choices are made. At i = 0 only the place is set,
		// giving the money message; at i = 4 the area was never chosen, giving 请选择面积.
		String[] messages = { "请选择租金范围", "请选择预定时间", "请选择户型", "请选择租房类型", "请选择面积" };
		quick.findViewById(R.id.add_ok).performClick();
		// Before a place is picked, the first check to fail is the location.
		assertEquals("请选择小区位置", toast());
		pickPlace(quick);
		for (int i = 0; i < messages.length; i++) {
			if (i > 0) {
				choose(quick, choices[i - 1][0], choices[i - 1][1]);
			}
			quick.findViewById(R.id.add_ok).performClick();
			assertEquals(messages[i], toast());
		}
		later(500);
		assertFalse(quick.isFinishing());
		// No failed attempt may finish the screen or save a request.
		assertEquals(0, serverRequests().length());
	}

	@Test
	public void conditionStringReadBackByToDingBeanAndEditResendsIt() throws Exception {
		// toDingBean splits the condition string. The part after 市 becomes street, so "深圳市附近"
		// gives 附近, and type "[2]" gives 2.
		DingBean closed = DataUtil.toDingBean(new JSONObject().put("condition_id", 7).put("city", "深圳市")
				.put("status", "1").put("condition", TWO_ROOMS));
		assertEquals("7|1|深圳市|深圳市附近|附近|5000|7000|2419200|2|整租|50|100", closed.condition_id + "|" + closed.status + "|"
				+ closed.city + "|" + closed.detail_addr + "|" + closed.street + "|" + closed.price_min + "|" + closed.price_max
				+ "|" + closed.end_time + "|" + closed.type + "|" + closed.renting_method + "|" + closed.area_min + "|"
				+ closed.area_max);
		// open-ended choices ("以上", "不限") leave their fields out; an address without 市 is its own street
		String open = "[\"detail_addr:南山科技园;price_min:10000;end_time:1209600;renting_method:合租;area_min:200;\"]";
		// With an empty city and no 市 in the address, street is the whole address.
		DingBean b = DataUtil.toDingBean(new JSONObject().put("condition_id", 8).put("city", "").put("status", "0")
				.put("condition", open));
		assertEquals("南山科技园|南山科技园|10000|1209600|合租|200", b.detail_addr + "|" + b.street + "|" + b.price_min + "|"
				+ b.end_time + "|" + b.renting_method + "|" + b.area_min);
		assertNull(b.price_max);
		assertNull(b.type);
		assertNull(b.area_max);

		// the edit screen shows each read-back request and, saved unchanged, sends the same string
		userWith(TWO_ROOMS, open);
		MainActivity main = openMain();
		ListView list = myRequests(main, 2);
		// Row 0 is the request saved second, the open-ended one, because the list is newest first.
		assertEquals("南山科技园|两周|10000以上|不限|合租|200以上", row(list, 0));
		// Saving each request unchanged must keep its condition_id and resend exactly the same
		// condition string.
		for (int i = 0; i < 2; i++) {
			JSONObject before = serverRequests().getJSONObject(i);
			list.getChildAt(i).findViewById(R.id.edit).performClick();
			EditDingActivity edit = startNext(main);
			edit.findViewById(R.id.add_ok).performClick();
			waitFor("request saved", edit::isFinishing);
			JSONObject after = serverRequests().getJSONObject(i);
			assertEquals(before.getInt("condition_id"), after.getInt("condition_id"));
			assertEquals(before.getString("condition"), after.getString("condition"));
		}
		// Even the trailing semicolon and the missing fields of the open-ended request come back
		// unchanged.
		assertEquals(open, serverRequests().getJSONObject(0).getString("condition"));
	}
}
