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
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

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

	private ActivityController<LocationServiceActivity> controller;
	private LocationServiceActivity map;

	@Before
	public void freshProcess() {
		// statics of the app that a new process starts without
		LocationServiceActivity.mObject = null;
		LocationServiceActivity.mMylocLatLng = null;
	}

	/** Logs the device in and opens the map as the login does; waits for the vehicle's bubble with its address. */
	private LocationServiceActivity open(String imei, String pwd) throws Exception {
		Intent next = login(imei, pwd, true);
		controller = Robolectric.buildActivity(LocationServiceActivity.class, next).setup();
		map = controller.get();
		waitUntil(() -> map.car_location != null && map.car_location.getText().toString().startsWith("北京市"));
		return map;
	}

	/** The map's settings, as SettingsActivity saves them. */
	private static android.content.SharedPreferences.Editor settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit();
	}

	private View view(int id) {
		return map.findViewById(id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static LatLng baidu(String lat, String lon) {
		return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
				.coord(new LatLng(Double.parseDouble(lat), Double.parseDouble(lon))).convert();
	}

	private static void assertAt(LatLng expected, LatLng actual) {
		assertEquals(expected.latitude, actual.latitude, 1e-9);
		assertEquals(expected.longitude, actual.longitude, 1e-9);
	}

	private static <T extends Overlay> T overlay(BaiduMap baiduMap, Class<T> type) {
		for (Overlay o : baiduMap.getOverlays())
			if (type.isInstance(o) && o.isVisible())
				return type.cast(o);
		return null;
	}

	private Intent nextStarted(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	/** Clicks the menu entry with the text, as a tap does, and lets its delayed broadcast reach the map. */
	private static void tap(Activity menu, String label) throws Exception {
		ArrayList<View> found = new ArrayList<View>();
		menu.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	@Test
	public void openingShowsVehicleWithBubbleSummaryAndFence() throws Exception {
		open("861200000000001", "map1201");
		// position: the server's GPS fix converted to the map's coordinates; the raw fix is kept for the address
		assertEquals(39.91, Double.parseDouble(map.mObject.yLat), 1e-6);
		assertTrue(Double.parseDouble(map.mObject.yLon) > 116.4);
		assertAt(baidu(map.mObject.yLat, map.mObject.yLon), map.mCarMarker.getPosition());
		assertAt(map.mCarMarker.getPosition(), map.mBaiduMap.getMapStatus().target);
		// heading 90: the icon, drawn nose up, is turned once, to the east
		Matrix turn = ((ShadowBitmap) Shadow.extract(map.mCarMarker.getIcon().getBitmap())).getCreatedFromMatrix();
		float[] nose = { 0f, -1f };
		turn.mapVectors(nose);
		assertEquals(1f, nose[0], 1e-6);
		assertEquals(0f, nose[1], 1e-6);
		// the bubble, shown over the map
		assertEquals(View.VISIBLE, map.popView.getVisibility());
		assertSame(view(R.id.dingweiMapView), map.popView.getParent());
		assertEquals("京C31201", text(map.popView, R.id.car_name));
		assertTrue(text(map.popView, R.id.car_times_info).startsWith(map.mObject.mRcvTime + ",定位:"));
		assertEquals("速度:36 km/h", text(map.popView, R.id.car_speed_info));
		assertEquals("里程:1000.1Km", text(map.popView, R.id.car_meliage_info));
		assertTrue(text(map.popView, R.id.car_location_info).startsWith("北京市东城区"));
		assertTrue(text(map.popView, R.id.car_location_info).contains(String.format("东经%.5f", Double.parseDouble(map.mObject.yLon))));
		assertEquals(R.drawable.icon_power3, shadowOf(((ImageView) map.popView.findViewById(R.id.iv_power)).getDrawable()).getCreatedFromResId());
		// the summary on top, the fence circle of 300 m around its centre and no alarm
		assertEquals("京C31201 行驶 速度:36km/h", text(map.getWindow().getDecorView(), R.id.CarInfo));
		Circle fence = overlay(map.mBaiduMap, Circle.class);
		assertEquals(300, fence.getRadius());
		assertAt(baidu("39.910000", "116.398000"), fence.getCenter());
		assertNotNull(overlay(map.mBaiduMap, Polyline.class));
		assertEquals(View.GONE, view(R.id.ll_bjview).getVisibility());
	}

	@Test
	public void vehicleInAlarmShowsBannerUntilClosed() throws Exception {
		open("861200000000002", "map1202");
		assertEquals(View.VISIBLE, view(R.id.ll_bjview).getVisibility());
		assertEquals("震动报警", text(map.getWindow().getDecorView(), R.id.tv_baojing));
		assertNull(overlay(map.mBaiduMap, Circle.class));
		view(R.id.iv_baojing_close).performClick();
		assertEquals(View.GONE, view(R.id.ll_bjview).getVisibility());
	}

	@Test
	public void unknownVehicleShowsItsMessage() throws Exception {
		login("861200000000001", "map1201", true);
		// the vehicle last chosen is one the server doesn't know
		RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("cobjectid", "31299").commit();
		map = Robolectric.buildActivity(LocationServiceActivity.class).setup().get();
		waitUntil(() -> ShadowToast.getLatestToast() != null && !map.isFinishing());
		assertEquals("未能获取到车辆位置信息", ShadowToast.getTextOfLatestToast());
		assertNull(map.mCarMarker);
	}
}
