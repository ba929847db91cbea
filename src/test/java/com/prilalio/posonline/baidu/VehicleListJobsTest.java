package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The vehicle list (CarListActivity with its tabs ShouYe, MyAttentionListActivity and
 * MyZuiJinListActivity) as the account dave of the seed uses it: his seven vehicles, 31101 and
 * 31103 followed.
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
		setPageSize(5);
		final ShouYe list = shouYe(openList(fromHome()));
		assertEquals("在线:5", text(list, R.id.tv_online_number));
		assertEquals("报警:1", text(list, R.id.tv_offline_number));
		assertEquals("5/7条记录", text(list, R.id.Page));
		View moving = row(list.mListView, 0);
		assertEquals("京D11001", text(moving, R.id.tv_objectname));
		assertEquals("行驶", text(moving, R.id.tv_status));
		assertEquals("40Km/h", text(moving, R.id.tv_speed));
		assertTrue(text(moving, R.id.tv_miaoshu).endsWith("方向:90 [GPS] 启动"));
		assertEquals(LocationServiceActivity.mCarIcon[0][1], icon(moving));
		View alarm = row(list.mListView, 2);
		assertEquals("超速", text(alarm, R.id.tv_status));
		assertEquals(LocationServiceActivity.mCarIcon[0][3], icon(alarm));
		View offline = row(list.mListView, 3);
		assertEquals("离线4天", text(offline, R.id.tv_speed));
		assertEquals(LocationServiceActivity.mCarIcon[5][0], icon(offline));

		list.bt.performClick();
		waitUntil(() -> "7/7条记录".equals(text(list, R.id.Page)));
		assertEquals(7, ShouYe.baseAdaterCar.getCount());
		assertEquals("离线>90天", text(row(list.mListView, 5), R.id.tv_speed));
		assertEquals(0, list.mListView.getFooterViewsCount());

		pullDown(list.mListView);
		waitUntil(() -> "5/7条记录".equals(text(list, R.id.Page)));
		assertEquals(5, ShouYe.baseAdaterCar.getCount());
		assertEquals(1, list.mListView.getFooterViewsCount());
	}

	// ---- helpers ----

	private static Intent fromHome() {
		return new Intent(RuntimeEnvironment.getApplication(), CarListActivity.class).putExtra("lastSelectedHoldId", "-1");
	}

	/** The list's page size as Settings keeps it. */
	private static void setPageSize(int rows) {
		RuntimeEnvironment.getApplication().getSharedPreferences("set", 0).edit().putInt("psize", rows).commit();
	}

	private static CarListActivity openList(Intent intent) throws Exception {
		CarListActivity host = Robolectric.buildActivity(CarListActivity.class, intent).setup().get();
		waitUntil(() -> ShouYe.baseAdaterCar != null || ShadowToast.showedToast("很抱歉，暂无数据"));
		return host;
	}

	private static ShouYe shouYe(CarListActivity host) {
		return (ShouYe) host.getLocalActivityManager().getActivity("shouye");
	}

	/** The view of a data row (the list's row 0 is the pull-to-refresh header). */
	private static View row(ListView list, int index) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list.getChildAt(index + 1 - list.getFirstVisiblePosition());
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

	/** A finger drawing the list down from its top, far enough to refresh. */
	private static void pullDown(View list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 1500, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 1500, 0));
	}
}
