/*
 * Exercises the electronic-fence screens under Robolectric: the list with its BaiduMap circles,
 * adding a fence through a popup, the address search, editing, binding with an alarm type,
 * unbinding and deleting. Apart from the first test, which goes through the real map screen,
 * selectVehicle logs in the fence account and puts an ObjectData into
 * LocationServiceActivity.mObject, and the fence screens, built with empty Intents, take the
 * vehicle from there. Each test uses a different vehicle id. Lists are awaited with waitLoaded,
 * and rows are reached by forcing a measure and layout so their views exist and can be clicked.
 * Server replies are awaited by toast text, and several tests reopen the list to check that a
 * change was stored.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.util.ObjectList;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 15: the fence list, adding, editing, binding and deleting fences (vehicles 31501-31507 of the seed). */
@RunWith(RobolectricTestRunner.class)
public class FenceJobsTest extends ServerTestBase {

	/** Logs in the fence account and makes the vehicle the one the map screen shows. */
	private static void selectVehicle(String id, String lon, String lat) throws Exception {
		// Only the login's effects are used here; the returned Intent is ignored.
		login("fence15", "fence15pw", false);
		ObjectData car = new ObjectData();
		car.mObjectID = id;
		car.mLon = lon;
		car.mLat = lat;
		// Only id, coordinates and mTransType are set; every other ObjectData field keeps its
		// default.
		car.mTransType = "1";
		// Replacing the static mObject is what selects the vehicle for the fence screens built
		// afterwards.
		LocationServiceActivity.mObject = car;
	}

	private static LookElectronicFenceActivity openList(Intent intent) throws Exception {
		// setup() runs the activity through to resume, but the fences arrive later, so the list is
		// returned only once waitLoaded sees a result.
		final LookElectronicFenceActivity list = Robolectric.buildActivity(LookElectronicFenceActivity.class, intent).setup().get();
		waitLoaded(list);
		return list;
	}

	private static void waitLoaded(final LookElectronicFenceActivity list) throws Exception {
		final ListView lv = list.findViewById(R.id.lv_fences);
		final View none = list.findViewById(R.id.tv_nofence);
		// Loaded means either a visible ListView with an adapter or the visible empty-state text;
		// while neither holds, waitUntil keeps polling.
		waitUntil(() -> (lv.getAdapter() != null && lv.getVisibility() == View.VISIBLE) || none.getVisibility() == View.VISIBLE);
	}

	/** The row as the list draws it, attached so that its views can be clicked. */
	private static View row(LookElectronicFenceActivity list, int position) {
		ListView lv = list.findViewById(R.id.lv_fences);
		// A ListView makes its row views only during layout, so an exact 480x800 pass is forced
		// before children are read.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		// getChildAt counts the children on screen, so position matches the adapter position only
		// while the list is scrolled to the top.
		return lv.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static List<Circle> circles(BaiduMap map) {
		List<Circle> circles = new ArrayList<Circle>();
		// Only circles are kept, in the map's overlay order; the tests compare index 0 with the
		// first row's fence.
		for (Overlay o : map.getOverlays())
			if (o instanceof Circle)
				circles.add((Circle) o);
		return circles;
	}

	private static int lines(BaiduMap map) {
		int lines = 0;
		for (Overlay o : map.getOverlays())
			lines += o instanceof Polyline ? 1 : 0;
		return lines;
	}

	private static int count(ListView lv) {
		// A list whose adapter was never set counts as empty instead of throwing.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	@Test
	public void commandMenuOpensListOfFencesDrawnAsCirclesAndTapLinksFenceToCar() throws Exception {
		Intent next = login("860000000015001", "150015", true);
		Activity map = Robolectric.buildActivity(LocationServiceActivity.class, next).setup().get();
		// The test waits until vehicle 31501 is current and its latitude is no longer "0", because
		// the row-tap check below uses the car's position.
		waitUntil(() -> "31501".equals(LocationServiceActivity.mObject.mObjectID) && !"0".equals(LocationServiceActivity.mObject.mLat));
		RightDialogActivity menu = Robolectric.buildActivity(RightDialogActivity.class).setup().get();
		// The menu's fence button is clicked only after isGetOrderStaus turns true.
		waitUntil(() -> menu.isGetOrderStaus);
		clickText(menu.getWindow().getDecorView(), menu.getString(R.string.dzwl));
		// Letting 300 ms of main-looper time pass runs any delayed start; the fence list's start
		// is then read from the map activity, not from the menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent open = shadowOf(map).getNextStartedActivity();
		assertEquals(LookElectronicFenceActivity.class.getName(), open.getComponent().getClassName());

		LookElectronicFenceActivity list = openList(open);
		ListView lv = list.findViewById(R.id.lv_fences);
		// Vehicle 31501 has two fences: the first bound, shown with the cwlbj type, radius and
		// address, and the second unbound, with an empty type label.
		assertEquals(2, count(lv));
		View first = row(list, 0), second = row(list, 1);
		assertEquals("公司停车场", text(first, R.id.tv_name));
		assertEquals("(" + list.getString(R.string.cwlbj) + ")", text(first, R.id.tv_fencetype));
		assertEquals("300米", text(first, R.id.tv_radius));
		assertTrue(text(first, R.id.tv_adress).startsWith("北京市东城区"));
		assertTrue(((CheckBox) first.findViewById(R.id.cb_kaiguan)).isChecked());
		assertEquals("城东仓库", text(second, R.id.tv_name));
		assertEquals("", text(second, R.id.tv_fencetype));
		assertFalse(((CheckBox) second.findViewById(R.id.cb_kaiguan)).isChecked());
		List<Circle> circles = circles(list.mBaiduMap);
		assertEquals(2, circles.size());
		assertEquals(300, circles.get(0).getRadius());
		// The first circle takes the first fence's radius and centre; 1e-6 allows for coordinates
		// parsed from text.
		assertEquals(39.9156, circles.get(0).getCenter().latitude, 1e-6);

		// Tapping a fence draws one line and centres the map halfway between car and fence; for
		// example latitudes 39.9186 and 39.9156 give a centre at 39.9171.
		lv.performItemClick(first, 0, 0);
		assertEquals(1, lines(list.mBaiduMap));
		LatLng car = new LatLng(Double.parseDouble(LocationServiceActivity.mObject.mLat), Double.parseDouble(LocationServiceActivity.mObject.mLon));
		LatLng centre = list.mBaiduMap.getMapStatus().target;
		assertEquals((car.latitude + 39.9156) / 2, centre.latitude, 1e-6);
		assertEquals((car.longitude + 116.4083) / 2, centre.longitude, 1e-6);
	}

	@Test
	public void addFenceFromEmptyListIsCreatedBoundAndListed() throws Exception {
		// Vehicle 31502 has no fences, so the list shows tv_nofence, and tapping that text opens
		// the add screen.
		selectVehicle("31502", "116.398300", "39.918600");
		LookElectronicFenceActivity list = openList(new Intent());
		TextView none = list.findViewById(R.id.tv_nofence);
		assertEquals(View.VISIBLE, none.getVisibility());
		none.performClick();
		Intent toAdd = shadowOf(list).getNextStartedActivity();
		assertEquals(AddElectronicFenceActivity.class.getName(), toAdd.getComponent().getClassName());

		AddElectronicFenceActivity add = Robolectric.buildActivity(AddElectronicFenceActivity.class, toAdd).setup().get();
		// The circle must follow the map's centre at pin time, so moving the map first shows it is
		// not drawn at the car.
		add.mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9201, 116.4002))); // the user pans
		add.findViewById(R.id.iv_tuding).performClick();
		// Each field is looked up in the newest popup, so the pin's popup must still be the latest
		// one shown.
		EditText name = findInPopup(R.id.et_wlname);
		// The default name is 围栏- followed by twelve digits.
		assertTrue(name.getText().toString().matches("围栏-\\d{12}"));
		SeekBar bar = findInPopup(R.id.sb_radius);
		// Progress 6 shows 300 here and progress 0 shows 50 in the edit test; label and preview
		// circle follow the bar without waiting.
		bar.setProgress(6);
		assertEquals("300", ((TextView) findInPopup(R.id.tv_banjing)).getText().toString());
		Circle circle = circles(add.mBaiduMap).get(0);
		assertEquals(300, circle.getRadius());
		assertEquals(39.9201, circle.getCenter().latitude, 1e-9);
		// ll_jwlbj picks the alarm type that the new row later shows as jwlbj.
		findInPopup(R.id.ll_jwlbj).performClick();

		name.setText("");
		// The toast count is taken first so the wait sees a new toast, not one left from earlier.
		final int toasts = ShadowToast.shownToastCount();
		findInPopup(R.id.btn_ok).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("围栏名称不能为空", ShadowToast.getTextOfLatestToast());
		// An empty name is refused and the add screen stays open.
		assertFalse(add.isFinishing());

		name.setText("学校门口");
		findInPopup(R.id.btn_ok).performClick();
		// With a name the fence is created and bound, and the screen finishes with RESULT_OK.
		waitUntil(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		// Results are not passed between separately built activities, so the add screen's result
		// is handed to the list, which then reloads to one visible row.
		shadowOf(list).receiveResult(toAdd, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		final ListView lv = list.findViewById(R.id.lv_fences);
		waitUntil(() -> count(lv) == 1 && lv.getVisibility() == View.VISIBLE);
		View row = row(list, 0);
		assertEquals("学校门口", text(row, R.id.tv_name));
		assertEquals("(" + list.getString(R.string.jwlbj) + ")", text(row, R.id.tv_fencetype));
		assertEquals("300米", text(row, R.id.tv_radius));
		assertEquals(300, circles(list.mBaiduMap).get(0).getRadius());
		assertEquals(39.9201, circles(list.mBaiduMap).get(0).getCenter().latitude, 1e-6);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T findInPopup(int id) {
		// Only the newest popup window is searched; the unchecked cast takes the type of the
		// caller's variable, and a wrong type fails with ClassCastException where the result is
		// assigned.
		return (T) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	/** Clicks the view showing the text (a menu button that has no id). */
	static boolean clickText(View view, String text) {
		// Depth-first over the view tree; buttons are TextViews too, and the first one whose text
		// equals the string exactly is clicked, its performClick result returned.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view.performClick();
		// The search stops only on a child that returned true, so a match whose click returns
		// false lets it go on.
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (clickText(((ViewGroup) view).getChildAt(i), text))
					return true;
		// No match anywhere below this view: nothing was clicked.
		return false;
	}

	@Test
	public void keywordBoxOpensAddressSearchAndShowsTheReturnedName() throws Exception {
		selectVehicle("31502", "116.398300", "39.918600");
		// The add screen is built directly with a userType extra of "1", without going through the
		// list.
		Intent toAdd = new Intent().putExtra("userType", "1");
		AddElectronicFenceActivity add = Robolectric.buildActivity(AddElectronicFenceActivity.class, toAdd).setup().get();
		TextView keyword = add.findViewById(R.id.tv_guangjianzi);
		// The keyword box starts AdressSearchActivity.
		keyword.performClick();
		Intent toSearch = shadowOf(add).getNextStartedActivity();
		assertEquals(AdressSearchActivity.class.getName(), toSearch.getComponent().getClassName());

		AdressSearchActivity search = Robolectric.buildActivity(AdressSearchActivity.class, toSearch).setup().get();
		((EditText) search.findViewById(R.id.et_searchname)).setText("王府井大街");
		// Searching finishes the search screen with result code 4, and the text it returns in the
		// result Intent becomes the keyword box's text.
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(search.isFinishing());
		assertEquals(4, shadowOf(search).getResultCode());
		// The result is delivered by hand with the request Intent, since the two activities are
		// not linked.
		shadowOf(add).receiveResult(toSearch, 4, shadowOf(search).getResultIntent());
		assertEquals("王府井大街", keyword.getText().toString());
	}

	@Test
	public void editFenceChangesNameRadiusAndAlarmType() throws Exception {
		selectVehicle("31503", "116.410500", "39.906400");
		LookElectronicFenceActivity list = openList(new Intent());
		ListView lv = list.findViewById(R.id.lv_fences);
		// The long press is simulated by calling the list's listener directly; it shows the row's
		// ll_controll bar.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 0), 0, 0);
		// The row is fetched again after the long press, because the list draws it anew.
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_controll).getVisibility());
		row.findViewById(R.id.btn_update).performClick();
		// btn_update opens the edit popup filled from the fence.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		EditText name = pop.findViewById(R.id.et_wlname);
		assertEquals("修理厂", name.getText().toString());

		name.setText("");
		pop.findViewById(R.id.btn_ok).performClick();
		// The empty-name check shows wlmcbnwk at once, with no server call.
		assertEquals(list.getString(R.string.wlmcbnwk), ShadowToast.getTextOfLatestToast());

		name.setText("城南修理厂");
		((SeekBar) pop.findViewById(R.id.sb_radius)).setProgress(0);
		assertEquals("50", ((TextView) pop.findViewById(R.id.tv_banjing)).getText().toString());
		pop.findViewById(R.id.ll_jcwlbj).performClick();
		pop.findViewById(R.id.btn_ok).performClick();
		// Success is seen by toast text; the row then shows the new name, type and 50 m radius,
		// and its control bar is hidden again.
		waitUntil(() -> "围栏修改成功".equals(ShadowToast.getTextOfLatestToast()));
		row = row(list, 0);
		assertEquals("城南修理厂", text(row, R.id.tv_name));
		assertEquals("(" + list.getString(R.string.jcwlbj) + ")", text(row, R.id.tv_fencetype));
		assertEquals("50米", text(row, R.id.tv_radius));
		assertEquals(50, circles(list.mBaiduMap).get(0).getRadius());
		assertEquals(View.GONE, row.findViewById(R.id.ll_controll).getVisibility());

		// A new list loads from the server, showing the edit was stored and not only drawn.
		LookElectronicFenceActivity again = openList(new Intent());
		View stored = row(again, 0);
		assertEquals("城南修理厂", text(stored, R.id.tv_name));
		assertEquals("50米", text(stored, R.id.tv_radius));
		assertEquals("(" + list.getString(R.string.jcwlbj) + ")", text(stored, R.id.tv_fencetype));
	}

	/** Long-presses the first row and taps its edit button. */
	private static void clickUpdateOfRow0(LookElectronicFenceActivity list) {
		// The row is laid out again after the long press so that the edit button of the shown
		// control bar is found.
		ListView lv = list.findViewById(R.id.lv_fences);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 0), 0, 0);
		row(list, 0).findViewById(R.id.btn_update).performClick();
	}

	@Test
	public void renamingKeepsARadiusTheBarCannotShow() throws Exception {
		// Vehicle 31507's fence has a radius of 275 m, which no bar step gives; renaming without
		// touching the bar must keep it, in the row and on the server.
		selectVehicle("31507", "116.404300", "39.931500");
		LookElectronicFenceActivity list = openList(new Intent());
		clickUpdateOfRow0(list);
		((EditText) findInPopup(R.id.et_wlname)).setText("北门岗亭");
		findInPopup(R.id.btn_ok).performClick();
		waitUntil(() -> "围栏修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("275米", text(row(list, 0), R.id.tv_radius));
		assertEquals("275米", text(row(openList(new Intent()), 0), R.id.tv_radius));
	}

	@Test
	public void switchBindsWithChosenAlarmTypeAndUnbindsAfterConfirming() throws Exception {
		selectVehicle("31504", "116.392800", "39.912700");
		LookElectronicFenceActivity list = openList(new Intent());
		// Vehicle 31504's fence starts unbound.
		CheckBox box = row(list, 0).findViewById(R.id.cb_kaiguan);
		assertFalse(box.isChecked());

		// Checking the box asks for an alarm type in a list titled wlopenmessage; item 2 is the
		// type shown afterwards as jcwlbj.
		box.performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.wlopenmessage), shadowOf(choose).getTitle().toString());
		shadowOf(choose).clickOnItem(2);
		waitUntil(() -> "围栏绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		View row = row(list, 0);
		assertTrue(((CheckBox) row.findViewById(R.id.cb_kaiguan)).isChecked());
		assertEquals("(" + list.getString(R.string.jcwlbj) + ")", text(row, R.id.tv_fencetype));

		// The box is taken again from the redrawn row, as the earlier one may no longer be in the
		// list.
		box = row.findViewById(R.id.cb_kaiguan);
		box.performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.wlclosemessage), shadowOf(confirm).getMessage().toString());
		// Unbinding asks only for a confirmation; afterwards the box is clear and the type label
		// empty, in a freshly loaded list too.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "围栏解除绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		row = row(list, 0);
		assertFalse(((CheckBox) row.findViewById(R.id.cb_kaiguan)).isChecked());
		assertEquals("", text(row, R.id.tv_fencetype));
		assertEquals("", text(row(openList(new Intent()), 0), R.id.tv_fencetype));
	}

	@Test
	public void refusedBindPutsTheSwitchBack() throws Exception {
		// Vehicle 31505's fence starts bound.
		selectVehicle("31505", "116.415200", "39.921300");
		LookElectronicFenceActivity list = openList(new Intent());
		CheckBox box = row(list, 0).findViewById(R.id.cb_kaiguan);
		assertTrue(box.isChecked());
		box.performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The click has already unchecked the box, so declining must make the screen check it
		// again.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(box.isChecked());

		// another phone deletes the fence meanwhile
		final String[] reason = new String[1];
		// The delete runs on its own thread and is joined before the next click, so the fence is
		// gone when the unbind is sent; the array carries the reason out of the lambda.
		Thread other = new Thread(() -> reason[0] = ObjectList.deleteFence("1", "1505").getString("Reason"));
		other.start();
		other.join();
		assertEquals("围栏删除成功", reason[0]);
		// Confirming the unbind now fails with 围栏不存在, and the box must stay checked.
		box.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "围栏不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_kaiguan)).isChecked());

		// deleting it is refused too: the row stays, its switch as it was
		final int toasts = ShadowToast.shownToastCount();
		// The toast count was taken before the delete so the wait sees the new toast.
		ListView lv = list.findViewById(R.id.lv_fences);
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 0), 0, 0);
		View row = row(list, 0);
		row.findViewById(R.id.btn_delete).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("围栏不存在", ShadowToast.getTextOfLatestToast());
		// A refused delete keeps the single row and its checked switch.
		assertEquals(1, count(lv));
		assertTrue(((CheckBox) row.findViewById(R.id.cb_kaiguan)).isChecked());
	}

	@Test
	public void deleteFenceLeavesListAndMap() throws Exception {
		// Vehicle 31506 has two fences; tapping the first draws its line, and deleting it must
		// remove its row, its circle and the line, leaving the 120 m fence.
		selectVehicle("31506", "116.386900", "39.924100");
		LookElectronicFenceActivity list = openList(new Intent());
		ListView lv = list.findViewById(R.id.lv_fences);
		assertEquals(2, count(lv));
		assertEquals(2, circles(list.mBaiduMap).size());
		lv.performItemClick(row(list, 0), 0, 0);
		assertEquals(1, lines(list.mBaiduMap));

		lv.getOnItemLongClickListener().onItemLongClick(lv, row(list, 0), 0, 0);
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		waitUntil(() -> "围栏删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(lv));
		assertEquals("西门", text(row(list, 0), R.id.tv_name));
		List<Circle> left = circles(list.mBaiduMap);
		assertEquals(1, left.size());
		assertEquals(120, left.get(0).getRadius());
		assertEquals(0, lines(list.mBaiduMap));
		// A new list from the server must also hold one fence.
		assertEquals(1, count(openList(new Intent()).findViewById(R.id.lv_fences)));
	}
}
