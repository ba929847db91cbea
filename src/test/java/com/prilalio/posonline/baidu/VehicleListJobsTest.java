/*
 * Exercises the vehicle list host and its three tabs, found through the LocalActivityManager as
 * "shouye", "wdgz" and "zuijin", against the seeded server accounts. Before each test, the setup
 * turns off the feature flag that tab hosting needs off and clears the static list state. Tests
 * log in, open the host with openList, and then drive rows obtained through row, which forces a
 * layout so the rows exist as child views. Gestures are synthesized by dragUp to load the next
 * page and by pullDown to refresh. Three SharedPreferences files are shared with the app: "set"
 * for the page size, "searchcarname" for the recently viewed ids, and "user" for the account.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The vehicle list (CarListActivity with its tabs ShouYe, MyAttentionListActivity and
 * MyZuiJinListActivity) as the account dave of the seed uses it: his seven vehicles, 31101 and
 * 31103 followed; a test that changes what he follows puts it back. alice follows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class VehicleListJobsTest extends ServerTestBase {

	/**
	 * Under SDK 35 a tab's activity is launched through ActivityThread, which with the sdk-sandbox
	 * activity-context flag on asks for a context Robolectric doesn't give; the flag is off here.
	 * The lists keep their rows in static fields, which outlive a test: they start empty.
	 */
	@Before
	public void tabsCanBeHosted() throws Exception {
		// Wraps the real flags so that only this one flag is overridden, then puts the fake into
		// Flags' static FEATURE_FLAGS field through reflection.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
		field.setAccessible(true);
		field.set(null, flags);
		ShouYe.baseAdaterCar = null;
		ShouYe.selectGoalValue = "";
		ShouYe.whichPaiXu = 0;
		MyAttentionListActivity.sArrayList = null;
	}

	@Test
	public void allVehiclesShowCountsRowsPagesAndRefresh() throws Exception {
		login("dave", "dave123", false);
		// With five rows per page, the seven vehicles show as "5/7" until the next page is loaded.
		setPageSize(5);
		final ShouYe list = shouYe(openList(fromHome()));
		assertEquals("在线:5", text(list, R.id.tv_online_number));
		assertEquals("报警:1", text(list, R.id.tv_offline_number));
		assertEquals("5/7条记录", text(list, R.id.Page));
		View moving = row(list.mListView, 0);
		assertEquals("京D11001", text(moving, R.id.tv_objectname));
		assertEquals("行驶", text(moving, R.id.tv_status));
		assertEquals("40Km/h", text(moving, R.id.tv_speed));
		// A row's description ends with the direction, the positioning source and the state.
		assertTrue(text(moving, R.id.tv_miaoshu).endsWith("方向:90 [GPS] 启动"));
		// Icons are compared by the resource id the row's drawable was created from, and that id
		// is looked up in the app's own icon table.
		assertEquals(LocationServiceActivity.mCarIcon[0][1], icon(moving));
		View alarm = row(list.mListView, 2);
		assertEquals("超速", text(alarm, R.id.tv_status));
		assertEquals(LocationServiceActivity.mCarIcon[0][3], icon(alarm));
		View offline = row(list.mListView, 3);
		assertEquals("离线4天", text(offline, R.id.tv_speed));
		assertEquals(LocationServiceActivity.mCarIcon[5][0], icon(offline));

		// Loads the remaining rows. Once all seven are in, the load-more footer is taken off the
		// list.
		list.bt.performClick();
		waitUntil(() -> "7/7条记录".equals(text(list, R.id.Page)));
		assertEquals(7, ShouYe.baseAdaterCar.getCount());
		assertEquals("离线>90天", text(row(list.mListView, 5), R.id.tv_speed));
		assertEquals(0, list.mListView.getFooterViewsCount());

		// A refresh reloads only the first page, so the count drops back to five and the footer
		// comes back.
		pullDown(list.mListView);
		waitUntil(() -> "5/7条记录".equals(text(list, R.id.Page)));
		assertEquals(5, ShouYe.baseAdaterCar.getCount());
		assertEquals(1, list.mListView.getFooterViewsCount());

		dragUp(list.mListView);
		waitUntil(() -> "7/7条记录".equals(text(list, R.id.Page)));
	}

	@Test
	public void countsTextHoldsTheReplysCounts() throws Exception {
		login("dave", "dave123", false);
		shouYe(openList(fromHome()));
		// Offline is the total minus online (7 − 5 = 2). The alarm count is reported on its own.
		assertEquals("在线5, 离线2, 报警1", ShouYe.mObjectList.mShowCount);
	}

	@Test
	public void drawerSortAndSearchesNarrowTheList() throws Exception {
		login("dave", "dave123", false);
		final ShouYe list = shouYe(openList(fromHome()));
		assertEquals("7/7条记录", text(list, R.id.Page));
		list.findViewById(R.id.btn_tishi).performClick();
		// Opens the drawer and filters it to online vehicles, which the header then names.
		list.findViewById(R.id.ll_online_info).performClick();
		waitUntil(() -> "5/5条记录".equals(text(list, R.id.Page)));
		assertEquals("在线目标", text(list, R.id.selectgoal));

		list.findViewById(R.id.btn_name).performClick();
		waitUntil(() -> "津D11007".equals(name(list, 0)));
		assertEquals("京D11005", name(list, 1));

		SearchView search = (SearchView) list.findViewById(R.id.sv_shouye_search);
		search.setQuery("D11003", true);
		waitUntil(() -> "1/1条记录".equals(text(list, R.id.Page)));
		assertEquals("京D11003", name(list, 0));
		// The query is emptied without submitting, and then the close button is tapped; the online
		// filter has to survive this.
		search.setQuery("", false);
		search.findViewById(list.getResources().getIdentifier("android:id/search_close_btn", null, null)).performClick();
		waitUntil(() -> "5/5条记录".equals(text(list, R.id.Page)));
		assertEquals("在线目标", text(list, R.id.selectgoal));

		search.setQuery("沪", true);
		// A term that matches nothing toasts and leaves an empty adapter that reads "0/0".
		waitUntil(() -> ShadowToast.showedToast("很抱歉，暂无数据"));
		assertEquals("0/0条记录", text(list, R.id.Page));
		assertEquals(0, ShouYe.baseAdaterCar.getCount());

		((AutoCompleteTextView) list.findViewById(R.id.act_guangjianzi)).setText("津");
		list.findViewById(R.id.iv_search).performClick();
		waitUntil(() -> "1/1条记录".equals(text(list, R.id.Page)));
		assertEquals("津D11007", name(list, 0));
		ShouYe again = shouYe(openList(fromHome()));
		// The keyword typed in the earlier list is offered again as the first suggestion on a
		// newly opened list.
		assertEquals("津", ((AutoCompleteTextView) again.findViewById(R.id.act_guangjianzi)).getAdapter().getItem(0));
		// every reload's thread has ended
		waitUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().equals(ShouYe.class.getName() + "$UpdatingThread")));
	}

	@Test
	public void aFailedRefreshKeepsTheRowsShown() throws Exception {
		login("dave", "dave123", false);
		setPageSize(5);
		final ShouYe list = shouYe(openList(fromHome()));
		// With a header, the adapter returns the header view itself for position 0, so this
		// TextView is the one the list shows.
		TextView tips = (TextView) list.mListView.getAdapter().getView(0, null, list.mListView)
				.findViewById(R.id.mylistview_head_tips);
		networkDown(true);
		try {
			pullDown(list.mListView);
			// The header switches to its refreshing text at once, when the finger lifts, and goes
			// back to the pull prompt after the failure, while the rows and the page count stay as
			// they were.
			assertEquals(list.getString(R.string.mylistview_refreshing), tips.getText().toString());
			waitUntil(() -> tips.getText().toString().equals(list.getString(R.string.mylistview_pull_to_refresh)));
		} finally {
			networkDown(false);
		}
		assertEquals("京D11001", name(list, 0));
		assertEquals("5/7条记录", text(list, R.id.Page));
	}

	@Test
	public void aStateTextWithAPercentSignShowsInEachList() throws Exception {
		login("erin", "erin123", false);
		// Makes the same vehicle appear in the recent tab, so all three tabs render its
		// percent-bearing state text.
		recent().edit().putString("zuijinchakan", "31111,").commit();
		CarListActivity host = openList(fromHome());
		assertTrue(text(row(shouYe(host).mListView, 0), R.id.tv_miaoshu).endsWith(" 启动 油量35%"));
		((RadioButton) host.findViewById(R.id.rb_wdgz)).setChecked(true);
		Activity followed = host.getLocalActivityManager().getActivity("wdgz");
		waitUntil(() -> "1/1条记录".equals(text(followed, R.id.tv_Page)));
		assertTrue(text(row((ListView) followed.findViewById(R.id.lv_list), 0), R.id.tv_miaoshu).endsWith(" 启动 油量35%"));
		((RadioButton) host.findViewById(R.id.rb_zuijin)).setChecked(true);
		Activity recent = host.getLocalActivityManager().getActivity("zuijin");
		waitUntil(() -> "1条记录".equals(text(recent, R.id.tv_count)));
		assertTrue(text(row((ListView) recent.findViewById(R.id.lv_list), 0), R.id.tv_miaoshu).endsWith(" 启动 油量35%"));
	}

	@Test
	public void followingFromTheListAndTheFollowedTab() throws Exception {
		login("dave", "dave123", false);
		setPageSize(2);
		CarListActivity host = openList(fromHome());
		final ShouYe list = shouYe(host);
		assertEquals(R.drawable.list_item_attention, followButton(row(list.mListView, 1)));
		// Three taps on the same row's button go follow, unfollow, follow. Clearing the toasts
		// each time means the wait only sees the toast for this tap.
		for (String done : new String[] { "关注成功", "取消关注成功", "关注成功" }) {
			ShadowToast.reset();
			row(list.mListView, 1).findViewById(R.id.btn_attention).performClick();
			waitUntil(() -> ShadowToast.showedToast(done));
		}
		assertEquals(R.drawable.delete_list_item_attention, followButton(row(list.mListView, 1)));

		((RadioButton) host.findViewById(R.id.rb_wdgz)).setChecked(true);
		final MyAttentionListActivity followed = (MyAttentionListActivity) host.getLocalActivityManager().getActivity("wdgz");
		// Two pages of two: the seed's two followed vehicles plus the one just followed make
		// three.
		waitUntil(() -> "2/3条记录".equals(text(followed, R.id.tv_Page)));
		ListView rows = (ListView) followed.findViewById(R.id.lv_list);
		dragUp(rows);
		waitUntil(() -> "3/3条记录".equals(text(followed, R.id.tv_Page)));
		assertEquals("京D11002", text(row(rows, 2), R.id.tv_objectname));
		row(rows, 2).findViewById(R.id.btn_attention).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("是否将该设备取消关注", shadowOf(confirm).getMessage().toString());
		// Confirming the unfollow puts the account's follow list back to the seed's two, which
		// later tests count on.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "2/2条记录".equals(text(followed, R.id.tv_Page)));
		assertEquals(2, MyAttentionListActivity.sArrayList.size());
	}

	@Test
	public void aFailedNextPageOfFollowedVehiclesIsAskedForAgain() throws Exception {
		login("dave", "dave123", false);
		setPageSize(1);
		CarListActivity host = openList(fromHome());
		((RadioButton) host.findViewById(R.id.rb_wdgz)).setChecked(true);
		final MyAttentionListActivity followed = (MyAttentionListActivity) host.getLocalActivityManager().getActivity("wdgz");
		waitUntil(() -> "1/2条记录".equals(text(followed, R.id.tv_Page)));
		ListView rows = (ListView) followed.findViewById(R.id.lv_list);
		// the server no longer knows the account while the next page is asked for
		SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("user", 0);
		String id = user.getString("USERID", "");
		// An unknown user id makes the next-page request fail. The finally block restores the real
		// id so this test and later ones keep working.
		user.edit().putString("USERID", "0").commit();
		try {
			dragUp(rows);
			// The load-more button is hidden while the page is being asked for and comes back once
			// the request has failed, so a second drag can ask again.
			assertEquals(View.GONE, followed.bt.getVisibility());
			waitUntil(() -> followed.bt.getVisibility() == View.VISIBLE);
		} finally {
			user.edit().putString("USERID", id).commit();
		}
		dragUp(rows);
		waitUntil(() -> "2/2条记录".equals(text(followed, R.id.tv_Page)));
	}

	@Test
	public void followedTabSaysWhenTheServerCannotBeReached() throws Exception {
		login("dave", "dave123", false);
		CarListActivity host = openList(fromHome());
		// The network stays down only until the tab has toasted; the panel check that follows runs
		// with the network back up.
		networkDown(true);
		try {
			((RadioButton) host.findViewById(R.id.rb_wdgz)).setChecked(true);
			waitUntil(() -> "连接失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			networkDown(false);
		}
		Activity followed = host.getLocalActivityManager().getActivity("wdgz");
		assertEquals(View.VISIBLE, followed.findViewById(R.id.rl_loadshibai).getVisibility());
	}

	@Test
	public void treePutsFetchedChildrenUnderTheirRow() throws Exception {
		login("carol", "carol123", false);
		ShouYe list = shouYe(openList(fromHome()));
		ListView tree = (ListView) list.findViewById(R.id.currentpending_list);
		waitUntil(() -> tree.getAdapter() != null);
		list.findViewById(R.id.menu_btn_right_btn).performClick();
		treeRow(tree, 0).performClick();
		// Captured before the tap: the row's fourth child is the progress indicator that shows
		// while its children are fetched.
		View spinner = ((ViewGroup) treeRow(tree, 1)).getChildAt(3);
		treeRow(tree, 1).performClick(); // its children are fetched
		// A tap on another row while the fetch is still running must not stop the children from
		// going in under row 1.
		treeRow(tree, 2).performClick(); // another row, tapped while they load
		// One fetched child brings the tree to four rows, and it sits right below the row that was
		// tapped.
		waitUntil(() -> tree.getAdapter().getCount() == 4);
		assertEquals("九州运输北京车队", text(treeRow(tree, 2), R.id.tv_username));
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void recentTabListsNewestFirstAndDeletes() throws Exception {
		login("dave", "dave123", false);
		// The ids are stored comma-terminated, newest first, and the tab lists them in that order.
		recent().edit().putString("zuijinchakan", "31105,31102,31107,").commit();
		CarListActivity host = openList(fromHome());
		((RadioButton) host.findViewById(R.id.rb_zuijin)).setChecked(true);
		final Activity tab = host.getLocalActivityManager().getActivity("zuijin");
		waitUntil(() -> "3条记录".equals(text(tab, R.id.tv_count)));
		ListView rows = (ListView) tab.findViewById(R.id.lv_list);
		assertEquals("京D11005", text(row(rows, 0), R.id.tv_objectname));
		assertEquals("京D11002", text(row(rows, 1), R.id.tv_objectname));
		assertEquals("静止", text(row(rows, 1), R.id.tv_speed));
		assertEquals("津D11007", text(row(rows, 2), R.id.tv_objectname));

		row(rows, 1).findViewById(R.id.iv_delete).performClick();
		assertEquals("2条记录", text(tab, R.id.tv_count));
		// Only the deleted id's entry is removed, and the order of the others is kept.
		assertEquals("31105,31107,", recent().getString("zuijinchakan", ""));
		// Position 2 is the second data row, because the header takes position 0.
		rows.performItemClick(row(rows, 1), 2, 1);
		assertEquals("31107", LocationServiceActivity.mObject.mObjectID);
	}

	@Test
	public void recentDeleteKeepsAnIdThatEndsInTheDeletedOne() throws Exception {
		login("dave", "dave123", false);
		// Only 31102 is a vehicle of the account, so the tab shows one row. Deleting it removes
		// its entry as a whole: "131102," also contains "31102," and must stay.
		recent().edit().putString("zuijinchakan", "31102,131102,").commit();
		CarListActivity host = openList(fromHome());
		((RadioButton) host.findViewById(R.id.rb_zuijin)).setChecked(true);
		final Activity tab = host.getLocalActivityManager().getActivity("zuijin");
		waitUntil(() -> "1条记录".equals(text(tab, R.id.tv_count)));
		row((ListView) tab.findViewById(R.id.lv_list), 0).findViewById(R.id.iv_delete).performClick();
		assertEquals("131102,", recent().getString("zuijinchakan", ""));
	}

	@Test
	public void openingARowShowsItOnANewMapAndRecordsIt() throws Exception {
		login("dave", "dave123", false);
		recent().edit().putString("zuijinchakan", "1,2,3,4,5,6,7,8,9,10,").commit();
		ShouYe list = shouYe(openList(fromHome()));
		// Child 0 is the pull-to-refresh header, and tapping it starts nothing.
		list.mListView.performItemClick(list.mListView.getChildAt(0), 0, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		list.mListView.performItemClick(row(list.mListView, 2), 3, 2);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LocationServiceActivity.class.getName(), next.getComponent().getClassName());
		// The opened id goes to the front and the list keeps ten entries, so the oldest, 10, is
		// dropped.
		assertEquals("31103,1,2,3,4,5,6,7,8,9,", recent().getString("zuijinchakan", ""));
		final Activity map = Robolectric.buildActivity(LocationServiceActivity.class, next).setup().get();
		waitUntil(() -> text(map, R.id.CarInfo).startsWith("京D11003 "));
	}

	@Test
	public void openingARowFromTheMapsListReturnsToTheMap() throws Exception {
		login("dave", "dave123", false);
		final Activity map = Robolectric.buildActivity(LocationServiceActivity.class).setup().get();
		waitUntil(() -> text(map, R.id.CarInfo).startsWith("京D1100"));
		map.findViewById(R.id.iv_liebiao).performClick();
		IntentForResult forList = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(2, forList.requestCode);
		CarListActivity host = openList(forList.intent);
		((RadioButton) host.findViewById(R.id.rb_wdgz)).setChecked(true);
		Activity followed = host.getLocalActivityManager().getActivity("wdgz");
		waitUntil(() -> "2/2条记录".equals(text(followed, R.id.tv_Page)));
		ListView rows = (ListView) followed.findViewById(R.id.lv_list);
		// Picks whichever of the two followed rows shows 京D11003.
		int other = "京D11003".equals(text(row(rows, 0), R.id.tv_objectname)) ? 0 : 1;
		rows.performItemClick(row(rows, other), other + 1, other);
		assertTrue(host.isFinishing());
		// The result comes back cancelled and without data, yet the map moves to the chosen car,
		// so the choice reaches it by something other than the result Intent.
		shadowOf(map).receiveResult(forList.intent, Activity.RESULT_CANCELED, null);
		waitUntil(() -> text(map, R.id.CarInfo).startsWith("京D11003 "));
	}

	@Test
	public void aFailedLoadSaysThereIsNoData() throws Exception {
		login("dave", "dave123", false);
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit()
				.putString("USERANDPWD", "UserName=dave&Pwd=0").commit();
		openList(fromHome());
		assertTrue(ShadowToast.showedToast("很抱歉，暂无数据"));
		assertNull(ShouYe.baseAdaterCar);
	}

	@Test
	public void tabsWithNothingToShowSaySoOnTheirPanel() throws Exception {
		login("alice", "alice123", false);
		// The only recent id is one the server does not know, so the recent tab finds no vehicle.
		recent().edit().putString("zuijinchakan", "99999,").commit();
		CarListActivity host = openList(fromHome());
		((RadioButton) host.findViewById(R.id.rb_wdgz)).setChecked(true);
		waitUntil(() -> ShadowToast.showedToast("暂无关注的车辆"));
		Activity followed = host.getLocalActivityManager().getActivity("wdgz");
		assertEquals(View.VISIBLE, followed.findViewById(R.id.rl_loadshibai).getVisibility());
		assertEquals(View.GONE, followed.findViewById(R.id.lv_list).getVisibility());
		((RadioButton) host.findViewById(R.id.rb_zuijin)).setChecked(true);
		waitUntil(() -> ShadowToast.showedToast("没有找到车辆"));
		Activity recent = host.getLocalActivityManager().getActivity("zuijin");
		assertEquals(View.VISIBLE, recent.findViewById(R.id.rl_loadshibai).getVisibility());
		assertEquals(View.GONE, recent.findViewById(R.id.lv_list).getVisibility());
	}

	// ---- helpers ----

	private static Intent fromHome() {
		// Builds the list as a launch from the home screen rather than from the map, which starts
		// it for a result with request code 2.
		return new Intent(RuntimeEnvironment.getApplication(), CarListActivity.class).putExtra("lastSelectedHoldId", "-1");
	}

	/** The list's page size as Settings keeps it. */
	private static void setPageSize(int rows) {
		RuntimeEnvironment.getApplication().getSharedPreferences("set", 0).edit().putInt("psize", rows).commit();
	}

	private static CarListActivity openList(Intent intent) throws Exception {
		CarListActivity host = Robolectric.buildActivity(CarListActivity.class, intent).setup().get();
		// Ready either when the main tab's adapter exists or when it toasts that there is no data;
		// the tests after the first rely on the static adapter being reset before each test.
		waitUntil(() -> ShouYe.baseAdaterCar != null || ShadowToast.showedToast("很抱歉，暂无数据"));
		return host;
	}

	private static ShouYe shouYe(CarListActivity host) {
		return (ShouYe) host.getLocalActivityManager().getActivity("shouye");
	}

	/** The view of a data row (the list's row 0 is the pull-to-refresh header). */
	private static View row(ListView list, int index) {
		// A fixed 480×4000 measure and layout turn the rows into child views; the offset by the
		// first visible position keeps the index right after scrolling.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
	}

	/** A row of the account tree, which has no header row. */
	private static View treeRow(ListView tree, int position) {
		// One is subtracted because row adds one to skip a header that the tree does not have.
		return row(tree, position - 1);
	}

	private static String name(ShouYe list, int index) {
		return text(row(list.mListView, index), R.id.tv_objectname);
	}

	private static int followButton(View row) {
		// The resource id the button's background was made from tells the follow state apart.
		return shadowOf(row.findViewById(R.id.btn_attention).getBackground()).getCreatedFromResId();
	}

	private static SharedPreferences recent() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("searchcarname", 0);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int icon(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.CarIcon)).getDrawable()).getCreatedFromResId();
	}

	/** A finger pushing the list up from its first row, as to see its end. */
	private static void dragUp(ListView list) {
		// The drag starts at the middle of the first data row and moves five steps of 40 px, 20 ms
		// apart, before lifting 200 px higher.
		View first = row(list, 0);
		int y = first.getTop() + first.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 5; i++)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, y - 40 * i, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, y - 200, 0));
	}

	/** A finger drawing the list down from its top, far enough to refresh. */
	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		// One move from 10 px to 1500 px is past any refresh threshold the header uses.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 1500, 0));
	}
}
