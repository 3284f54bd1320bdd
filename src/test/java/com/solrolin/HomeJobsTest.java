/*
 * Robolectric tests drive the home screen, city choice, keyword search, the two location screens
 * and the HttpUtil and XmlUtil helpers against a live server reached through post. Before each
 * test, twelve marked houses are seeded in 上海市 so that assertions can name known rows. Home-list
 * tests share the loads counter: home() registers an adapter observer that bumps it, and load()
 * runs a step and then waits for the counter to grow. The stub.location.lat and stub.location.lng
 * properties steer where the app finds itself, and they are cleared after every test.
 */
package com.solrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.solrolin.activity.AreaSelectActivity;
import com.solrolin.activity.HouseShowActivity;
import com.solrolin.activity.LoginActivity;
import com.solrolin.activity.MainActivity;
import com.solrolin.activity.SearchAreaActivity;
import com.solrolin.activity.SelectCityActivity;
import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.DingFragment;
import com.solrolin.fragment.HomeFragment;
import com.solrolin.fragment.MeFragment;
import com.solrolin.model.CityData;
import com.solrolin.model.HouseListItem;
import com.solrolin.util.HttpUtil;
import com.solrolin.util.ResultData;
import com.solrolin.util.StaticString;
import com.solrolin.util.XmlUtil;
import com.solrolin.view.HomeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTestSupport {
	private static final String CITY = "上海市";
	/** Name mark of the houses this class puts in 上海市 (once per server run). */
	private static final String MARK = "沪测房";
	/**
	 * Twelve houses fill two pages of ten: the keyword search expects 10 rows on the first page
	 * and 12 after one pull-up.
	 */
	private static final int HOUSES = 12;

	/**
	 * Counts onChanged calls from the observer that home() adds, so load() can tell a fresh load
	 * from the rows already shown.
	 */
	private final AtomicInteger loads = new AtomicInteger();

	/** 12 houses of a fresh landlord in 上海市 (two home pages), unless a former run made them. */
	@Before
	public void shanghaiHouses() throws Exception {
		// A page_count above 1 means more than ten marked houses already exist, so seeding is
		// skipped and houses are not duplicated across runs.
		if (new JSONObject(HttpUtil.getResult(post("Index/searchHouse", "city", CITY, "keyword", MARK)).result)
				.getInt("page_count") > 1) {
			return;
		}
		// A new landlord is registered on every seeding run, so the houses never pile onto an
		// existing account.
		String uidpass = uidpass(registerOnServer("pw1234"), "pw1234");
		JSONArray districts = serverDistricts(CITY);
		// House i goes to district i % 2 and to street i / 2 % 2 of that district. For example, i
		// = 6 gives district 0 and street 3 % 2 = 1. That is why houses 2, 6 and 10 share district
		// 0's second street.
		for (int i = 0; i < HOUSES; i++) {
			JSONObject d = districts.getJSONObject(i % 2);
			// Prices run 1500 + 1000 * i (1500 to 12500) and areas run 30 + 20 * i. Houses 0, 3, 6
			// and 9 are 合租 and the rest are 整租. The room count is i % 5 + 1, so house 9 has 5
			// rooms and house 3 has 4.
			post("House/issueHouse", "uidpass", uidpass, "name", MARK + i, "city", CITY,
					"address_area", d.getString("cid"),
					"street", d.getJSONArray("subList").getJSONObject(i / 2 % 2).getString("cid"),
					"price", "" + (1500 + 1000 * i), "area", "" + (30 + 20 * i),
					"renting_method", i % 3 == 0 ? "合租" : "整租", "type", "[\"" + (i % 5 + 1) + "\",\"1\",\"1\"]");
		}
	}

	/**
	 * Clearing the properties stops a stubbed location from leaking into the next test.
	 */
	@After
	public void defaultLocation() {
		System.clearProperty("stub.location.lat");
		System.clearProperty("stub.location.lng");
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void tabsShowTheirScreensAndSendGuestToLoginFirst() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.getOldFragment() instanceof HomeFragment);
		main.findViewById(R.id.title3).performClick();
		// As a guest, the third tab opens LoginActivity instead of switching fragments.
		assertEquals(LoginActivity.class.getName(), nextStartedScreen(main));
		main.findViewById(R.id.title4).performClick();
		waitFor("Me", () -> main.getOldFragment() instanceof MeFragment);
		back(main);
		assertTrue(main.getOldFragment() instanceof HomeFragment);
		// The second back press on the home tab only shows the exit hint, and the activity stays
		// open.
		back(main);
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
		// Once logged in, the second and third tabs show their own fragments instead of the login
		// screen.
		registerAndLogIn("pw1234");
		main.findViewById(R.id.title2).performClick();
		waitFor("My houses", () -> main.getOldFragment() instanceof AddListFragment);
		main.findViewById(R.id.title3).performClick();
		waitFor("My requests", () -> main.getOldFragment() instanceof DingFragment);
	}

	@Test
	public void homeListsCityHousesNarrowedByDistrictAndStreetUntilReload() {
		MainActivity main = home(CITY);
		// With no filter set, every row must belong to one of the three districts that 上海市 offers.
		assertTrue(rows(main).stream().allMatch(h -> h.address.matches("浦东新区|徐汇区|静安区")));
		ListView districts = main.findViewById(R.id.list2), streets = main.findViewById(R.id.list3);
		main.findViewById(R.id.home_quyu).performClick();
		// Row 0 of both lists acts as 不限, so district row 1 is the first server district and
		// street row 2 is its second street.
		clickRow(districts, 1);
		load(main, () -> clickRow(streets, 2));
		List<HouseListItem> rows = rows(main);
		assertTrue(rows.stream().allMatch(h -> h.address.equals("浦东新区")));
		// district 1's second street holds houses 2, 6 and 10 of the seed
		assertEquals(List.of(MARK + 10, MARK + 6, MARK + 2), names(rows));
		// another district alone, then another filter: the first district's street is not kept
		clickRow(districts, 2);
		main.findViewById(R.id.home_fangxing).performClick();
		// Type row 1 selects 整租. In the second district that leaves houses 1, 5, 7 and 11, because
		// 3 and 9 are 合租.
		load(main, () -> clickRow(main.findViewById(R.id.houseTypeList), 1));
		assertTrue(rows(main).stream().allMatch(h -> h.address.equals("徐汇区") && h.type.equals("整租")));
		assertTrue(names(rows(main)).containsAll(List.of(MARK + 11, MARK + 7, MARK + 1)));
		main.findViewById(R.id.home_leibie).performClick();
		// Category row 4 asks for four or more rooms. The 整租 houses of the second district have 2,
		// 1, 3 and 2 rooms (i % 5 + 1), so the list comes back empty.
		load(main, () -> clickRow(main.findViewById(R.id.houseLeibieList), 4));
		assertTrue(rows(main).isEmpty());
		assertTrue(main.findViewById(R.id.reload).isShown());
		// Reload drops every filter: house 6 (浦东新区, 合租, 2 rooms) matches none of the earlier
		// choices but shows up again.
		load(main, () -> main.findViewById(R.id.reload).performClick());
		assertTrue("浦东新区, 合租, 2 rooms", names(rows(main)).contains(MARK + 6));
		// 不限, a district with no streets: the emptied street list is told
		main.findViewById(R.id.home_quyu).performClick();
		clickRow(districts, 1);
		load(main, () -> clickRow(districts, 0));
		// If the street adapter emptied without notifying, the ListView's cached count would
		// differ from the adapter's count.
		assertEquals(streets.getAdapter().getCount(), streets.getCount());
	}

	/** Starts the app located at lat, lng; notice[0] tells whether the "not served" notice has been drawn. */
	private static MainActivity startLocatedAt(String lat, String lng, boolean[] notice) {
		System.setProperty("stub.location.lat", lat);
		System.setProperty("stub.location.lng", lng);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		MainActivity main = c.get();
		main.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(() -> {
			View n = main.findViewById(R.id.no_area);
			notice[0] |= n != null && n.getVisibility() == View.VISIBLE;
			return true;
		});
		c.setup();
		return main;
	}

	@Test
	public void firstStartLocatesCityAndLoadsItsHouses() {
		boolean[] notice = { false };
		MainActivity main = startLocatedAt("31.23", "121.47", notice);
		// The coordinates are expected to resolve to 上海市, so the first rows must come from its
		// districts.
		waitFor("houses of the located city", () -> !rows(main).isEmpty() && rows(main).stream().allMatch(h -> h.address.matches("浦东新区|徐汇区|静安区")));
		assertEquals(CITY, prefs().getString(StaticString.SP_CITY, ""));
		assertEquals(CITY, text(main, R.id.address_texts));
		assertFalse("a served city shows no \"not served\" notice", notice[0]);
		// the city is found: locating stops, so a later move neither switches the city nor reloads
		System.setProperty("stub.location.lat", "39.90");
		System.setProperty("stub.location.lng", "116.40");
		later(11000);
		assertEquals(CITY, text(main, R.id.address_texts));
	}

	@Test
	public void locatedInACityNotServedFallsBackToShenzhenAndCannotBeChosen() {
		boolean[] notice = { false };
		// These coordinates are expected to be located as 成都市, which the server does not serve, so
		// the app falls back to 深圳市 and shows the notice.
		MainActivity main = startLocatedAt("30.66", "104.07", notice);
		waitFor("the not-served notice", () -> notice[0]);
		assertEquals("深圳市", text(main, R.id.address_texts));
		assertEquals("深圳市", prefs().getString(StaticString.SP_CITY, ""));
		main.findViewById(R.id.address_texts).performClick();
		SelectCityActivity select = startNext(main);
		later(500);
		waitFor("server cities", () -> ((ListView) select.findViewById(R.id.listview)).getAdapter().getCount() == 1 + 4);
		waitFor("located city", () -> "成都市".equals(text(select, R.id.select_city)));
		// Tapping the located but unserved city only shows a toast: the screen stays open and the
		// saved city stays 深圳市.
		click(select, R.id.select_city);
		assertEquals("该城市暂未开通服务", toast());
		assertFalse(select.isFinishing());
		assertEquals("深圳市", prefs().getString(StaticString.SP_CITY, ""));
	}

	@Test
	public void selectCityFiltersTypedNameAndHomeReloadsForChosenCity() {
		saveCity("深圳市");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		waitFor("Shenzhen houses", () -> rows(main).stream().anyMatch(h -> h.address.equals("南山区")));
		// Moving the location before opening the city screen makes it report 北京市 as the located
		// city.
		System.setProperty("stub.location.lat", "39.90");
		System.setProperty("stub.location.lng", "116.40");
		main.findViewById(R.id.address_texts).performClick();
		SelectCityActivity select = startNext(main);
		later(500);
		ListView cities = select.findViewById(R.id.listview);
		waitFor("server cities", () -> cities.getAdapter().getCount() == 1 + 4);
		waitFor("located city", () -> "北京市".equals(text(select, R.id.select_city)));
		// Typing 上 narrows the list to two entries, with 上海市 at index 1.
		type(select, R.id.searchEdit, "上");
		assertEquals(2, cities.getAdapter().getCount());
		assertEquals(CITY, cities.getAdapter().getItem(1));
		clickRow(cities, 1);
		assertTrue(select.isFinishing());
		// Pausing and resuming the home screen makes it reload for the newly chosen city.
		c.pause().resume();
		ListView homeList = main.findViewById(R.id.listview);
		// The home list is emptied before the new city's rows arrive, and the ListView must have
		// been told about it.
		assertEquals("the emptied list is told", homeList.getAdapter().getCount(), homeList.getCount());
		waitFor("houses of the chosen city", () -> !rows(main).isEmpty() && rows(main).stream().allMatch(h -> h.address.matches("浦东新区|徐汇区|静安区")));
		assertEquals(CITY, text(main, R.id.address_texts));
	}

	@Test
	public void keywordSearchListsMatchingHousesPagesAndOpensOne() {
		saveCity(CITY);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tosearch).performClick();
		SearchAreaActivity search = startNext(main);
		// Searching for the mark matches all twelve seeded houses, spread over two pages.
		type(search, R.id.searchEdit, MARK);
		search.findViewById(R.id.search_but).performClick();
		ListView list = search.findViewById(R.id.listview);
		waitFor("first page", () -> list.getAdapter().getCount() == 10);
		pullUp(search.findViewById(R.id.pullview));
		waitFor("second page", () -> list.getAdapter().getCount() == HOUSES);
		pullUp(search.findViewById(R.id.pullview));
		// A third pull finds no page left and shows the no-more-data toast instead of loading.
		assertEquals("没有更多数据", toast());
		// Rows come with later-issued houses first, so the last of the twelve is house 0.
		HouseListItem last = (HouseListItem) list.getAdapter().getItem(HOUSES - 1);
		assertEquals(MARK + 0, last.name);
		clickRow(list, HOUSES - 1);
		later(500);
		Intent open = shadowOf(search).getNextStartedActivity();
		assertEquals(HouseShowActivity.class.getName(), open.getComponent().getClassName());
		// The detail screen receives the row's id as a string extra named houseId.
		assertEquals("" + last.id, open.getStringExtra("houseId"));
		search.findViewById(R.id.search_but).performClick();
		// A new search empties the list first, and the ListView must have been told about it.
		assertEquals("the emptied list is told", list.getAdapter().getCount(), list.getCount());
	}

	@Test
	public void cityScreenLocatesWithOneClientAndStopsWhenLeft() {
		ActivityController<SelectCityActivity> c = Robolectric.buildActivity(SelectCityActivity.class).setup();
		SelectCityActivity select = c.get();
		later(500);
		waitFor("server cities", () -> ((ListView) select.findViewById(R.id.listview)).getAdapter().getCount() == 1 + 4);
		ViewGroup pull = select.findViewById(R.id.pullview);
		// Each pull-down refresh waits until the header height falls back to 0, which marks the
		// refresh as finished.
		for (int i = 0; i < 2; i++) {
			pullDown(pull);
			waitFor("list refreshed", () -> pull.getChildAt(0).getLayoutParams().height == 0);
		}
		int toasts = ShadowToast.shownToastCount();
		later(5000);
		// Even after two refreshes, 5 s brings exactly one located toast, so the refreshes did not
		// add extra location clients.
		assertEquals("one \"located\" notice each 5 s", toasts + 1, ShadowToast.shownToastCount());
		click(select, R.id.title_left);
		c.pause().stop().destroy();
		later(10000);
		// Ten more seconds after leaving and destroying the screen bring no new toast, so locating
		// has stopped.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	@Test
	public void mapScreenStopsLocatingWhenLeft() throws Exception {
		ActivityController<AreaSelectActivity> c = Robolectric.buildActivity(AreaSelectActivity.class).setup();
		later(500);
		MapView map = c.get().findViewById(R.id.bmapView);
		c.pause().stop().destroy();
		System.setProperty("stub.location.lat", "39.90");
		// Moving the stubbed location after destroy must not reach the map.
		later(10000);
		// The map's location data still holds the latitude it had before the property changed.
		assertEquals(22.543, ((MyLocationData) standIn(map.getMap(), "myLocationData")).latitude, 1e-9);
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void rentFilterChecksTypedRangeAndSendsPresets() {
		MainActivity main = home(CITY);
		main.findViewById(R.id.home_zujing).performClick();
		EditText start = main.findViewById(R.id.edit_start_money), end = main.findViewById(R.id.edit_end_money);
		View ok = main.findViewById(R.id.select_money_scope);
		TextView shown = main.findViewById(R.id.search_text);
		// An inverted range (6000 to 3000) is rejected with a toast.
		start.setText("6000");
		end.setText("3000");
		ok.performClick();
		assertEquals("请输入正确的租金范围", toast());
		start.setText("0");
		// A start of 0 with an empty end is also refused: a second toast appears and the label
		// stays 不限.
		end.setText("");
		ok.performClick();
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("不限", shown.getText().toString());
		start.setText("3000");
		end.setText("6000");
		load(main, ok::performClick);
		assertEquals("3000-6000", shown.getText().toString());
		assertTrue(rows(main).stream().allMatch(h -> between(price(h), 3000, 6000)));
		// Houses 2, 3 and 4 cost 3500, 4500 and 5500, which are the seeded prices inside 3000 to
		// 6000.
		assertTrue(names(rows(main)).containsAll(List.of(MARK + 4, MARK + 3, MARK + 2)));
		ListView presets = main.findViewById(R.id.moneySelect);
		// Preset row 6 is the open-ended 10000-以上 range, which includes house 11 at 12500.
		load(main, () -> clickRow(presets, 6));
		assertEquals("10000-以上", shown.getText().toString());
		assertTrue(rows(main).stream().allMatch(h -> price(h) >= 10000));
		assertTrue(names(rows(main)).contains(MARK + 11));
		// Preset row 0 clears the rent filter, so house 8 at 9500 shows up again.
		load(main, () -> clickRow(presets, 0));
		assertTrue(names(rows(main)).contains(MARK + 8));
	}

	@Test
	public void methodRoomAndSizeFiltersNarrowTheList() {
		MainActivity main = home(CITY);
		main.findViewById(R.id.home_fangxing).performClick();
		// Type row 2 selects 合租, which matches seeded houses 0, 3, 6 and 9.
		load(main, () -> clickRow(main.findViewById(R.id.houseTypeList), 2));
		assertTrue(rows(main).stream().allMatch(h -> h.type.equals("合租")));
		assertTrue(names(rows(main)).containsAll(List.of(MARK + 9, MARK + 6, MARK + 3)));
		main.findViewById(R.id.home_leibie).performClick();
		load(main, () -> clickRow(main.findViewById(R.id.houseLeibieList), 4));
		// With four or more rooms, only house 3 (4 rooms) and house 9 (5 rooms) are left among the
		// 合租 houses.
		assertTrue(rows(main).stream().allMatch(h -> h.type.equals("合租") && h.info.matches("[4-9]室.*")));
		assertTrue(names(rows(main)).containsAll(List.of(MARK + 9, MARK + 3)));
		main.findViewById(R.id.home_mianji).performClick();
		load(main, () -> clickRow(main.findViewById(R.id.houseSizeList), 5));
		// Size row 5 keeps house 9 (210 ㎡) and drops house 3 (90 ㎡).
		assertEquals(List.of(MARK + 9), names(rows(main)));
	}

	@Test
	public void homeListLoadsNextPageAtTheEndUntilTheLastPage() throws Exception {
		MainActivity main = home(CITY);
		HomeListView list = main.findViewById(R.id.listview);
		JSONObject first = new JSONObject(HttpUtil.getResult(post("Index/selectHouse", "city", CITY, "page", "1")).result);
		int pages = first.getInt("page_count");
		// The expected total is the full pages times ten plus the rows on the last page. For
		// example, 3 pages with 4 rows on the last page give 24.
		int total = (pages - 1) * 10 + new JSONObject(HttpUtil.getResult(post("Index/selectHouse", "city", CITY,
				"page", "" + pages)).result).getJSONArray("houses").length();
		assertEquals(10, rows(main).size());
		// Each scroll to the end must load exactly one more page, starting from page 2.
		for (int page = 2; page <= pages; page++) {
			load(main, () -> scrollToEnd(list));
		}
		assertEquals(total, rows(main).size());
	}

	@Test
	public void httpUtilReadsRepliesAndDigests() throws Exception {
		ResultData ok = HttpUtil.getResult("{\"isok\":true,\"errorCode\":0,\"result\":{\"id\":\"7\"}}");
		assertTrue(ok.isok);
		assertEquals("7", new JSONObject(ok.result).getString("id"));
		ResultData failed = HttpUtil.getResult("{\"isok\":false,\"errorCode\":10004,\"result\":\"\"}");
		assertFalse(failed.isok);
		assertEquals(10004, failed.errorCode);
		// A reply that is not JSON gives isok false.
		assertFalse(HttpUtil.getResult("<html>502</html>").isok);
		assertEquals("e10adc3949ba59abbe56e057f20f883e", HttpUtil.Md5("123456"));
		// MD5_16 is the middle 16 hex digits of the 32-digit MD5, characters 8 to 23, as the two
		// expected strings show.
		assertEquals("49ba59abbe56e057", HttpUtil.MD5_16("123456"));
		Bitmap pic = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		pic.eraseColor(Color.RED);
		// A bitmap turned into a string and back keeps its 4×3 size.
		Bitmap back = HttpUtil.stringtoBitmap(HttpUtil.bitmaptoString(pic));
		assertEquals(4, back.getWidth());
		assertEquals(3, back.getHeight());
		List<CityData> provinces = XmlUtil.readMenuXML(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.china));
		// Index 1 of the bundled province list is 广东省, and its second city, 深圳市, has a non-empty
		// list of sub-areas.
		CityData guangdong = provinces.get(1);
		assertEquals("广东省", guangdong.getName());
		assertEquals("深圳市", guangdong.getCitys().get(1).getName());
		assertFalse(guangdong.getCitys().get(1).getCitys().isEmpty());
	}

	// ---------------------------------------------------------------- steps

	private MainActivity home(String city) {
		saveCity(city);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The observer is registered only after the first page shows, so loads counts later
		// reloads and not the initial fill.
		waitFor("first page of " + city, () -> rows(main).size() == 10);
		ListAdapter a = ((ListView) main.findViewById(R.id.listview)).getAdapter();
		a.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				loads.incrementAndGet();
			}
		});
		return main;
	}

	/** Does the step, then waits until the list has loaded anew. */
	private void load(MainActivity main, Runnable step) {
		// The count is read before the step runs, so a change the step makes synchronously is
		// still seen.
		int before = loads.get();
		step.run();
		TextView state = main.findViewById(R.id.loading_text);
		// The no-data text also ends the wait, so a load that finds nothing does not hang it.
		waitFor("list loaded", () -> loads.get() > before || state.getText().toString().equals("没有搜索到数据"));
	}

	private static void back(MainActivity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private static void scrollToEnd(HomeListView list) {
		// The list is moved to its last row, and then its own scroll callback is called with IDLE
		// to trigger the end-of-list page load.
		list.setSelection(list.getCount() - 1);
		idle();
		list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static List<HouseListItem> rows(Activity a) {
		ListView list = a.findViewById(R.id.listview);
		List<HouseListItem> out = new ArrayList<>();
		// A list that is missing, hidden or has no adapter counts as having no rows. Adapter items
		// of any other type are skipped.
		if (list == null || list.getVisibility() != View.VISIBLE || list.getAdapter() == null) {
			return out;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof HouseListItem) {
				out.add((HouseListItem) o);
			}
		}
		return out;
	}

	private static List<String> names(List<HouseListItem> rows) {
		List<String> out = new ArrayList<>();
		for (HouseListItem h : rows) {
			// Only marked houses are kept, in list order, so houses added by other tests do not
			// disturb exact-list assertions.
			if (h.name.startsWith(MARK)) {
				out.add(h.name);
			}
		}
		return out;
	}

	private static int price(HouseListItem h) {
		// The 元/月 suffix is stripped and the result truncated, so a value of 3500.50元/月 becomes
		// 3500.
		return (int) Double.parseDouble(h.money.replace("元/月", ""));
	}

	private static boolean between(int v, int min, int max) {
		// Both bounds are inclusive.
		return v >= min && v <= max;
	}
}
