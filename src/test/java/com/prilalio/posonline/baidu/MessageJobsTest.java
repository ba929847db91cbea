package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The message jobs against the stand-in's seed section "-- Messages --": account msgadmin (vehicle
 * 31001, read only here), account msgnocar (no vehicle), devices of 31003 (the map's way through
 * the box, marks its fence alarms read) and 31004 (the alarm lists, reads and deletes).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest extends ServerTestBase {

	/**
	 * mObject and isLoadSuccess are statics that outlive a test. Clear the open vehicle so no test
	 * sees the last one's. Start isLoadSuccess at true so waits that need it don't stall before
	 * any load runs.
	 */
	@Before
	public void noVehicleOpened() {
		LocationServiceActivity.mObject = null;
		MessageBoxActivity.isLoadSuccess = true;
	}

	@After
	public void closeVehicle() {
		// A vehicle left here would reach the next test class, which may read the same static.
		LocationServiceActivity.mObject = null;
	}

	@Test
	public void mapBadgeLeftMenuBoxAndFenceListMarkRead() throws Exception {
		Intent next = login("860000000031003", "msg31003", true);
		ActivityController<LocationServiceActivity> mapController = Robolectric.buildActivity(LocationServiceActivity.class, next).setup();
		LocationServiceActivity map = mapController.get();
		View mapBadge = map.findViewById(R.id.iv_messagenum);
		// The count arrives asynchronously. The badge turning visible means the map has the count
		// that the menu receives below.
		waitUntil(() -> mapBadge.getVisibility() == View.VISIBLE);

		// the left menu shows the count and opens the box for a result
		map.findViewById(R.id.btn_menu).performClick();
		Intent menuIntent = shadowOf(map).getNextStartedActivity();
		assertEquals(2, menuIntent.getIntExtra("UnreadMsgCount", 0));
		LeftDialogActivity menu = Robolectric.buildActivity(LeftDialogActivity.class, menuIntent).setup().get();
		View menuBadge = menu.findViewById(R.id.iv_messagenum);
		assertEquals(View.VISIBLE, menuBadge.getVisibility());
		((ViewGroup) menuBadge.getParent()).getChildAt(0).performClick();
		IntentForResult[] started = new IntentForResult[1];
		// Other activities may be started for a result first, so keep taking them until the box's
		// start turns up. The one-element array carries the match out of the lambda.
		waitUntil(() -> (started[0] = shadowOf(map).getNextStartedActivityForResult()) != null
				&& started[0].intent.getComponent().getClassName().equals(MessageBoxActivity.class.getName()));
		IntentForResult boxStart = started[0];
		// receiveResult below replays this intent, so the map gets back the request it started.
		assertEquals(800, boxStart.requestCode);

		// fence 2 unread, alarm and system none
		ActivityController<MessageBoxActivity> boxController = Robolectric.buildActivity(MessageBoxActivity.class, boxStart.intent).setup();
		MessageBoxActivity box = boxController.get();
		// The count alone can show before the load has finished. isLoadSuccess turns true only
		// once it has.
		waitUntil(() -> box.AreaMsg == 2 && MessageBoxActivity.isLoadSuccess);
		ListView types = (ListView) box.findViewById(R.id.lv_type);
		// Rows exist as children only after a layout pass, and getChildAt needs them.
		settle();
		assertEquals(View.VISIBLE, types.getChildAt(0).findViewById(R.id.image_num).getVisibility());
		assertEquals(View.GONE, types.getChildAt(1).findViewById(R.id.image_num).getVisibility());
		assertEquals(View.GONE, types.getChildAt(2).findViewById(R.id.image_num).getVisibility());

		// the fence row opens the fence list, whose unread rows are marked read on loading
		MessageBoxActivity.isLoadSuccess = false;
		types.performItemClick(types.getChildAt(0), 0, 0);
		Intent listIntent = shadowOf(box).getNextStartedActivity();
		assertEquals(MessageBoxInfoActivity.class.getName(), listIntent.getComponent().getClassName());
		// Type 1 is the fence list. The alarm list further down is type 2, with another title.
		assertEquals(1, listIntent.getIntExtra("type", 0));
		MessageBoxInfoActivity list = Robolectric.buildActivity(MessageBoxInfoActivity.class, listIntent).setup().get();
		assertEquals(list.getString(R.string.wwjl), ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		ListView wd = pageList(list, 0);
		waitUntil(() -> rows(wd) != null && MessageBoxActivity.isLoadSuccess);
		assertEquals(2, rows(wd).getCount());
		View row = rows(wd).getView(0, null, wd);
		assertEquals("进围栏报警", text(row, R.id.tv_type));
		assertEquals("京C31003", text(row, R.id.tv_name));
		assertEquals("驶入围栏\"仓库\"", text(row, R.id.tv_reason));
		assertTrue(text(row, R.id.tv_adress).startsWith("北京市东城区"));
		// Only the format is fixed; the seed's times vary.
		assertTrue(text(row, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// back in the box the fence count has dropped; leaving it refreshes the map's badge
		list.findViewById(R.id.iv_return).performClick();
		// The box reloads its counts on resume. A pause and resume stands in for coming back from
		// the list.
		boxController.pause().resume();
		waitUntil(() -> box.AreaMsg == 0 && MessageBoxActivity.isLoadSuccess);
		settle();
		assertEquals(View.GONE, types.getChildAt(0).findViewById(R.id.image_num).getVisibility());
		box.findViewById(R.id.iv_return).performClick();
		assertTrue(box.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(box).getResultCode());
		// The finished box's result is not delivered by itself, so it is handed to the map here.
		shadowOf(map).receiveResult(boxStart.intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
		waitUntil(() -> mapBadge.getVisibility() == View.GONE);
		mapController.pause().stop().destroy();
	}

	@Test
	public void homeOpensBoxAndListsOnSavedVehicleAndShowsBadgeOnReturn() throws Exception {
		Intent next = login("msgadmin", "msg10pwd", false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		home.findViewById(R.id.rl_my_msg).performClick();
		Intent boxIntent = shadowOf(home).getNextStartedActivity();
		assertEquals(MessageBoxActivity.class.getName(), boxIntent.getComponent().getClassName());

		// no vehicle opened yet: the counts are the saved vehicle's (31001), alarms less fence alarms
		MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, boxIntent).setup().get();
		waitUntil(() -> box.SysMsg == 1 && MessageBoxActivity.isLoadSuccess);
		assertEquals(1, box.AreaMsg);
		assertEquals(3, box.AlarmMsg);

		// its fence row lists the saved vehicle's unread fence alarm and marks it read
		ListView types = (ListView) box.findViewById(R.id.lv_type);
		settle();
		// Same reason as in the first test: only the list's load may set it true again.
		MessageBoxActivity.isLoadSuccess = false;
		types.performItemClick(types.getChildAt(0), 0, 0);
		MessageBoxInfoActivity list = Robolectric.buildActivity(MessageBoxInfoActivity.class, shadowOf(box).getNextStartedActivity()).setup().get();
		ListView wd = pageList(list, 0);
		waitUntil(() -> rows(wd) != null && MessageBoxActivity.isLoadSuccess);
		assertEquals(1, rows(wd).getCount());
		assertEquals("京C31001", text(rows(wd).getView(0, null, wd), R.id.tv_name));
		list.findViewById(R.id.iv_return).performClick();

		// coming back shows the account's unread total on HomeActivity, less the fence alarm read
		box.findViewById(R.id.iv_return).performClick();
		TextView badge = (TextView) home.findViewById(R.id.tv_msg_count);
		// The badge may show before the new total arrives, so wait for the text too. The read
		// fence alarm is already gone from the 4.
		waitUntil(() -> badge.getVisibility() == View.VISIBLE && "4".equals(badge.getText().toString()));
	}

	@Test
	public void accountWithoutVehicleGetsDialogInsteadOfBox() throws Exception {
		Intent next = login("msgnocar", "nocar10", false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// the unread total is asked after the dashboard loads (issue 9's call); asked here directly
		home.regetMessageTotal();
		// bundlex is set once the total has answered. The click below depends on it.
		waitUntil(() -> home.bundlex != null);
		settle();
		home.findViewById(R.id.rl_my_msg).performClick();
		// Null means nothing was started. The dialog replaces the box.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("该账号下没有所属车辆，暂时无法使用消息箱！",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, home.findViewById(R.id.tv_msg_count).getVisibility());
	}

	@Test
	public void alarmListReadTabPagesRefreshesAndDeletes() throws Exception {
		// No map screen is built here. openVehicle sets the static vehicle the list reads.
		login("860000000031004", "msg31004", true);
		openVehicle("31004");
		MessageBoxActivity.isLoadSuccess = false;
		MessageBoxInfoActivity list = Robolectric.buildActivity(MessageBoxInfoActivity.class,
				new Intent(PosOnlineApp.pThis, MessageBoxInfoActivity.class).putExtra("type", 2)).setup().get();
		assertEquals(list.getString(R.string.bjjl), ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		// the unread tab: the one unread alarm, marked read on loading
		ListView wd = pageList(list, 0);
		waitUntil(() -> rows(wd) != null && MessageBoxActivity.isLoadSuccess);
		assertEquals(1, rows(wd).getCount());
		assertEquals("低电量报警", text(rows(wd).getView(0, null, wd), R.id.tv_type));

		// the read tab: 24 rows, 10 a page, the next page by scrolling to the end, the last by the footer
		list.findViewById(R.id.text2).performClick();
		ListView yd = pageList(list, 1);
		waitUntil(() -> rows(yd) != null);
		// The first page: 10 of the read tab's 24 rows.
		assertEquals(10, rows(yd).getCount());
		assertEquals("低电量报警", text(rows(yd).getView(0, null, yd), R.id.tv_type));
		// The footer is the paging footer. rows() leaves it out of the counts.
		assertEquals(1, yd.getFooterViewsCount());
		// Resting at the end loads the next page: 10 to 20.
		scrollToEnd(yd);
		waitUntil(() -> rows(yd).getCount() == 20);
		assertEquals(View.VISIBLE, list.ybt.getVisibility());
		// The last 4 come only through the footer's button: 20 to 24.
		list.ybt.performClick();
		waitUntil(() -> rows(yd).getCount() == 24);

		// pull-to-refresh starts again from the first page
		for (int i = 0; i < 20 && yd.getFirstVisiblePosition() > 0; i++) {
			yd.scrollListBy(-yd.getHeight());
			settle();
		}
		pull(yd);
		waitUntil(() -> rows(yd).getCount() == 10);

		// a long press deletes a row after a confirm
		settle();
		// The times tell rows apart. After the delete, the former second row must come first.
		String second = text(rows(yd).getView(1, null, yd), R.id.tv_time);
		// The pull header is a child too, so the first row is found by its time field.
		firstRow(yd).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否删除该条记录？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 10 to 9.
		waitUntil(() -> rows(yd).getCount() == 9);
		assertEquals(second, text(rows(yd).getView(0, null, yd), R.id.tv_time));
	}

	@Test
	public void alarmsRealTimeAndHistoryPages() throws Exception {
		login("msgadmin", "msg10pwd", false);
		openVehicle("31001");
		BaoJingActivity alarms = Robolectric.buildActivity(BaoJingActivity.class).setup().get();
		// real time: the last day's alarms, newest first
		ListView now = (ListView) alarms.findViewById(R.id.lv_ssbjList);
		waitUntil(() -> now.getAdapter() != null);
		assertEquals(4, now.getAdapter().getCount());
		View first = now.getAdapter().getView(0, null, now);
		assertEquals("京C31001", text(first, R.id.tv_objectname));
		assertEquals("出围栏报警", text(first, R.id.tv_type));
		assertTrue(text(first, R.id.tv_content).startsWith("驶出围栏\"公司\"，北京市"));

		// history: 13 alarms, 10 a page, the rest on scrolling to the end
		alarms.findViewById(R.id.btn_lsbj).performClick();
		ListView history = (ListView) alarms.findViewById(R.id.lv_ObjectList);
		waitUntil(() -> rows(history) != null);
		assertEquals(View.VISIBLE, history.getVisibility());
		assertEquals(10, rows(history).getCount());
		assertEquals(1, history.getFooterViewsCount());
		scrollToEnd(history);
		waitUntil(() -> rows(history).getCount() == 13);
		assertEquals("震动报警", text(rows(history).getView(12, null, history), R.id.tv_type));
	}

	@Test
	public void alarmHistoryAsksAgainForAFailedPageAndPagesOnAfterTheTabsSwitch() throws Exception {
		login("msgadmin", "msg10pwd", false);
		openVehicle("31001");
		BaoJingActivity alarms = Robolectric.buildActivity(BaoJingActivity.class).setup().get();
		ListView now = (ListView) alarms.findViewById(R.id.lv_ssbjList);
		waitUntil(() -> now.getAdapter() != null);
		alarms.findViewById(R.id.btn_lsbj).performClick();
		ListView history = (ListView) alarms.findViewById(R.id.lv_ObjectList);
		waitUntil(() -> rows(history) != null);
		// the second page fails once; the next scroll to the end asks for it again
		failedConnection(() -> scrollToEnd(history));
		scrollToEnd(history);
		waitUntil(() -> rows(history).getCount() == 13);

		// back from the real-time tab the first page shows, and the second page comes again
		alarms.findViewById(R.id.btn_ssbj).performClick();
		alarms.findViewById(R.id.btn_lsbj).performClick();
		assertEquals(10, rows(history).getCount());
		assertEquals(1, history.getFooterViewsCount());
		scrollToEnd(history);
		waitUntil(() -> rows(history).getCount() == 13);
	}

	@Test
	public void aFailedRefreshOfTheReadTabKeepsTheTabs() throws Exception {
		login("860000000031003", "msg31003", true);
		openVehicle("31003");
		MessageBoxInfoActivity list = Robolectric.buildActivity(MessageBoxInfoActivity.class,
				new Intent(PosOnlineApp.pThis, MessageBoxInfoActivity.class).putExtra("type", 2)).setup().get();
		ListView wd = pageList(list, 0);
		waitUntil(() -> rows(wd) != null);
		list.findViewById(R.id.text2).performClick();
		ListView yd = pageList(list, 1);
		waitUntil(() -> rows(yd) != null);
		// A failed pull must not hide the pager and its tabs.
		failedConnection(() -> pull(yd));
		assertEquals(View.VISIBLE, list.findViewById(R.id.vPager).getVisibility());
	}

	@Test
	public void failedLoadsShowServersReason() throws Exception {
		// a vehicle of another hold: the alarm screen and the message list show the server's reason
		login("msgadmin", "msg10pwd", false);
		// 31003 belongs to another account. The server refuses it with this reason.
		openVehicle("31003");
		Robolectric.buildActivity(BaoJingActivity.class).setup();
		waitUntil(() -> "无权查看该车辆".equals(ShadowToast.getTextOfLatestToast()));

		// Clearing the earlier toast keeps the next wait from passing on it.
		ShadowToast.reset();
		Robolectric.buildActivity(MessageBoxInfoActivity.class,
				new Intent(PosOnlineApp.pThis, MessageBoxInfoActivity.class).putExtra("type", 1)).setup();
		waitUntil(() -> "无权查看该车辆".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void messageSwitchesLoadChangeSaveAndReadBack() throws Exception {
		login("msgadmin", "msg10pwd", false);
		MessageReminderSwitchActivity screen = Robolectric.buildActivity(MessageReminderSwitchActivity.class).setup().get();
		ListView rows = (ListView) screen.findViewById(R.id.lv_message);
		// rows show off until the status arrives; the seed has start (row 0) on, OBD (row 2) and 4S (row 7) off
		waitUntil(() -> switchOf(rows, 0).isSwitchOn());
		assertFalse(switchOf(rows, 2).isSwitchOn());
		assertEquals(10, rows.getAdapter().getCount());
		assertFalse(switchOf(rows, 7).isSwitchOn());
		// Taken as it is, so the check holds whichever way the seed has it.
		boolean lowPower = switchOf(rows, 3).isSwitchOn();

		// leaving unchanged saves nothing
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		// Without a change no save is sent, so no toast appears.
		assertNull(ShadowToast.getLatestToast());

		// a tap changes a switch; leaving saves it, and it reads back changed
		MessageReminderSwitchActivity again = Robolectric.buildActivity(MessageReminderSwitchActivity.class).setup().get();
		ListView rows2 = (ListView) again.findViewById(R.id.lv_message);
		waitUntil(() -> switchOf(rows2, 0).isSwitchOn());
		settle();
		// Child 3 is position 3 only while the list shows from its top, as it does here.
		rows2.getChildAt(3).performClick();
		assertEquals(!lowPower, ((SwitchButton) rows2.getChildAt(3).findViewById(R.id.iv_switch)).isSwitchOn());
		again.onBackPressed();
		// The save is asynchronous, and the screen finishes only after it answers.
		waitUntil(() -> again.isFinishing());
		assertEquals("设置成功！", ShadowToast.getTextOfLatestToast());

		MessageReminderSwitchActivity third = Robolectric.buildActivity(MessageReminderSwitchActivity.class).setup().get();
		ListView rows3 = (ListView) third.findViewById(R.id.lv_message);
		waitUntil(() -> switchOf(rows3, 0).isSwitchOn());
		assertEquals(!lowPower, switchOf(rows3, 3).isSwitchOn());
		assertFalse(switchOf(rows3, 2).isSwitchOn());
	}

	@Test
	public void switchesShowTheStatusAfterARecreateOrASecondScreenWhileLoading() throws Exception {
		login("msgadmin", "msg10pwd", false);
		ActivityController<MessageReminderSwitchActivity> rotated;
		MessageReminderSwitchActivity first, second;
		// the stand-in answers nothing while it is held, so every status query is still running here
		synchronized (server) {
			rotated = Robolectric.buildActivity(MessageReminderSwitchActivity.class).setup();
			rotated.recreate();
			first = Robolectric.buildActivity(MessageReminderSwitchActivity.class).setup().get();
			second = Robolectric.buildActivity(MessageReminderSwitchActivity.class).setup().get();
		}
		ListView[] lists = { (ListView) rotated.get().findViewById(R.id.lv_message),
				(ListView) first.findViewById(R.id.lv_message), (ListView) second.findViewById(R.id.lv_message) };
		for (ListView rows : lists)
			waitUntil(() -> switchOf(rows, 0).isSwitchOn());
		settle();
	}

	// ---- helpers ----

	/** The vehicle the map would have open. */
	private static void openVehicle(String objectId) {
		// Only the id is set; the screens here read no other field.
		LocationServiceActivity.mObject = new ObjectData();
		LocationServiceActivity.mObject.mObjectID = objectId;
	}

	/** The list of the message list's unread (0) or read (1) page, told apart by its scroll listener. */
	private static ListView pageList(MessageBoxInfoActivity list, int page) {
		ViewGroup pager = (ViewGroup) list.findViewById(R.id.vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = (ListView) pager.getChildAt(i).findViewById(R.id.lv_messageinfo);
			// The unread page is the one whose listener is not a ydonScrollListner. The ==
			// compares the two booleans.
			if (shadowOf(lv).getOnScrollListener() instanceof MessageBoxInfoActivity.ydonScrollListner == (page == 1))
				return lv;
		}
		throw new AssertionError("no page " + page);
	}

	/** The rows behind a list's header and footer; null before they are set. */
	private static ListAdapter rows(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// With a header or footer, ListView wraps the adapter. The wrapped one counts only data
		// rows.
		if (a instanceof HeaderViewListAdapter)
			return ((HeaderViewListAdapter) a).getWrappedAdapter();
		return a;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The switch a row of the switch list shows. */
	private static SwitchButton switchOf(ListView rows, int position) {
		// A null convertView builds a fresh row from the adapter's current data. It needs no
		// layout.
		return (SwitchButton) rows.getAdapter().getView(position, null, rows).findViewById(R.id.iv_switch);
	}

	/** The first row on screen below the list's header. */
	private static View firstRow(ListView lv) {
		for (int i = 0; i < lv.getChildCount(); i++)
			if (lv.getChildAt(i).findViewById(R.id.tv_time) != null)
				return lv.getChildAt(i);
		throw new AssertionError("no row on screen");
	}

	/** Takes the step with the network down, until the screen tells of the failed connection. */
	private static void failedConnection(Runnable step) throws Exception {
		// The finally restores the network even when the wait fails, so later tests have a
		// network.
		networkDown(true);
		try {
			step.run();
			waitUntil(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			networkDown(false);
		}
	}

	/** Scrolls the list to its last row and lets it come to rest there. */
	private static void scrollToEnd(ListView lv) {
		// getCount includes the footer, so this selects the footer.
		lv.setSelection(lv.getCount() - 1);
		settle();
		// setSelection reports no scroll state, so the idle state, on which the next page loads,
		// is given by hand.
		shadowOf(lv).getOnScrollListener().onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Lets the main looper run a few frames (layout included). */
	private static void settle() {
		// Advances the clock 100 ms, running what falls due.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
	}

	/** Pulls the list down from its top and lets go. */
	private static void pull(ListView lv) {
		// All four events share one down time. The drag goes from y 10 to y 900 over 300 ms.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 200, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 100, 900, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, 900, 0));
	}
}
