/*
 * Drives the map, track playback and trip-record screens under Robolectric for one parked car,
 * logged in through its device, against the server that ServerTestBase provides. Most tests start
 * from openMap, which waits until the static LocationServiceActivity.mObject holds the car.
 * leftMenu then taps a menu entry, and started takes the Intent that screen launched so the test
 * can build the next activity from it. Loads finish on other threads, so each test polls its
 * condition with waitUntil instead of asserting right away. The PlayBacTarckMarker tests set that
 * class's static mLat, mLon and newPos themselves, because those values outlive a single call.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.prilalio.posonline.baidu.util.PlayBacTarckMarker;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Track playback and trip records (issue 13), with the parked car 31301 and its two trips today. */
@RunWith(RobolectricTestRunner.class)
public class TripJobsTest extends ServerTestBase {

	/**
	 * Computed once, when the class loads, in the yyyy-MM-dd form that LocalDate.toString gives;
	 * the tests use it both to build request times and to match the dates the screens show.
	 */
	private static final String TODAY = LocalDate.now().toString();

	@Test
	public void playbackFromTheLeftMenuDrawsAndPlaysTheChosenRange() throws Exception {
		LocationServiceActivity map = openMap();
		leftMenu(map, "轨迹查询");
		// Looks through every dialog shown so far and keeps the last one that holds the range OK
		// button; the menu tap is expected to have opened exactly that dialog.
		Dialog range = null;
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.findViewById(R.id.InputTimeOk) != null)
				range = d;
		assertNotNull(range);
		((EditText) range.findViewById(R.id.InputSDate)).setText(TODAY);
		((EditText) range.findViewById(R.id.InputSTime)).setText("09:30:00");
		((Spinner) range.findViewById(R.id.SelectTime)).setSelection(1);
		((Spinner) range.findViewById(R.id.SelectSpeed)).setSelection(0);
		range.findViewById(R.id.InputTimeOk).performClick();
		// The first PlayBackTrackActivity launch the map made; launches of other classes that come
		// before it are used up and dropped.
		Intent intent = started(map, PlayBackTrackActivity.class);
		assertEquals("31301", intent.getStringExtra("ObjectId"));
		assertEquals(TODAY + "_07:30:00", intent.getStringExtra("sTime"));
		assertEquals(-1, intent.getIntExtra("Zero", 0));

		// setup takes the activity through create, start and resume, so the track request is
		// already under way when this returns.
		final PlayBackTrackActivity play = Robolectric.buildActivity(PlayBackTrackActivity.class, intent).setup().get();
		// The info panel turns visible only once the points have loaded and the first one is
		// shown.
		waitUntil(() -> play.popView.getVisibility() == View.VISIBLE);
		BaiduMap baiduMap = ((MapView) play.findViewById(R.id.playbackMapView)).getMap();
		Marker car = null;
		int lines = 0;
		// Any Marker overlay is taken as the car, the last one found if there are several, while
		// Polylines are counted: the whole range has to be drawn as a single line.
		for (Overlay o : baiduMap.getOverlays()) {
			if (o instanceof Marker)
				car = (Marker) o;
			lines += o instanceof Polyline ? 1 : 0;
		}
		assertEquals(1, lines);
		final SeekBar progress = (SeekBar) play.findViewById(R.id.seekbar);
		// Eight points give progress indexes 0 to 7, and the label shows index plus one over the
		// count: 【1/8】 at 0, 【3/8】 at progress 2.
		assertEquals(7, progress.getMax());
		assertEquals("【1/8】", play.tv_huifangjindu.getText().toString());
		assertEquals(TODAY + " 08:00:00", play.car_times.getText().toString());
		assertEquals("京C13011", play.car_name.getText().toString());
		// Kept so the test can later check that the marker moved north and that stop puts it back
		// exactly.
		double startLat = car.getPosition().latitude;

		play.findViewById(R.id.btn_sudu).performClick();
		play.findViewById(R.id.start).performClick();
		waitUntil(() -> progress.getProgress() == 2);
		// Pressed once progress reaches 2, so the readings asserted next belong to the third point
		// and still match the label.
		play.findViewById(R.id.post).performClick();
		assertEquals("【3/8】", play.tv_huifangjindu.getText().toString());
		assertTrue(play.tv_sudu.getText().toString().startsWith("速度:45 km/h"));
		assertEquals("定位:[GPS]", play.tv_gpsflag.getText().toString());
		assertTrue(car.getPosition().latitude > startLat);

		play.cb_isOpenAdress.performClick();
		waitUntil(() -> play.tv_adress.getText().toString().startsWith("北京市"));
		// named from the point's raw fix, as the trip list names it
		assertTrue(play.tv_adress.getText().toString().endsWith("（北纬39.91300，东经116.40000）"));

		// A second press of start goes on from the paused point and runs through to index 7, the
		// last one.
		play.findViewById(R.id.start).performClick();
		waitUntil(() -> progress.getProgress() == 7);
		assertEquals("【8/8】", play.tv_huifangjindu.getText().toString());
		// Stop rewinds both the seek bar and the car marker to the first point, which is checked
		// to within 1e-9 degrees.
		play.findViewById(R.id.stop).performClick();
		assertEquals(0, progress.getProgress());
		assertEquals(startLat, car.getPosition().latitude, 1e-9);
	}

	@Test
	public void playbackOfARangeWithoutPointsSaysSo() throws Exception {
		PlayBackTrackActivity play = playbackWithoutPoints();
		// The toast says the range holds no track data, and the info panel is never made visible.
		assertEquals("该时间段内没有轨迹数据", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, play.popView.getVisibility());
	}

	@Test
	public void playbackLooksTheAddressUpAgainWhenOnlyTheLongitudeChanged() throws Exception {
		final PlayBackTrackActivity play = playbackWithoutPoints();
		// Thirteen fields per point: the name at 0, the speed at 4, the shown longitude and
		// latitude at 5 and 6, the progress at 7, the positioning flag at 9, and the raw fix
		// longitude and latitude at 11 and 12.
		String[] point = { "京C13011", "", "", "", "0 km/h", "116.41", "39.92", "1/1", "1.0", "[GPS]", "0", "116.40", "39.91" };
		// Only the activity and the point are passed; the other arguments stay null, which is
		// enough for update and showInfo.
		PlayBacTarckMarker marker = new PlayBacTarckMarker(null, null, play, point, null);
		play.cb_isOpenAdress.setChecked(true);
		for (int i = 0; i < 2; i++) {
			// the address in hand is of a point west of this one, on its latitude
			PlayBacTarckMarker.mLat = 39.92;
			// The statics are set again on every pass, because the first lookup replaces them with
			// the new point's position and address.
			PlayBacTarckMarker.mLon = 116.40;
			PlayBacTarckMarker.newPos = "北京市西城区";
			// The first pass goes through update and the second through showInfo, so both paths
			// have to skip the cached address when the longitude differs (116.40 against 116.41).
			if (i == 0)
				marker.update(point, true);
			else
				marker.showInfo();
			// Checked right after the call returns: the stale district must never be shown, even
			// for a moment, before the new lookup answers.
			assertFalse(play.tv_adress.getText().toString().startsWith("北京市西城区"));
			waitUntil(() -> play.tv_adress.getText().toString().startsWith("北京市东城区"));
		}
	}

	@Test
	public void playbackOfAPointWithoutCoordinatesShowsIt() throws Exception {
		PlayBackTrackActivity play = playbackWithoutPoints();
		// Every coordinate field is empty; update and showInfo must still return and fill in the
		// name.
		String[] point = { "京C13011", "", "", "", "0 km/h", "", "", "1/1", "1.0", "[GPS]", "0", "", "" };
		PlayBacTarckMarker marker = new PlayBacTarckMarker(null, null, play, point, null);
		marker.update(point, true);
		marker.showInfo();
		assertEquals("京C13011", play.car_name.getText().toString());
	}

	@Test
	public void playbackShowsTheCoordinatesOfAPointWithoutAnAddress() throws Exception {
		final PlayBackTrackActivity play = playbackWithoutPoints();
		// no raw fix to look the address up from
		String[] point = { "京C13011", "", "", "", "0 km/h", "116.41", "39.92", "1/1", "1.0", "[GPS]", "0", "", "" };
		PlayBacTarckMarker.newPos = "";
		play.cb_isOpenAdress.setChecked(true);
		new PlayBacTarckMarker(null, null, play, point, null).update(point, true);
		waitUntil(() -> play.tv_adress.getVisibility() == View.VISIBLE);
		// With no cached address and no raw fix to look one up from, the field shows the point's
		// shown longitude and latitude (fields 5 and 6), in that order.
		assertEquals("坐标:116.41,39.92", play.tv_adress.getText().toString());
	}

	/** The playback of a range in which the parked car has no points, once it has loaded. */
	private static PlayBackTrackActivity playbackWithoutPoints() throws Exception {
		Intent intent = new Intent(PosOnlineApp.pThis, PlayBackTrackActivity.class).putExtra("ObjectId", "31301")
				.putExtra("sTime", TODAY + "_05:00:00").putExtra("eTime", TODAY + "_06:00:00").putExtra("Zero", 0);
		PlayBackTrackActivity play = Robolectric.buildActivity(PlayBackTrackActivity.class, intent).setup().get();
		// The load always ends in a toast, either the no-data message or another one, so the first
		// toast marks the moment the activity is ready.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return play;
	}

	@Test
	public void tripRecordsOfADayWithAddressesDaysAndPlaybackOfATrip() throws Exception {
		LocationServiceActivity map = openMap();
		leftMenu(map, "行车记录");
		final MyXSJLActivity trips = Robolectric.buildActivity(MyXSJLActivity.class, started(map, MyXSJLActivity.class)).setup().get();
		final ListView list = (ListView) trips.findViewById(R.id.lv_xcjl);
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());
		final View newest = list.getAdapter().getView(0, null, list);
		// Rows come newest first. The 57-minute stop is the gap between the older trip's end at
		// 08:03 and this trip's start at 09:00.
		assertEquals("09:00 09:03 0:03H 1.4KM 28.3Km/h 0.13L 8.98L/100Km 停留57分钟", texts(newest, R.id.tv_stime, R.id.tv_etime,
				R.id.tv_xchs, R.id.tv_xclc, R.id.tv_xcpjsd, R.id.tv_xcyh, R.id.tv_xcbglyh, R.id.tv_tldj));
		// The older trip has no earlier trip that day, so there is no stop before it.
		assertEquals("08:00 08:03 无停留时间", texts(list.getAdapter().getView(1, null, list), R.id.tv_stime, R.id.tv_etime, R.id.tv_tldj));
		// Day totals taken from the screen itself: 0:03 plus 0:03 of driving gives 0:06H.
		assertEquals("0:06H 3.1Km 0.28L 8.99L/100Km 30.7Km/h", texts(trips.getWindow().getDecorView(), R.id.tv_hs, R.id.tv_lc, R.id.tv_zyh,
				R.id.tv_bglyh, R.id.tv_pjsd));
		// The addresses fill in after the rows appear, so a freshly built row view is polled until
		// both start and end are resolved.
		waitUntil(() -> texts(list.getAdapter().getView(0, null, list), R.id.tv_sadress, R.id.tv_eadress).matches("北京市.* 北京市.*"));

		// Steps back one day. Yesterday has no trips, so the list is hidden, the totals fall back
		// to "--", and the progress text says so next to the date.
		trips.findViewById(R.id.btn_left).performClick();
		waitUntil(() -> list.getVisibility() == View.GONE && "--".equals(texts(trips.getWindow().getDecorView(), R.id.tv_hs)));
		assertEquals(LocalDate.now().minusDays(1).toString() + " 暂无行驶记录",
				texts(trips.getWindow().getDecorView(), R.id.tv_time, R.id.tv_loadprogress));
		trips.findViewById(R.id.btn_right).performClick();
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		// Today is now showing, and one more step forward is refused with a toast; the shown date
		// does not change.
		trips.findViewById(R.id.btn_right).performClick();
		assertEquals("您选择的日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals(TODAY, texts(trips.getWindow().getDecorView(), R.id.tv_time));

		View row = list.getAdapter().getView(0, null, list);
		// Row 0 is the 09:00–09:03 trip. Its playback carries isHuiFang and start and end times to
		// the minute.
		list.performItemClick(row, 0, 0);
		Intent intent = started(trips, PlayBackTrackActivity.class);
		assertTrue(intent.getBooleanExtra("isHuiFang", false));
		assertEquals("31301 " + TODAY + "_09:00 " + TODAY + "_09:03",
				intent.getStringExtra("ObjectId") + " " + intent.getStringExtra("sTime") + " " + intent.getStringExtra("eTime"));
		final PlayBackTrackActivity play = Robolectric.buildActivity(PlayBackTrackActivity.class, intent).setup().get();
		waitUntil(() -> play.popView.getVisibility() == View.VISIBLE);
		// That trip holds four points, so playback counts to four and starts at 09:00:00.
		assertEquals("【1/4】", play.tv_huifangjindu.getText().toString());
		assertEquals(TODAY + " 09:00:00", play.car_times.getText().toString());
	}

	@Test
	public void tripRecordsLeftBeforeTheirSummaryShowsClose() throws Exception {
		openMap();
		ActivityController<MyXSJLActivity> controller = Robolectric.buildActivity(MyXSJLActivity.class, new Intent().putExtra("ismain", true))
				.create().start().resume();
		Field load = MyXSJLActivity.class.getDeclaredField("getXSJLThread");
		load.setAccessible(true);
		((Thread) load.get(controller.get())).join(); // the records are read; their summary waits on the main thread
		// The activity is torn down while the summary is still queued; the idle call then runs it
		// against a destroyed screen, and the test passes as long as nothing throws.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tripRecordsRefuseAFutureDateFromThePicker() throws Exception {
		final MyXSJLActivity trips = Robolectric.buildActivity(MyXSJLActivity.class, new Intent().putExtra("ismain", true)).setup().get();
		trips.findViewById(R.id.tv_time).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// DatePicker months count from zero, so one is subtracted from LocalDate's month.
		picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the positive button posted, so that the refusal toast exists before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您选择的日期不能大于当前日期", ShadowToast.getTextOfLatestToast());
		assertEquals(TODAY, texts(trips.getWindow().getDecorView(), R.id.tv_time));
	}

	@Test
	public void tripRecordsWithoutAVehicleSaySo() {
		// With no current vehicle, the trip screen stops at the toast instead of loading.
		LocationServiceActivity.mObject = null;
		Robolectric.buildActivity(MyXSJLActivity.class, new Intent().putExtra("ismain", true)).setup();
		assertEquals("未能获取到车辆信息", ShadowToast.getTextOfLatestToast());
	}

	/** Logs the parked car's device in; its map screen, once the car is loaded. */
	private static LocationServiceActivity openMap() throws Exception {
		// Device id and password of the parked car's device; the returned Intent is the one the
		// login screen would start next.
		Intent next = login("860000000013011", "trip1301", true);
		LocationServiceActivity map = Robolectric.buildActivity(LocationServiceActivity.class, next).setup().get();
		// Waits for the car's name as well as for a non-null object, so a vehicle left over from
		// another test does not count.
		waitUntil(() -> LocationServiceActivity.mObject != null && "京C13011".equals(LocationServiceActivity.mObject.mObjectName));
		return map;
	}

	/** Opens the map's left menu and taps the entry with that text; the menu broadcasts to the map. */
	private static void leftMenu(LocationServiceActivity map, String entry) throws Exception {
		map.findViewById(R.id.btn_menu).performClick();
		Activity menu = Robolectric.buildActivity(LeftDialogActivity.class, started(map, LeftDialogActivity.class)).setup().get();
		Button button = find(menu.getWindow().getDecorView(), entry);
		button.performClick();
		// The menu closes itself after the tap; the half second of main-looper time then lets the
		// map handle the menu's broadcast and whatever it schedules within that time.
		waitUntil(() -> menu.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Depth-first search in child order that returns the first Button whose text equals the entry,
	 * or null when no view in the tree has it.
	 */
	private static Button find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = find(((ViewGroup) view).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** The next activity of that class the screen started. */
	private static Intent started(Activity activity, Class<?> cls) throws Exception {
		// Drains the started intents in order. Those of other classes are used up, so a later call
		// cannot see them.
		for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity())
			if (cls.getName().equals(i.getComponent().getClassName()))
				return i;
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	/**
	 * Joins each id's TextView text with single spaces, in the order given; every id must be a
	 * TextView inside the view.
	 */
	private static String texts(View view, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids)
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) view.findViewById(id)).getText());
		return sb.toString();
	}
}
