/*
 * Robolectric tests of publishing a house from Home, previewing it, the paged My houses tab,
 * deleting and editing a house, and adding and deleting its pictures. Before each test a new user
 * is logged in and a five-picture album is set up. The helpers drive widgets as a user would: find
 * walks view trees, dragUp moves a PickerView, fillForm completes the publish form, mapPoint taps
 * the place picker's map and hands its result back, and takePhoto returns a camera bitmap. Results
 * are checked on screen and on the server, which is read through post and picturesOnServer.
 * AddHouseActivity.encodePic is static, and its size shows how many chosen pictures have been
 * encoded.
 */
package com.solrolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapView;
import com.solrolin.activity.AddHouseActivity;
import com.solrolin.activity.AreaSelectActivity;
import com.solrolin.activity.EditHouseActivity;
import com.solrolin.activity.EditPicActivity;
import com.solrolin.activity.HouseDetialActivity;
import com.solrolin.activity.HouseShowActivity;
import com.solrolin.activity.MainActivity;
import com.solrolin.activity.SelectLogoActivity;
import com.solrolin.emeiju.R;
import com.solrolin.fragment.AddListFragment;
import com.solrolin.fragment.HomeFragment;
import com.solrolin.model.HouseListItem;
import com.solrolin.view.PickerView;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a house, previewing it, the user's houses, deleting and editing them and their pictures. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest extends AppTestSupport {

	/**
	 * Set per test; its tail makes the published house name in the first test unique.
	 */
	private String phone;

	/**
	 * The album files; issue sends the bytes of the first one as a house's picture.
	 */
	private File[] pictures;

	/**
	 * Runs before every test, so each test starts with its own logged-in user and a fresh album.
	 */
	@Before
	public void userAndAlbum() throws Exception {
		phone = registerAndLogIn("pw1234");
		pictures = setUpAlbum(5);
	}

	/**
	 * A depth-first search that checks the root before its children and returns the first view of
	 * the given type, or null if there is none.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T v = find(((ViewGroup) root).getChildAt(i), type);
				if (v != null)
					return v;
			}
		return null;
	}

	/** Drags a picker up by one row: the next entry. */
	private static void dragUp(PickerView picker) {
		// A picker that was never laid out has height 0, which would make the row height 0, so it
		// is measured and laid out at 200×250 first.
		if (picker.getHeight() == 0) {
			picker.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
			picker.layout(0, 0, 200, 250);
		}
		// The height is split into five rows; at 250 pixels a row is 50, so the drag goes from
		// y=100 to y=50, one row up.
		float row = picker.getHeight() / 5f;
		touch(picker, MotionEvent.ACTION_DOWN, 50, 2 * row);
		touch(picker, MotionEvent.ACTION_MOVE, 50, row);
		touch(picker, MotionEvent.ACTION_UP, 50, row);
	}

	private MainActivity home() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// HomeFragment.selectAreaData is static and is only non-null once the city's districts
		// have loaded.
		waitFor("the city's districts on Home", () -> HomeFragment.selectAreaData != null);
		return main;
	}

	/** The My houses tab's list, null while the tab has no view. */
	private static ListView houseList(MainActivity main) {
		android.support.v4.app.Fragment f = main.getSupportFragmentManager().findFragmentByTag(AddListFragment.class.getName());
		// The tab's fragment is found by its class-name tag; before the tab is created, or while
		// it has no view, this returns null.
		return f == null || f.getView() == null ? null : (ListView) f.getView().findViewById(R.id.listview);
	}

	/** The names that the My houses tab lists, "" while it shows no list. */
	private static String myHouses(MainActivity main) {
		ListView list = houseList(main);
		if (list == null || list.getAdapter() == null)
			return "";
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			names.add(((HouseListItem) list.getAdapter().getItem(i)).name);
		// List.toString joins the names, for example "[房11, 房10]", which the tests compare as
		// whole strings or by prefix and suffix.
		return names.toString();
	}

	/** Takes a photo with the camera that the screen asked for (through its add-picture popup) and hands it back. */
	private static Intent takePhoto(Activity screen, int addButton) {
		choose(screen, addButton, R.id.takepic);
		later(300);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The result bitmap is 80 pixels wide, which is where the 80 in the server's picture
		// widths comes from.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888)));
		return camera;
	}

	/** Fills the publish form as a user does, up to the pictures. */
	private void fillForm(AddHouseActivity add, String name) {
		type(add, R.id.name, name);
		type(add, R.id.price, "2500");
		type(add, R.id.fangnum, "2");
		type(add, R.id.tingnum, "1");
		type(add, R.id.weinum, "1");
		type(add, R.id.lounum, "5");
		type(add, R.id.louceng, "18");
		type(add, R.id.size, "76");
		type(add, R.id.discription, "南北通透");
		type(add, R.id.input_address, "科技园8号");
		// move-in date
		click(add, R.id.setdata);
		Dialog d = ShadowDialog.getLatestDialog();
		// The dialog's date picker is looked up by type because the shown code gives it no id.
		cn.aigestudio.datepicker.views.DatePicker dp = find(d.getWindow().getDecorView(),
				cn.aigestudio.datepicker.views.DatePicker.class);
		((android.widget.DatePicker) dp.getChildAt(0)).updateDate(2030, 2, 9);
		// The second child confirms the choice; idle lets the field update before it is read.
		dp.getChildAt(1).performClick();
		idle();
		assertEquals("2030-3-9", text(add, R.id.setdata));
		// pay method: the two pickers
		click(add, R.id.yafu);
		PopupWindow pay = popup();
		// Each dragUp moves its picker on by one entry: one step on the first picker and two on
		// the second give the pay text asserted below.
		dragUp((PickerView) pay.getContentView().findViewById(R.id.minute_pv));
		dragUp((PickerView) pay.getContentView().findViewById(R.id.second_pv));
		dragUp((PickerView) pay.getContentView().findViewById(R.id.second_pv));
		pay.dismiss();
		assertEquals("押二付三", text(add, R.id.yafu));
		// renting method
		choose(add, R.id.zutype, R.id.zhengzu);
		// furniture: two beds
		click(add, R.id.peizhiBut);
		PopupWindow furniture = popup();
		View bed = furniture.getContentView().findViewById(R.id.bed);
		// Two clicks on the bed row's add button ask for two beds.
		bed.findViewById(R.id.add_but).performClick();
		bed.findViewById(R.id.add_but).performClick();
		clickIn(furniture, R.id.addPeizhi);
		// district and street
		click(add, R.id.selectarea);
		PopupWindow area = popup();
		// Row 1 of the district list and row 1 of the street list give the "福田区,华富街道" that the
		// first test asserts.
		clickRow((ListView) area.getContentView().findViewById(R.id.list2), 1);
		clickRow((ListView) area.getContentView().findViewById(R.id.list3), 1);
		// The area popup uses the same addPeizhi id as its confirm button.
		clickIn(area, R.id.addPeizhi);
	}

	/** Taps the map of the place picker dx, dy pixels from its middle and takes the address it gives. */
	private static Intent mapPoint(Activity from, float dx, float dy) {
		from.findViewById(R.id.selectposition).performClick();
		// The map screen is started only after a delay, so 1600 ms pass before its request is
		// read.
		later(1600);
		Intent ask = shadowOf(from).getNextStartedActivityForResult().intent;
		AreaSelectActivity map = Robolectric.buildActivity(AreaSelectActivity.class, ask).setup().get();
		idle();
		MapView mv = map.findViewById(R.id.bmapView);
		// A down and an up at the same point make a tap dx, dy pixels from the map's middle.
		touch(mv, MotionEvent.ACTION_DOWN, mv.getWidth() / 2f + dx, mv.getHeight() / 2f + dy);
		touch(mv, MotionEvent.ACTION_UP, mv.getWidth() / 2f + dx, mv.getHeight() / 2f + dy);
		idle();
		// The first Button inside the map view confirms the point and finishes the picker.
		find(mv, android.widget.Button.class).performClick();
		assertTrue(map.isFinishing());
		Intent result = shadowOf(map).getResultIntent();
		// Handing the picker's code and intent back under the original request lets the form take
		// the address.
		shadowOf(from).receiveResult(ask, shadowOf(map).getResultCode(), result);
		return result;
	}

	@Test
	public void publishFromHomeShowsTheNewHouseInMyHouses() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.quick_add).performClick();
		Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
		AddHouseActivity add = Robolectric.buildActivity(AddHouseActivity.class, ask).setup().get();
		// The name's tail comes from the user's phone number, so it matches only this user's
		// house.
		String name = "阳光两房" + phone.substring(7);
		fillForm(add, name);
		assertEquals("福田区,华富街道", text(add, R.id.selectarea));
		Intent point = mapPoint(add, 30, -20);
		assertEquals(point.getStringExtra("area"), text(add, R.id.selectposition));
		choose(add, R.id.addpic, R.id.getphoto);
		pickInAlbum(add, 0, 1);
		// The two album picks and then the camera photo raise encodePic from 2 to 3.
		waitFor("the album's pictures encoded", () -> AddHouseActivity.encodePic.size() == 2);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, takePhoto(add, R.id.addpic).getAction());
		waitFor("the photo encoded", () -> AddHouseActivity.encodePic.size() == 3);

		add.findViewById(R.id.addbut).performClick();
		waitFor("the house sent", add::isFinishing);
		// Handing the finished form's result to MainActivity is what brings the new house into My
		// houses.
		shadowOf(main).receiveResult(ask, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		waitFor("My houses with the new house", () -> myHouses(main).equals("[" + name + "]"));
		// The first two widths come from the album picks and 80 from the photo bitmap.
		assertEquals(List.of(48, 49, 80), picturesOnServer(name));
	}

	/** Setup: a house of the logged-in user in 深圳市's first district and street, with one picture. */
	private void issue(String name) throws Exception {
		// The picture goes to the server as a Base64 string inside a JSON array.
		String pic = java.util.Base64.getEncoder().encodeToString(java.nio.file.Files.readAllBytes(pictures[0].toPath()));
		// The floor pair [3, 9] is why the edit form later shows 9 in louceng, and 合租 gives the
		// "[合租]" prefix on the details.
		assertTrue(post("House/issueHouse", "uidpass", uidpass(), "name", name, "type", "[\"1\",\"1\",\"1\"]",
				"floor", "[\"3\",\"9\"]", "city", "深圳市", "address_area", "101", "street", "102", "price", "1800",
				"area", "40", "pay_method", "押一付一", "renting_method", "合租", "img", "[\"" + pic + "\"]").contains("\"isok\":true"));
	}

	private static MainActivity myHousesTab() {
		MainActivity main = openTab(R.id.title2);
		waitFor("My houses", () -> !myHouses(main).isEmpty());
		return main;
	}

	private static HouseShowActivity openRow(MainActivity main, int position) {
		clickRow(houseList(main), position);
		later(300);
		HouseShowActivity show = startNext(main);
		// The details title takes the form "[renting method]name", so a "]" means the house has
		// loaded.
		waitFor("the house's details", () -> text(show, R.id.type_name).contains("]"));
		return show;
	}

	/** The edit form of the house (named name) that these details show, opened as a user does. */
	private static EditHouseActivity editForm(HouseShowActivity show, String name) {
		show.findViewById(R.id.edit).performClick();
		EditHouseActivity edit = startNext(show);
		later(300);
		waitFor("the house in the form", () -> text(edit, R.id.name).equals(name));
		return edit;
	}

	@Test
	public void myHousesPagesAndOpensARowForEditing() throws Exception {
		// Eleven houses fill one page of 10 and leave one for page 2; they are listed newest
		// first, from 房11 down.
		for (int i = 1; i <= 11; i++)
			issue("房" + i);
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mc.get();
		main.findViewById(R.id.title2).performClick();
		waitFor("My houses", () -> !myHouses(main).isEmpty());
		assertEquals(10, houseList(main).getCount());
		assertTrue(myHouses(main).startsWith("[房11, 房10"));
		// pull up at the end of the list: the next page
		pullUp(main.getSupportFragmentManager().findFragmentByTag(AddListFragment.class.getName())
				.getView().findViewById(R.id.pullview));
		waitFor("page 2", () -> houseList(main).getCount() == 11);
		assertTrue(myHouses(main).endsWith("房2, 房1]"));

		// Row 1 is 房10, the second newest.
		HouseShowActivity show = openRow(main, 1);
		assertEquals("[合租]房10", text(show, R.id.type_name));
		assertEquals(View.VISIBLE, show.findViewById(R.id.edit).getVisibility());

		// edit it and come back: the first page, once, with the new name
		mc.pause().stop();
		EditHouseActivity edit = editForm(show, "房10");
		type(edit, R.id.name, "新房10");
		edit.findViewById(R.id.addbut).performClick();
		waitForToast(edit.getString(R.string.edit_house_success));
		mc.restart().start().resume();
		// The reload brings back page 1 only: 10 rows with 新房10 in 房10's place, not the pages
		// added to each other.
		waitFor("page 1 again", () -> myHouses(main).startsWith("[房11, 新房10, 房9"));
		assertEquals(10, houseList(main).getCount());
	}

	@Test
	public void longPressDeletesTheHouse() throws Exception {
		// 旧房 is issued first, so with newest first it is row 1 and 留房 is row 0.
		issue("旧房");
		issue("留房");
		MainActivity main = myHousesTab();
		idle();
		// Earlier start intents are discarded, so the null check below sees only what the long
		// press started.
		forgetStarted();
		longPress(houseList(main), 1);
		assertNull("a long press opens no house", shadowOf(main).getNextStartedActivity());
		PopupWindow ask = popup();
		assertEquals("是否删除\"旧房\"这条房源信息", popupText(ask));
		clickIn(ask, R.id.ok);
		waitFor("the row removed", () -> myHouses(main).equals("[留房]"));
		// Opening the tab again reloads from the server, which confirms that the house was deleted
		// there.
		MainActivity again = myHousesTab();
		assertEquals("[留房]", myHouses(again));
	}

	@Test
	public void editSavesTheChangeAndTheDetailsShowIt() throws Exception {
		issue("旧名");
		EditHouseActivity edit = editForm(openRow(myHousesTab(), 0), "旧名");
		assertEquals("1800", text(edit, R.id.price));
		// The form shows the second floor value, 9, of the issued pair.
		assertEquals("9", text(edit, R.id.louceng));
		type(edit, R.id.name, "新名");
		type(edit, R.id.price, "1999");
		// The preview opens from the unsaved form and shows the new name and price before anything
		// is sent.
		edit.findViewById(R.id.yulan).performClick();
		HouseDetialActivity preview = startNext(edit);
		assertEquals("[合租]新名", text(preview, R.id.type_name));
		assertEquals("1999", text(preview, R.id.price));
		edit.findViewById(R.id.addbut).performClick();
		waitForToast(edit.getString(R.string.edit_house_success));
		// The details are read again from the server after saving.
		HouseShowActivity after = openRow(myHousesTab(), 0);
		assertEquals("[合租]新名", text(after, R.id.type_name));
		assertEquals("1999", text(after, R.id.price));
	}

	private static List<Integer> picturesOnServer(String name) throws Exception {
		org.json.JSONArray houses = new org.json.JSONObject(post("House/my_house_list", "uidpass", uidpass()))
				.getJSONObject("result").getJSONArray("houses");
		for (int i = 0; i < houses.length(); i++)
			if (houses.getJSONObject(i).getString("name").equals(name)) {
				// The house is found by name in the user's list, and the widths come from its
				// smeta field.
				return widthsOnServer(houses.getJSONObject(i).getString("smeta"));
			}
		// Reached only if no house has that name.
		throw new AssertionError("no house " + name);
	}

	@Test
	public void editPicturesAddsFromAlbumAndCameraAndDeletes() throws Exception {
		issue("有图房");
		EditHouseActivity edit = editForm(openRow(myHousesTab(), 0), "有图房");
		idle();
		// Tapping the first picture of the form's pager opens the picture editor.
		find(edit.findViewById(R.id.viewpager), android.widget.ImageView.class).performClick();
		EditPicActivity pics = startNext(edit);
		ListView list = pics.findViewById(R.id.listview);
		waitFor("the house's picture", () -> list.getCount() == 1);

		choose(pics, R.id.add_pic, R.id.getphoto);
		// The house already has one picture, so the album offers 3 more: the most allowed, four,
		// minus one.
		assertEquals(3, shadowOf(pics).peekNextStartedActivityForResult().intent.getIntExtra("num", 0));
		// The next two album pictures follow the issued one, which gives widths 48, 49 and 50 on
		// the server.
		pickInAlbum(pics, 1, 2);
		waitFor("the album's pictures uploaded", () -> list.getCount() == 3 && "上传图片成功".equals(toast()));
		assertEquals(List.of(48, 49, 50), picturesOnServer("有图房"));

		takePhoto(pics, R.id.add_pic);
		waitFor("the photo uploaded", () -> list.getCount() == 4);
		assertEquals(List.of(48, 49, 50, 80), picturesOnServer("有图房"));

		idle();
		String first = (String) list.getAdapter().getItem(0);
		// Deleting row 0 removes the issued picture, so 48 drops out and 49, 50 and 80 remain.
		list.getChildAt(0).findViewById(R.id.delete_but).performClick();
		waitFor("the picture deleted", () -> list.getCount() == 3);
		assertTrue(!list.getAdapter().getItem(0).equals(first));
		assertEquals(List.of(49, 50, 80), picturesOnServer("有图房"));
	}

	@Test
	public void previewShowsTheTypedHouseItsPicturesAndMapPoint() throws Exception {
		MainActivity main = home();
		main.findViewById(R.id.quick_add).performClick();
		AddHouseActivity add = Robolectric.buildActivity(AddHouseActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		type(add, R.id.name, "预览房");
		type(add, R.id.price, "3100");
		type(add, R.id.fangnum, "3");
		type(add, R.id.tingnum, "2");
		type(add, R.id.weinum, "1");
		Intent point = mapPoint(add, -40, 10);
		choose(add, R.id.addpic, R.id.getphoto);
		pickInAlbum(add, 0, 1);
		waitFor("the pictures encoded", () -> AddHouseActivity.encodePic.size() == 2);
		add.findViewById(R.id.yulan).performClick();
		HouseDetialActivity preview = startNext(add);
		// No renting method was chosen, so the brackets are empty.
		assertEquals("[]预览房", text(preview, R.id.type_name));
		assertEquals("3100", text(preview, R.id.price));
		// The three typed counts are joined as rooms, halls and bathrooms.
		assertEquals("3房2厅1卫", text(preview, R.id.type));
		assertEquals(2, ((android.support.v4.view.ViewPager) preview.findViewById(R.id.viewpager)).getAdapter().getCount());
		com.baidu.mapapi.model.LatLng centre = mapCentre(preview.findViewById(R.id.bmapView));
		// The preview map is centred on the exact point the picker returned, within 1e-9 degrees.
		assertEquals(point.getDoubleExtra("latitude", 0), centre.latitude, 1e-9);
		assertEquals(point.getDoubleExtra("longitude", 0), centre.longitude, 1e-9);
		MapView map = preview.findViewById(R.id.bmapView);
		assertEquals(18f, ((com.baidu.mapapi.map.MapStatus) standIn(map.getMap(), "status")).zoom, 0f);
		preview.findViewById(R.id.title_left).performClick();
		started.pause().stop().destroy();
		// After the preview is closed and destroyed, its map view is destroyed and the location
		// layer is off.
		assertEquals(true, standIn(map, "destroyed"));
		assertEquals(false, standIn(map.getMap(), "myLocationEnabled"));
	}

	@Test
	public void publishRulesChecksPictureLimitMapCityAndAreaPicker() {
		// The city is saved before the form is built, so 深圳市 is the target city in the map-point
		// check.
		saveCity("深圳市");
		AddHouseActivity add = Robolectric.buildActivity(AddHouseActivity.class).setup().get();
		// Each step makes one change and taps send; the toast named in the second column is the
		// message for the first rule still broken. For example, price 0 gives add_price_error2,
		// and price 900 moves the error on to the pay method.
		String[][] steps = { { "", "add_name_error" }, { "name=房", "add_price_error" }, { "price=0", "add_price_error2" },
				{ "price=900", "pay_method_error" }, { "yafu", "renting_method_error" }, { "zutype", "add_ftype_error" },
				{ "fangnum=1", "add_ftype_error" }, { "tingnum=1", "add_ftype_error" }, { "weinum=1", "add_louceng_error" },
				{ "lounum=9", "add_louceng_error" }, { "louceng=5", "add_louceng_error2" }, { "louceng=12", "add_size_error" },
				{ "size=0", "add_size_error2" }, { "size=30", "add_street_error" } };
		for (String[] step : steps) {
			if (step[0].contains("=")) {
				String[] kv = step[0].split("=");
				// The id is looked up by its name, so "fangnum=1" types 1 into R.id.fangnum.
				type(add, add.getResources().getIdentifier(kv[0], "id", "com.solrolin.emeiju"), kv[1]);
			} else if (step[0].equals("yafu")) {
				add.findViewById(R.id.yafu).performClick();
				// Opening and closing the pay popup is enough to set a pay method, since the next
				// error is about the renting method.
				popup().dismiss();
			} else if (step[0].equals("zutype")) {
				choose(add, R.id.zutype, R.id.hezu);
			}
			click(add, R.id.addbut);
			String want = add.getString(add.getResources().getIdentifier(step[1], "string", "com.solrolin.emeiju"));
			// The step text is the assertion message, so a failure names the step where it
			// happened.
			assertEquals(step[0], want, toast());
		}

		// the district picker, opened twice, lists each district and street once
		for (int round = 0; round < 2; round++) {
			add.findViewById(R.id.selectarea).performClick();
			waitFor("the districts", () -> popup() != null && popup().isShowing()
					&& popup().getContentView().findViewById(R.id.list2) != null);
			PopupWindow area = popup();
			// Both rounds show 5 districts and 3 streets, so opening the picker again does not add
			// the rows a second time.
			assertEquals(5, ((ListView) area.getContentView().findViewById(R.id.list2)).getAdapter().getCount());
			assertEquals(3, ((ListView) area.getContentView().findViewById(R.id.list3)).getAdapter().getCount());
			clickIn(area, R.id.back_but);
		}

		// a map point in another city is refused
		mapPoint(add, -8000, -6000);
		assertEquals("地图坐标请选择在目的城市[深圳市]内", toast());
		assertEquals("", text(add, R.id.selectposition));

		// at most 4 pictures: the album stops at 4, then neither album nor camera opens
		choose(add, R.id.addpic, R.id.getphoto);
		// Picking five pictures stops at four, with a toast and the done button showing 4.
		SelectLogoActivity album = pickInAlbum(add, 0, 1, 2, 3, 4);
		assertEquals("最多选择4张图片", toast());
		assertEquals("完成(4)", text(album, R.id.selectpic));
		waitFor("4 pictures encoded", () -> AddHouseActivity.encodePic.size() == 4);
		forgetStarted();
		for (int id : new int[] { R.id.getphoto, R.id.takepic }) {
			// The toasts are reset on each pass, so each pass asserts the toast that its own click
			// produced.
			ShadowToast.reset();
			choose(add, R.id.addpic, id);
			later(300);
			assertEquals("最多选择4张图片", toast());
			// With four pictures held, neither the album nor the camera is started.
			assertEquals(null, shadowOf(add).getNextStartedActivityForResult());
		}
	}
}
