/*
 * Exercises the vehicle map screen end to end under Robolectric. Most tests log a device in with
 * the inherited login helper, build LocationServiceActivity from the intent it returns, and wait
 * for the position and address to arrive before checking markers, bubbles, overlays, menus and the
 * intents the screen starts. Small helpers find views and visible overlays, convert GPS fixes into
 * map coordinates for exact comparison, and advance the main looper's clock so delayed work runs.
 * Static fields on the activity and on CarMarker carry state between screens, so the tests reset
 * or set them directly.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.prilalio.posonline.baidu.util.CarMarker;
import com.prilalio.posonline.baidu.util.CarTapHandler;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.PopupOverlay;
import com.prilalio.posonline.baidu.widget.MyPosOverlay;
import com.prilalio.posonline.baidu.widget.MyPosTapHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map screen (LocationServiceActivity): vehicle 31201 drives east with an armed fence, 31202 stands in alarm. */
@RunWith(RobolectricTestRunner.class)
public class MapScreenJobsTest extends ServerTestBase {

	/**
	 * Kept beside the activity so a test can drive its lifecycle, as the countdown test does with
	 * pause and resume.
	 */
	private ActivityController<LocationServiceActivity> controller;
	/**
	 * The screen under test, set by open or by building the activity directly.
	 */
	private LocationServiceActivity map;

	@Before
	public void freshProcess() {
		// statics of the app that a new process starts without
		LocationServiceActivity.mObject = null;
		// Both fields are static, so without this reset a previous test's vehicle or phone
		// position would still be there when the next map opens.
		LocationServiceActivity.mMylocLatLng = null;
	}

	/** Logs the device in and opens the map as the login does; waits for the vehicle's bubble with its address. */
	private void open(String imei, String pwd) throws Exception {
		// login returns the intent the login screen would start next, so the map gets the same
		// extras a real login hands it.
		Intent next = login(imei, pwd, true);
		// setup() runs the activity through create, start and resume, so the map is laid out and
		// its first requests have been started.
		controller = Robolectric.buildActivity(LocationServiceActivity.class, next).setup();
		map = controller.get();
		// The city prefix appears only once the address lookup has finished, so the position has
		// arrived and been turned into an address by the time open returns.
		waitUntil(() -> map.car_location != null && map.car_location.getText().toString().startsWith("北京市"));
	}

	/** The map's settings, as SettingsActivity saves them. */
	private static android.content.SharedPreferences.Editor settings() {
		// Returns an uncommitted editor; callers commit before opening or resuming the map so the
		// screen reads the new value.
		return RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit();
	}

	private View view(int id) {
		return map.findViewById(id);
	}

	/**
	 * Throws if the id is absent or the view is not a TextView, which fails the test at that
	 * lookup rather than later.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Applies the same GPS-to-map conversion the screen needs, so expected positions are built
	 * from the raw fix strings and compared in map coordinates; a non-numeric string throws here.
	 */
	private static LatLng baidu(String lat, String lon) {
		return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))).convert();
	}

	/**
	 * A tolerance of 1e-9 degrees is effectively exact, since both sides come from the same
	 * converter and the same input.
	 */
	private static void assertAt(LatLng expected, LatLng actual) {
		assertEquals(expected.latitude, actual.latitude, 1e-9);
		assertEquals(expected.longitude, actual.longitude, 1e-9);
	}

	/**
	 * Returns the first visible overlay of the type, or null, so a hidden overlay counts as
	 * absent.
	 */
	private static <T extends Overlay> T overlay(BaiduMap baiduMap, Class<T> type) {
		for (Overlay o : baiduMap.getOverlays())
			if (type.isInstance(o) && o.isVisible())
				return type.cast(o);
		return null;
	}

	/**
	 * Robolectric removes the intent it returns from the queue, so each call consumes one start
	 * and yields null once none is left.
	 */
	private Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Only explicit intents have a component; an implicit one would throw here.
	 */
	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Clicks the menu entry with the text, as a tap does, and lets its delayed broadcast reach the map. */
	private static void tap(Activity menu, String label) {
		// FIND_VIEWS_WITH_TEXT matches any view whose text contains the label, ignoring case, and
		// only the first match is clicked.
		ArrayList<View> found = new ArrayList<View>();
		menu.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// One second of looper time covers the delay before the menu's broadcast is handled by the
		// map.
		idle(1);
	}

	@Test
	public void openingShowsVehicleWithBubbleSummaryAndFence() throws Exception {
		open("861200000000001", "map1201");
		// position: the server's GPS fix converted to the map's coordinates; the raw fix is kept for the address
		assertEquals(39.91, Double.parseDouble(LocationServiceActivity.mObject.yLat), 1e-6);
		assertTrue(Math.abs(Double.parseDouble(LocationServiceActivity.mObject.yLon) - 116.40) < 0.02);
		assertAt(baidu(LocationServiceActivity.mObject.yLat, LocationServiceActivity.mObject.yLon), map.mCarMarker.getPosition());
		assertAt(map.mCarMarker.getPosition(), map.mBaiduMap.getMapStatus().target);
		// heading 90: the icon, drawn nose up, is turned once, to the east
		assertEquals(0f, map.mCarMarker.getRotate(), 0f);
		Matrix turn = ((ShadowBitmap) Shadow.extract(map.mCarMarker.getIcon().getBitmap())).getCreatedFromMatrix();
		// (0, -1) points up on screen, where y grows downward; a 90 degree turn must map it to (1,
		// 0), pointing east.
		float[] nose = { 0f, -1f };
		turn.mapVectors(nose);
		assertEquals(1f, nose[0], 1e-6);
		assertEquals(0f, nose[1], 1e-6);
		// the bubble, shown over the map
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		assertSame(view(R.id.dingweiMapView), map.popView.getParent());
		assertEquals("京C31201", text(map.popView, R.id.car_name));
		assertTrue(text(map.popView, R.id.car_times_info).startsWith(LocationServiceActivity.mObject.mRcvTime + ",定位:[GPS]"));
		assertEquals("速度:36 km/h", text(map.popView, R.id.car_speed_info));
		// "#.#" keeps at most one decimal, so 1234.56 shows as "1234.6" and 12.0 as "12".
		assertEquals("里程:" + new DecimalFormat("#.#").format(Double.parseDouble(LocationServiceActivity.mObject.mMileage)) + "Km",
				text(map.popView, R.id.car_meliage_info));
		assertTrue(text(map.popView, R.id.car_location_info).startsWith("北京市东城区"));
		// The bubble shows longitude with five decimals, for example 116.40123, so the check
		// formats the fix the same way.
		assertTrue(text(map.popView, R.id.car_location_info).contains(String.format("东经%.5f", Double.parseDouble(LocationServiceActivity.mObject.yLon))));
		assertEquals(R.drawable.icon_power3, shadowOf(((ImageView) map.popView.findViewById(R.id.iv_power)).getDrawable()).getCreatedFromResId());
		// the summary on top, the fence circle of 300 m around its centre and no alarm
		assertEquals("京C31201 行驶 速度:36km/h", text(map.getWindow().getDecorView(), R.id.CarInfo));
		// Null here would make getRadius throw, so a missing fence fails on that line.
		Circle fence = overlay(map.mBaiduMap, Circle.class);
		assertEquals(300, fence.getRadius());
		// The fence centre is a fixed point, not the vehicle's current position, which lies
		// slightly east of it.
		assertAt(baidu("39.910000", "116.398000"), fence.getCenter());
		assertNotNull(overlay(map.mBaiduMap, Polyline.class));
		assertEquals(View.GONE, view(R.id.ll_bjview).getVisibility());
		// a tap on the marker hides the bubble, another shows it again
		map.mBaiduMap.performMarkerClick(map.mCarMarker);
		// A null parent means the bubble view was removed from the map view, not merely hidden.
		assertNull(map.popView.getParent());
		map.mBaiduMap.performMarkerClick(map.mCarMarker);
		assertSame(view(R.id.dingweiMapView), map.popView.getParent());
	}

	@Test
	public void vehicleInAlarmShowsBannerUntilClosed() throws Exception {
		open("861200000000002", "map1202");
		assertEquals(View.VISIBLE, view(R.id.ll_bjview).getVisibility());
		assertEquals("震动报警", text(map.getWindow().getDecorView(), R.id.tv_baojing));
		// This vehicle has no fence, so no visible circle is drawn.
		assertNull(overlay(map.mBaiduMap, Circle.class));
		view(R.id.iv_baojing_close).performClick();
		assertEquals(View.GONE, view(R.id.ll_bjview).getVisibility());
	}

	@Test
	public void unknownVehicleShowsItsMessage() throws Exception {
		// Logs in without opening the map; the map is then built with no intent, so it depends on
		// the saved vehicle id alone.
		login("861200000000001", "map1201", true);
		// the vehicle last chosen is one the server doesn't know
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("cobjectid", "31299").commit();
		map = Robolectric.buildActivity(LocationServiceActivity.class).setup().get();
		// Waits for the toast and also requires that the screen is still open rather than
		// finished.
		waitUntil(() -> ShadowToast.getLatestToast() != null && !map.isFinishing());
		assertEquals("未能获取到车辆位置信息", ShadowToast.getTextOfLatestToast());
		// With no position, no marker is ever created.
		assertNull(map.mCarMarker);
	}

	@Test
	public void countdownRefreshesAtSettingsIntervalAndCentreBringsVehicleBack() throws Exception {
		settings().putInt("refreshtime", 10).commit();
		open("861200000000001", "map1201");
		final TextView count = (TextView) view(R.id.tv_shuaixintime);
		idle(1);
		// After one second of looper time the shown count must already have dropped below the
		// configured 10.
		assertTrue(Integer.parseInt(count.getText().toString()) < 10);
		// at 0 the position is fetched again: the vehicle has moved on, and so have marker and address
		final double lon = map.mCarMarker.getPosition().longitude;
		waitUntil(() -> map.mCarMarker.getPosition().longitude != lon);
		// After a refresh the countdown restarts from the configured interval, so this reads 10.
		assertEquals(10, nextCount(count));
		assertAt(baidu(LocationServiceActivity.mObject.yLat, LocationServiceActivity.mObject.yLon), map.mCarMarker.getPosition());
		waitUntil(() -> text(map.popView, R.id.car_location_info).contains(String.format("东经%.5f", Double.parseDouble(LocationServiceActivity.mObject.yLon))));
		// a device user's left button opens Settings; a new interval there counts from the next refresh on
		view(R.id.menu_btn_left_btn).performClick();
		assertEquals(SettingsActivity.class.getName(), target(nextStarted(map)));
		// Pausing and resuming stands for leaving to Settings and coming back; the new interval of
		// 5 is expected only after the following refresh.
		controller.pause();
		settings().putInt("refreshtime", 5).commit();
		controller.resume();
		final double lon2 = map.mCarMarker.getPosition().longitude;
		waitUntil(() -> map.mCarMarker.getPosition().longitude != lon2);
		assertEquals(5, nextCount(count));
		// away to the phone's position, then back: map and bubble on the vehicle again
		view(R.id.iv_myloaction).performClick();
		view(R.id.zxwz).performClick();
		assertAt(map.mCarMarker.getPosition(), map.mBaiduMap.getMapStatus().target);
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		assertSame(view(R.id.dingweiMapView), map.popView.getParent());
		assertNull(map.myposView.getParent());
	}

	@Test
	public void addressIsLookedUpAgainWhenOnlyTheLongitudeChanged() throws Exception {
		open("861200000000001", "map1201");
		ObjectData car = LocationServiceActivity.mObject;
		// the address in hand is of a point west of the vehicle, on its latitude
		CarMarker.mLat = Double.parseDouble(car.mLat);
		CarMarker.mLon = Double.parseDouble(car.mLon) - 0.01;
		CarMarker.newPos = "北京市西城区";
		// the bubble hidden by a tap, then shown again
		map.mBaiduMap.performMarkerClick(map.mCarMarker);
		// A fresh CarMarker with name first and longitude, latitude and mileage at indices 5 to 7;
		// showInfo must not reuse the cached address.
		new CarMarker(null, null, map, new String[] { car.mObjectName, "", "", "", "", car.mLon, car.mLat, car.mMileage }, map.mMapView).showInfo();
		// The stale cached address must not appear, even briefly, before the new lookup completes.
		assertFalse(text(map.popView, R.id.car_location_info).startsWith("北京市西城区"));
		waitUntil(() -> text(map.popView, R.id.car_location_info).startsWith("北京市东城区"));
	}

	@Test
	public void tapHandlersReadTheAddressOffTheMainThread() throws Exception {
		// Synchronized because select is called on whatever thread opens the connection.
		final List<Thread> readers = Collections.synchronizedList(new ArrayList<Thread>());
		final ProxySelector proxies = ProxySelector.getDefault();
		// URL connections consult the default ProxySelector on the connecting thread, so recording
		// that thread for each address request shows where the read happened.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith("/ILocation.aspx"))
					readers.add(Thread.currentThread());
				// Delegating leaves the actual routing unchanged; only the thread is recorded.
				return proxies.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
				proxies.connectFailed(uri, address, e);
			}
		});
		try {
			Context app = RuntimeEnvironment.getApplication();
			MapView view = new MapView(app);
			// taps on a vehicle whose mileage is not known yet, and on the phone's position; the owner gives the overlay list
			new CarTapHandler(new ObjectData(), view, new PopupOverlay(app.getResources(), view)) {
				{
					// The anonymous subclass fills the overlay list the owning screen would
					// normally provide, before the first message is handled.
					mOverlays = new ArrayList<Overlay>();
				}
			}.sendEmptyMessage(0);
			MyPosTapHandler mine = new MyPosTapHandler(view, new MyPosOverlay(app.getResources(), view)) {
				{
					mOverlays = new ArrayList<Overlay>();
				}
			};
			// A Location with only a provider has latitude and longitude of 0.
			mine.setLocation(new Location("gps"));
			mine.sendEmptyMessage(0);
			// One recorded request per handler: the vehicle tap and the phone-position tap.
			waitUntil(() -> readers.size() == 2);
			assertFalse(readers.contains(Looper.getMainLooper().getThread()));
		} finally {
			// Restored in finally so later tests use the normal selector even if this one fails.
			ProxySelector.setDefault(proxies);
		}
	}

	@Test
	public void myLocationMovesMapAndShowsBubbleWithSearchAndNavigation() throws Exception {
		open("861200000000001", "map1201");
		view(R.id.iv_myloaction).performClick();
		// The phone's fix reported by the test environment; the map centres on it exactly.
		assertAt(new LatLng(39.915, 116.404), map.mBaiduMap.getMapStatus().target);
		assertEquals(View.VISIBLE, map.myposView.getVisibility());
		assertSame(view(R.id.dingweiMapView), map.myposView.getParent());
		assertEquals("我的位置", text(map.myposView, R.id.tv_pop_content));
		assertNull(map.popView.getParent());
		// its buttons: nearby search around the phone, and navigation
		map.myposView.findViewById(R.id.btn_pop_search).performClick();
		Intent search = nextStarted(map);
		assertEquals(ZBSearchClassActivity.class.getName(), target(search));
		// The search must be told its origin through this extra; the default 0 would show that it
		// is missing.
		assertEquals(2, search.getIntExtra("locationtype", 0));
		map.myposView.findViewById(R.id.btn_pop_rout).performClick();
		// The navigation choice is a dialog, and cancelling it must close it.
		Dialog navigation = ShadowDialog.getLatestDialog();
		assertTrue(navigation.isShowing());
		assertNotNull(navigation.findViewById(R.id.btn_jiache));
		navigation.findViewById(R.id.btn_quxiao).performClick();
		assertFalse(navigation.isShowing());
		// a tap on the blue dot hides the bubble, another shows it
		map.mBaiduMap.performMyLocationClick();
		assertNull(map.myposView.getParent());
		map.mBaiduMap.performMyLocationClick();
		assertSame(view(R.id.dingweiMapView), map.myposView.getParent());
	}

	@Test
	public void myLocationWithoutAFixYetLeavesTheMap() throws Exception {
		// The property is set for this test only and cleared in finally; while it is set, the
		// phone has no fix, so the button must leave the map where it was.
		System.setProperty("location.lat", "");
		try {
			open("861200000000001", "map1201");
			LatLng before = map.mBaiduMap.getMapStatus().target;
			view(R.id.iv_myloaction).performClick();
			assertAt(before, map.mBaiduMap.getMapStatus().target);
			assertNull(map.myposView.getParent());
		} finally {
			System.clearProperty("location.lat");
		}
	}

	@Test
	public void mapModesTrafficAndZoomWithinLimits() throws Exception {
		// The stored mode is applied when the map opens, so it starts as satellite.
		settings().putBoolean("USE_SATELLITE", true).commit();
		open("861200000000001", "map1201");
		BaiduMap baiduMap = map.mBaiduMap;
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap.getMapType());
		mapMode(R.id.iv_pingmian);
		assertEquals(BaiduMap.MAP_TYPE_NORMAL, baiduMap.getMapType());
		mapMode(R.id.siv_3dtu);
		// The 3D mode tilts the map to an overlook of -40 and zooms to 18.
		assertEquals(-40f, baiduMap.getMapStatus().overlook, 0f);
		assertEquals(18f, baiduMap.getMapStatus().zoom, 0f);
		// Switching back to satellite also resets the tilt to 0.
		mapMode(R.id.iv_weixingtu);
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, baiduMap.getMapType());
		assertEquals(0f, baiduMap.getMapStatus().overlook, 0f);
		view(R.id.iv_lukuang).performClick();
		assertTrue(baiduMap.isTrafficEnabled());
		view(R.id.iv_lukuang).performClick();
		assertFalse(baiduMap.isTrafficEnabled());
		// zoom in up to the map's largest level, not past it; zoom out down to its smallest
		view(R.id.btn_fangda).performClick();
		assertEquals(19f, baiduMap.getMapStatus().zoom, 0f);
		view(R.id.btn_fangda).performClick();
		assertEquals(19f, baiduMap.getMapStatus().zoom, 0f);
		assertEquals("不能再放大了", ShadowToast.getTextOfLatestToast());
		view(R.id.btn_suoxiao).performClick();
		assertEquals(18f, baiduMap.getMapStatus().zoom, 0f);
		// Twenty clicks from 18 would go far below the limit, but the zoom stops at the smallest
		// level 3.
		for (int i = 0; i < 20; i++)
			view(R.id.btn_suoxiao).performClick();
		assertEquals(3f, baiduMap.getMapStatus().zoom, 0f);
	}

	/** Opens the map-mode popup and picks a mode in it. */
	private void mapMode(int id) {
		view(R.id.iv_mapControll).performClick();
		// The latest popup window is the one the mode button just opened.
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(id).performClick();
		// Choosing a mode must also close the popup.
		assertFalse(pop.isShowing());
	}

	@Test
	public void drivingNavigationHandsOverToBaiduMapsOrOffersIt() throws Exception {
		open("861200000000001", "map1201");
		LeftDialogActivity menu = leftMenu();
		tap(menu, "目标导航");
		Dialog navigation = ShadowDialog.getLatestDialog();
		assertTrue(navigation.isShowing());
		// without the Baidu Maps app a dialog offers to get it
		navigation.findViewById(R.id.btn_jiache).performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(1);
		Intent get = nextStarted(map);
		assertEquals(Intent.ACTION_VIEW, get.getAction());
		// Accepting opens the web page in a browser.
		assertEquals("https://map.baidu.com/", get.getDataString());
		// with it, driving from the phone to the vehicle is handed over (here from the phone's bubble)
		ComponentName baiduMaps = new ComponentName("com.baidu.BaiduMap", "com.baidu.baidumaps.WelcomeScreen");
		shadowOf(map.getPackageManager()).addActivityIfNotPresent(baiduMaps);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("baidumap");
		shadowOf(map.getPackageManager()).addIntentFilterForActivity(baiduMaps, filter);
		view(R.id.iv_myloaction).performClick();
		map.myposView.findViewById(R.id.btn_pop_rout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_jiache).performClick();
		Uri drive = nextStarted(map).getData();
		assertEquals("baidumap", drive.getScheme());
		// The origin is the phone's fix followed by a separator, and the destination is the
		// marker's map position in the same format.
		assertTrue(drive.getQueryParameter("origin").startsWith("latlng:39.915,116.404|"));
		LatLng car = map.mCarMarker.getPosition();
		assertTrue(drive.getQueryParameter("destination").startsWith("latlng:" + car.latitude + "," + car.longitude + "|"));
		assertEquals("driving", drive.getQueryParameter("mode"));
	}

	@Test
	public void shareSendsMapSnapshotAndText() throws Exception {
		open("861200000000001", "map1201");
		tap(leftMenu(), "分享");
		// The toast shows while the map snapshot is taken, before the share chooser starts.
		assertEquals("正在截取屏幕图片…", ShadowToast.getTextOfLatestToast());
		Intent chooser = nextStarted(map);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("#定位在线#"));
		Uri snapshot = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream points at a real file, and it must not be empty, so a snapshot was written.
		assertTrue(new File(snapshot.getPath()).length() > 0);
	}

	@Test
	public void bubbleOpensDevicePageWithReload() throws Exception {
		open("861200000000001", "map1201");
		map.popView.findViewById(R.id.iv_shebeiinfo).performClick();
		Intent page = nextStarted(map);
		assertEquals(SheBeiInfoMainActivity.class.getName(), target(page));
		// The device page is built from the exact intent the bubble started, so its extras choose
		// the vehicle.
		SheBeiInfoMainActivity info = Robolectric.buildActivity(SheBeiInfoMainActivity.class, page).setup().get();
		WebView web = (WebView) info.findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page address carries the vehicle's object id.
		assertTrue(url.endsWith("/ObjectInfo.aspx?ObjectId=31201"));
		// the page there is the stand-in's record of this vehicle
		InputStream in = new URL(url).openStream();
		String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		assertTrue(html.contains("京C31201") && html.contains("861200000000001") && html.contains("13812000001"));
		info.findViewById(R.id.btn_sx).performClick();
		// The refresh button reloads the web view exactly once.
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	/** Opens the left menu from the map, as its menu button does. */
	private LeftDialogActivity leftMenu() {
		// The map starts the menu as a separate activity, and it must pass the unread message
		// count along.
		view(R.id.btn_menu).performClick();
		Intent intent = nextStarted(map);
		assertEquals(LeftDialogActivity.class.getName(), target(intent));
		assertTrue(intent.hasExtra("UnreadMsgCount"));
		return Robolectric.buildActivity(LeftDialogActivity.class, intent).setup().get();
	}

	@Test
	public void leftMenuEntriesReachTheirScreens() throws Exception {
		open("861200000000001", "map1201");
		// Each row pairs a menu label with the screen its tap must start from the map.
		Object[][] entries = { { "周边搜索", ZBSearchClassActivity.class },
				{ "消息", MessageBoxActivity.class }, { "统计报表", CountInfoMainActivity.class },
				{ "离线地图", OfflineMapActivity.class }, { "行车记录", MyXSJLActivity.class } };
		for (Object[] entry : entries) {
			LeftDialogActivity menu = leftMenu();
			tap(menu, (String) entry[0]);
			// Every entry closes the menu as well as starting its screen.
			assertTrue(menu.isFinishing());
			assertEquals(((Class<?>) entry[1]).getName(), target(nextStarted(map)));
		}
		LeftDialogActivity menu = leftMenu();
		tap(menu, "关闭");
		assertTrue(menu.isFinishing());
		// Closing starts nothing, so the start queue is empty.
		assertNull(nextStarted(map));
		menu = leftMenu();
		tap(menu, "退出登录");
		// Logging out finishes the map, and the login screen is started from the menu, not from
		// the map.
		assertTrue(map.isFinishing());
		assertEquals(OnLoginActivity.class.getName(), target(nextStarted(menu)));
	}

	@Test
	public void rightMenuEntriesReachTheirTargets() throws Exception {
		open("861200000000001", "map1201");
		// Labels come from string resources, read through the map at tap time.
		Object[][] entries = { { R.string.gjsz, SaveActivity.class }, { R.string.dzwl, LookElectronicFenceActivity.class },
				{ R.string.cscx, CscxActivity.class } };
		for (Object[] entry : entries) {
			view(R.id.btn_zhiling).performClick();
			Intent intent = nextStarted(map);
			assertEquals(RightDialogActivity.class.getName(), target(intent));
			final RightDialogActivity menu = Robolectric.buildActivity(RightDialogActivity.class, intent).setup().get();
			// The entries are tapped only after the menu reports that it has finished loading the
			// commands.
			waitUntil(() -> menu.isGetOrderStaus);
			tap(menu, map.getString((Integer) entry[0]));
			assertTrue(menu.isFinishing());
			assertEquals(((Class<?>) entry[1]).getName(), target(nextStarted(map)));
		}
	}

	/** The count the countdown starts from after a refresh (it shows 0 while the refresh runs). */
	private static int nextCount(final TextView count) throws Exception {
		// The count shows 0 while a refresh runs, so waiting past it gives the value the new
		// countdown starts from.
		waitUntil(() -> !"0".equals(count.getText().toString()));
		return Integer.parseInt(count.getText().toString());
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock and runs every task due within it, so delayed posts and
		// countdown ticks happen without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
