/*
 * Drives the nearby-search screens under Robolectric against the server that ServerTestBase
 * starts. It covers the search board reached from the left menu and from the my-location bubble,
 * the result list with its paging footer, the map view with markers and bubble, navigation,
 * collecting a result, and the POI chooser that sends a name back to the map screen. Before each
 * test the static LocationServiceActivity.mObject is set to one vehicle, and open waits for each
 * search by polling until the screen's pDialog stops showing. Some tests also rely on state that
 * outlives a screen: the static AroundSearchResultActivity.arrayList and the collection file.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.prilalio.posonline.baidu.util.FileWriteReadCellection;
import com.prilalio.posonline.baidu.util.ObjectData;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 16: nearby search from the board, its results on list and map, navigation, collecting, the POI chooser. */
@RunWith(RobolectricTestRunner.class)
public class NearbySearchJobsTest extends ServerTestBase {

	/**
	 * Runs before each test so every search has a vehicle position to search around;
	 * recreatedScreenSearchesTheSameKeywordAndPlace clears the field afterwards to check that a
	 * recreated screen works from its saved state alone.
	 */
	@Before
	public void carAtWangfujing() {
		// Latitude and longitude are given as decimal-degree strings, the type the ObjectData
		// fields have.
		ObjectData car = new ObjectData();
		car.mObjectID = "31501";
		car.mLat = "39.910200";
		car.mLon = "116.402100";
		LocationServiceActivity.mObject = car;
	}

	/**
	 * Starts the result screen with locationtype 1, the value sent for a search around the
	 * vehicle, and returns the controller so a test can still recreate, pause or destroy that same
	 * screen.
	 */
	private static ActivityController<AroundSearchResultActivity> open(String keyword) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AroundSearchResultActivity.class)
				.putExtra("locationtype", 1).putExtra("value", keyword);
		final ActivityController<AroundSearchResultActivity> results = Robolectric.buildActivity(AroundSearchResultActivity.class, intent).setup();
		// setup() returns before the server's reply arrives; polling the loading dialog runs the
		// main looper until the result is posted, so callers see either a filled list or the
		// no-match toast.
		waitUntil(() -> !results.get().pDialog.isShowing());
		return results;
	}

	private static AroundSearchResultActivity search(String keyword) throws Exception {
		return open(keyword).get();
	}

	/**
	 * Sizes the list at 480 by 4000 pixels and lays it out so the adapter's rows, down to the
	 * tenth and the paging footer, exist as child views; without this, getChildAt returns null.
	 */
	private static ListView list(AroundSearchResultActivity results) {
		ListView lv = results.findViewById(R.id.lv_searchresult);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 4000);
		return lv;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The left and right buttons sit in the action bar's custom view, not in the content view, so
	 * they are looked up there.
	 */
	private static View actionBarButton(AroundSearchResultActivity results, int id) {
		return results.getActionBar().getCustomView().findViewById(id);
	}

	/**
	 * Only Marker overlays are kept, so any other overlay on the map does not change the count the
	 * tests check.
	 */
	private static List<Marker> markers(BaiduMap map) {
		List<Marker> markers = new ArrayList<Marker>();
		for (Overlay o : map.getOverlays())
			if (o instanceof Marker)
				markers.add((Marker) o);
		return markers;
	}

	@Test
	public void boardFromLeftMenuAndMyLocationBubbleSearchesEachCategory() throws Exception {
		// A device login opens the map screen; the wait lasts until that screen holds the vehicle
		// returned for this login and has a phone location.
		Intent next = login("860000000015001", "150015", true);
		LocationServiceActivity map = Robolectric.buildActivity(LocationServiceActivity.class, next).setup().get();
		waitUntil(() -> "31501".equals(LocationServiceActivity.mObject.mObjectID) && LocationServiceActivity.mMylocLatLng != null);
		LeftDialogActivity menu = Robolectric.buildActivity(LeftDialogActivity.class).setup().get();
		// FenceJobsTest.clickText finds the menu entry by its label and clicks it; the 300 ms idle
		// then lets delayed work on the main looper run.
		assertTrue(FenceJobsTest.clickText(menu.getWindow().getDecorView(), menu.getString(R.string.mu_zbss)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// The board opened from the menu searches around the vehicle, locationtype 1.
		Intent aroundCar = shadowOf(map).getNextStartedActivity();
		assertEquals(ZBSearchClassActivity.class.getName(), aroundCar.getComponent().getClassName());
		assertEquals(1, aroundCar.getIntExtra("locationtype", 0));

		// Clicking the my-location marker shows myposView; its search button opens the same board
		// with locationtype 2, around the phone.
		map.mBaiduMap.performMyLocationClick();
		map.myposView.findViewById(R.id.btn_pop_search).performClick();
		Intent aroundMe = shadowOf(map).getNextStartedActivity();
		assertEquals(ZBSearchClassActivity.class.getName(), aroundMe.getComponent().getClassName());
		assertEquals(2, aroundMe.getIntExtra("locationtype", 0));

		// The board is built from the phone intent, so every category button it starts must carry
		// locationtype 2.
		ZBSearchClassActivity board = Robolectric.buildActivity(ZBSearchClassActivity.class, aroundMe).setup().get();
		List<TextView> buttons = new ArrayList<TextView>();
		// Collecting starts from the root view of a known button so that every clickable TextView
		// on the board is reached.
		collectButtons(board.findViewById(R.id.btn_qcfw).getRootView(), buttons);
		Map<Integer, String> keywords = new HashMap<Integer, String>();
		for (TextView button : buttons) {
			// The collect and back buttons are on the same screen but start no search, so they are
			// skipped.
			if (button.getId() == R.id.btn_sc || button.getId() == R.id.iv_return)
				continue;
			button.performClick();
			Intent search = shadowOf(board).getNextStartedActivity();
			assertNotNull(button.getText().toString(), search);
			assertEquals(AroundSearchResultActivity.class.getName(), search.getComponent().getClassName());
			assertEquals(2, search.getIntExtra("locationtype", 0));
			// Keyed by view id, so the 43 below counts distinct ids; two buttons sharing one id
			// would count once.
			keywords.put(button.getId(), search.getStringExtra("value"));
		}
		assertEquals(43, keywords.size());
		for (String keyword : keywords.values())
			assertFalse(keyword.isEmpty());
		// where the label is the keyword
		for (int id : new int[] { R.id.btn_ms, R.id.btn_qcfw_jyz, R.id.btn_jd, R.id.btn_shfw_yy, R.id.btn_jt_hcz })
			assertEquals(((TextView) board.findViewById(id)).getText().toString(), keywords.get(id));
	}

	/**
	 * Walks the view tree depth first and keeps each TextView, Buttons included since they extend
	 * TextView, that is clickable and has an id; labels without an id or click handling are left
	 * out.
	 */
	private static void collectButtons(View view, List<TextView> buttons) {
		if (view instanceof TextView && view.isClickable() && view.getId() != View.NO_ID)
			buttons.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectButtons(((ViewGroup) view).getChildAt(i), buttons);
	}

	@Test
	public void resultsTenPerPageWithPagingOnListAndMarkersWithBubbleOnMap() throws Exception {
		AroundSearchResultActivity results = search("美食");
		ListView lv = list(results);
		assertEquals(11, lv.getCount()); // ten rows and the paging footer
		View first = lv.getChildAt(0);
		assertEquals("正义路咖啡简餐", text(first, R.id.tv_poiname));
		// A distance under a kilometre is shown in metres, with or without decimals, for example
		// 350m or 350.5m.
		assertTrue(text(first, R.id.tv_poilong).matches("\\d+(\\.\\d+)?m"));
		assertEquals("东城区正义路4号", text(first, R.id.tv_poiadress));
		// The footer is reached through the list because it is one of its children; on page 1 only
		// the next arrow shows.
		assertEquals("第1页", text(lv, R.id.tv_page));
		assertEquals(View.GONE, lv.findViewById(R.id.iv_left).getVisibility());
		assertEquals(View.VISIBLE, lv.findViewById(R.id.iv_right).getVisibility());

		// The arrow sends a new request, so the test waits again and lays the list out anew before
		// reading it.
		lv.findViewById(R.id.iv_right).performClick();
		waitUntil(() -> !results.pDialog.isShowing());
		lv = list(results);
		assertEquals("第2页", text(lv, R.id.tv_page));
		assertEquals(11, lv.getCount());
		// On page 2 the tenth row is shown in kilometres, and only the previous arrow shows, so
		// the results for this keyword end with this page.
		assertTrue(text(lv.getChildAt(9), R.id.tv_poilong).endsWith("km"));
		assertEquals(View.VISIBLE, lv.findViewById(R.id.iv_left).getVisibility());
		assertEquals(View.GONE, lv.findViewById(R.id.iv_right).getVisibility());
		// After going back, the first row must differ from page 2's first row, proving the list
		// has changed back to page 1.
		String lastOnPage2 = text(lv.getChildAt(0), R.id.tv_poiname);
		lv.findViewById(R.id.iv_left).performClick();
		waitUntil(() -> !results.pDialog.isShowing());
		lv = list(results);
		assertEquals("第1页", text(lv, R.id.tv_page));
		assertFalse(lastOnPage2.equals(text(lv.getChildAt(0), R.id.tv_poiname)));

		// The right action-bar button switches between list and map, and its label changes on each
		// switch.
		TextView toggle = (TextView) actionBarButton(results, R.id.ab_menu_right_btn);
		toggle.performClick();
		MapView mapView = results.findViewById(R.id.mMapView);
		assertEquals(View.VISIBLE, mapView.getVisibility());
		assertEquals(View.GONE, lv.getVisibility());
		assertEquals("列表", toggle.getText().toString());
		List<Marker> markers = markers(mapView.getMap());
		// One marker is made for each of the current page's ten results.
		assertEquals(10, markers.size());
		// Clicking the third marker shows a bubble with the name from list row 2, which stays laid
		// out while hidden, and a phone number of the form 010- followed by eight digits.
		assertTrue(mapView.getMap().performMarkerClick(markers.get(2)));
		assertEquals(text(lv.getChildAt(2), R.id.tv_poiname), text(mapView, R.id.tx_tishi));
		assertTrue(text(mapView, R.id.tv_phone).matches("010-\\d{8}"));
		mapView.findViewById(R.id.btn_pop_rout).performClick(); // no Baidu Maps app here: it offers to get it
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		toggle.performClick();
		assertEquals(View.VISIBLE, lv.getVisibility());
		assertEquals("地图", toggle.getText().toString());

		// The left action-bar button closes the screen.
		actionBarButton(results, R.id.ab_menu_left_btn).performClick();
		assertTrue(results.isFinishing());
	}

	@Test
	public void recreatedScreenSearchesTheSameKeywordAndPlace() throws Exception {
		// recreate() hands the saved instance state to a new activity; with mObject cleared,
		// getting the same first row again shows that the keyword and position came from that
		// state.
		ActivityController<AroundSearchResultActivity> results = open("美食");
		LocationServiceActivity.mObject = null; // a restart after the process ended has only the saved state
		results.recreate();
		waitUntil(() -> !results.get().pDialog.isShowing());
		ListView lv = list(results.get());
		assertEquals(11, lv.getCount());
		assertEquals("正义路咖啡简餐", text(lv.getChildAt(0), R.id.tv_poiname));
	}

	@Test
	public void pageArrivingAfterTheScreenClosedIsDropped() throws Exception {
		// arrayList is static, so the test keeps the list shown before page 2 is asked for and
		// checks that the same object is still there after the screen is gone.
		ActivityController<AroundSearchResultActivity> results = open("美食");
		ArrayList<HashMap<String, Object>> shown = AroundSearchResultActivity.arrayList;
		list(results.get()).findViewById(R.id.iv_right).performClick();
		// The screen is destroyed before the looper runs, so a page-2 reply handled afterwards
		// finds a closed screen.
		results.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, AroundSearchResultActivity.arrayList);
	}

	@Test
	public void noMatchIsSaid() throws Exception {
		// The server has no results for this keyword; the screen says so in a toast and leaves the
		// list empty, with no footer either.
		AroundSearchResultActivity results = search("滑雪场");
		assertEquals(results.getString(R.string.sorry_no_matched_info), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(results).getCount());
	}

	@Test
	public void navigationHandsOverToBaiduMapsOrOffersToGetIt() throws Exception {
		AroundSearchResultActivity results = search("加油站");
		// No app handles the baidumap scheme yet, so the navigation button shows a dialog offering
		// to get the app.
		list(results).getChildAt(0).findViewById(R.id.btn_navigation).performClick();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer.isShowing());
		// The positive button opens a web page on the Baidu map host through ACTION_VIEW.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent get = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, get.getAction());
		assertEquals("map.baidu.com", get.getData().getHost());

		// the Baidu Maps app is installed now
		ComponentName baiduMaps = new ComponentName("com.baidu.BaiduMap", "com.baidu.BaiduMap.Navi");
		IntentFilter direction = new IntentFilter(Intent.ACTION_VIEW);
		direction.addDataScheme("baidumap");
		// Registering an activity with an ACTION_VIEW filter for the baidumap scheme makes the
		// package manager resolve such intents, which turns the same click into a hand-over.
		shadowOf(results.getPackageManager()).addActivityIfNotPresent(baiduMaps);
		shadowOf(results.getPackageManager()).addIntentFilterForActivity(baiduMaps, direction);
		// Resetting the dialogs lets the null check below prove that no offer was shown this time.
		ShadowAlertDialog.reset();
		list(results).getChildAt(0).findViewById(R.id.btn_navigation).performClick();
		Intent handed = shadowOf(results).getNextStartedActivity();
		assertEquals("baidumap", handed.getData().getScheme());
		// The destination is the first result's position, as latitude then longitude.
		assertTrue(handed.getData().toString().contains("destination=latlng:39.9172,116.4188"));
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void collectedResultIsKeptAndMarkedAlsoInTheNextSearch() throws Exception {
		AroundSearchResultActivity results = search("医院");
		View row = list(results).getChildAt(0);
		assertEquals(results.getString(R.string.zb_result_sc), text(row, R.id.btn_collection));
		row.findViewById(R.id.btn_collection).performClick();
		// The row is fetched again after a fresh layout, since the adapter may have rebuilt it
		// after the click.
		row = list(results).getChildAt(0);
		assertEquals(results.getString(R.string.zb_result_ysc), text(row, R.id.btn_collection));
		// Collected results are written as JSON text to this app file, and the first result is
		// identified by its uid.
		String file = FileWriteReadCellection.readFile(results, "MyCellection.txt");
		assertTrue(file.contains("\"uid\":\"stub0031\""));

		// A new search for the same keyword reads the file and marks the same result as collected.
		AroundSearchResultActivity again = search("医院");
		assertEquals(results.getString(R.string.zb_result_ysc), text(list(again).getChildAt(0), R.id.btn_collection));
	}

	@Test
	public void poiChooserReturnsChosenCategoryOrTypedNameToMap() throws Exception {
		// The vehicle title passed in appears in the chooser's prompt.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PoiChcoiesActivity.class).putExtra("titile", "京F15001");
		PoiChcoiesActivity chooser = Robolectric.buildActivity(PoiChcoiesActivity.class, open).setup().get();
		assertEquals("在京F15001附近找:", text(chooser.getWindow().getDecorView(), R.id.tab5_rl_tv));
		// With empty input the search button only shows a toast, and the chooser stays open.
		chooser.findViewById(R.id.btn_search_poi).performClick();
		assertEquals("请输入查找内容", ShadowToast.getTextOfLatestToast());
		assertFalse(chooser.isFinishing());
		ListView lv = chooser.findViewById(R.id.poi_list);
		// Picking row 1 ends the chooser with result code 1 and that category's name under
		// POINAME.
		lv.performItemClick(null, 1, 1);
		assertTrue(chooser.isFinishing());
		assertEquals(1, shadowOf(chooser).getResultCode());
		assertEquals("停车场", shadowOf(chooser).getResultIntent().getStringExtra("POINAME"));

		// A second chooser with typed text returns that text instead of a category.
		PoiChcoiesActivity typed = Robolectric.buildActivity(PoiChcoiesActivity.class, open).setup().get();
		((EditText) typed.findViewById(R.id.et_neirong)).setText("天安门");
		typed.findViewById(R.id.btn_search_poi).performClick();
		assertEquals(1, shadowOf(typed).getResultCode());
		Intent back = shadowOf(typed).getResultIntent();
		assertEquals("天安门", back.getStringExtra("POINAME"));

		Intent next = login("860000000015001", "150015", true);
		LocationServiceActivity map = Robolectric.buildActivity(LocationServiceActivity.class, next).setup().get();
		// the name is searched around the vehicle (request 1) or the phone (request 3), the loading dialog closed
		for (int[] request : new int[][] { { 1, 1 }, { 3, 2 } }) {
			// callOnActivityResult delivers the chooser's result as if it came back for request 1
			// or 3; the second number of each pair is the locationtype the map screen must pass
			// on.
			shadowOf(map).callOnActivityResult(request[0], 1, back);
			// The map screen shows a loading dialog with the jzsj message and has closed it by the
			// time the search screen is started.
			ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertEquals(map.getString(R.string.jzsj), shadowOf(loading).getMessage().toString());
			assertFalse(loading.isShowing());
			Intent search = shadowOf(map).getNextStartedActivity();
			assertEquals(AroundSearchResultActivity.class.getName(), search.getComponent().getClassName());
			assertEquals("天安门", search.getStringExtra("value"));
			assertEquals(request[1], search.getIntExtra("locationtype", 0));
		}
	}
}
