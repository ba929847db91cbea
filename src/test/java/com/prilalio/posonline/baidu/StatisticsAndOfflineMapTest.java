/*
 * Exercises the statistics and offline-map screens, each reached through fromLeftMenu after a
 * login. It covers the report list and the web pages its rows open, and the offline city list with
 * its download, open and remove steps. Pages are checked by fetching, through HomeJobsTest.page,
 * the URL the WebView was last asked to load. Downloads report progress into the local list over
 * time, so the tests poll its row text with waitUntil. The second offline test removes its city in
 * a finally block, so the city is removed even when an assertion fails.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Statistics and offline maps, from the map screen's left menu: issue 17. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsAndOfflineMapTest extends ServerTestBase {

	@Test
	public void statisticsOpensTheReportsOfTheAccount() throws Exception {
		// An account login; its report list has four entries in a fixed order.
		CountInfoMainActivity statistics = fromLeftMenu(login("carol", "carol123", false), "统计报表", CountInfoMainActivity.class);
		ListView reports = (ListView) statistics.findViewById(R.id.lv_count_info);
		assertEquals(4, reports.getCount());
		assertEquals("排行榜 今日行程 在网情况 车务管理", reports.getItemAtPosition(0) + " " + reports.getItemAtPosition(1) + " "
				+ reports.getItemAtPosition(2) + " " + reports.getItemAtPosition(3));
		// row() lays the list out so performItemClick gets a real row view; the first entry opens
		// the ranking page with its rank type bar visible.
		reports.performItemClick(row(reports, 0), 0, 0);
		WebViewActivity rank = Robolectric.buildActivity(WebViewActivity.class, shadowOf(statistics).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, rank.findViewById(R.id.ll_rank_type).getVisibility());
		assertTrue(HomeJobsTest.page(loadedUrl(rank)).contains("九州运输 里程排行（本周）"));
	}

	@Test
	public void statisticsOfADeviceShowItsOwnVehicle() throws Exception {
		// A device login, whose third report is checked below.
		CountInfoMainActivity statistics = fromLeftMenu(login("860000000000011", "gps2024", true), "统计报表", CountInfoMainActivity.class);
		ListView reports = (ListView) statistics.findViewById(R.id.lv_count_info);
		reports.performItemClick(row(reports, 2), 2, 2);
		Intent intent = shadowOf(statistics).getNextStartedActivity();
		assertEquals("在网情况", intent.getStringExtra("title"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals("在网情况", ((TextView) page.findViewById(R.id.ab_title)).getText().toString());
		String html = HomeJobsTest.page(loadedUrl(page));
		// A device's page lists only its own vehicle, so the second plate must be absent.
		assertTrue(html, html.contains("京A10001 在网情况") && !html.contains("京A10002"));
	}

	@Test
	public void offlineMapDownloadsOpensAndRemovesACity() throws Exception {
		OfflineMapActivity offline = fromLeftMenu(login("860000000000011", "gps2024", true), "离线地图", OfflineMapActivity.class);
		ListView cities = (ListView) offline.findViewById(R.id.lv_offline_cities);
		ListView local = (ListView) offline.findViewById(R.id.lv_offline_local);
		assertEquals(6, cities.getCount());
		// rowText joins name, size and state with single spaces.
		assertEquals("北京市 92.0MB 未下载", rowText(cities, 0));
		assertEquals(0, local.getCount());

		cities.performItemClick(row(cities, 0), 0, 0);
		assertEquals("开始下载：北京市", ShadowToast.getTextOfLatestToast());
		// A started city appears at once in the local list at 0%; the waits then follow it through
		// a two-digit percentage from 10 to 99 until it is done.
		assertEquals("北京市 92.0MB 下载中 0%", rowText(local, 0));
		waitUntil(() -> rowText(local, 0).matches("北京市 92.0MB 下载中 [1-9][0-9]%"));
		waitUntil(() -> rowText(local, 0).equals("北京市 92.0MB 已下载"));
		// The city list shows the same state as the local list.
		assertEquals("北京市 92.0MB 已下载", rowText(cities, 0));

		// Clicking a finished city opens BaseMapDemo centred on that city.
		local.performItemClick(row(local, 0), 0, 0);
		Intent open = shadowOf(offline).getNextStartedActivity();
		assertEquals(BaseMapDemo.class.getName(), open.getComponent().getClassName());
		BaseMapDemo map = Robolectric.buildActivity(BaseMapDemo.class, open).setup().get();
		assertEquals("离线地图", ((TextView) map.findViewById(R.id.tv_title)).getText().toString());
		LatLng centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
		assertEquals(39.915119, centre.latitude, 1e-6);
		assertEquals(116.403963, centre.longitude, 1e-6);

		// Removing the city empties the local list and resets its state in the city list.
		row(local, 0).findViewById(R.id.btn_remove).performClick();
		assertEquals("已删除：北京市", ShadowToast.getTextOfLatestToast());
		assertEquals(0, local.getCount());
		assertEquals("北京市 92.0MB 未下载", rowText(cities, 0));
	}

	@Test
	public void aCityDownloadingCanNeitherOpenNorStartAgain() throws Exception {
		OfflineMapActivity offline = fromLeftMenu(login("860000000000011", "gps2024", true), "离线地图", OfflineMapActivity.class);
		ListView cities = (ListView) offline.findViewById(R.id.lv_offline_cities);
		ListView local = (ListView) offline.findViewById(R.id.lv_offline_local);
		cities.performItemClick(row(cities, 1), 1, 1);
		try {
			// While the city is still downloading, clicking it in the local list only shows a
			// toast and starts no screen, and clicking it again in the city list shows a toast and
			// adds no second row.
			local.performItemClick(row(local, 0), 0, 0);
			assertEquals("上海市离线地图尚未下载完成", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(offline).getNextStartedActivity());
			cities.performItemClick(row(cities, 1), 1, 1);
			assertEquals("上海市已在下载列表中", ShadowToast.getTextOfLatestToast());
			assertEquals(1, local.getCount());
		} finally {
			row(local, 0).findViewById(R.id.btn_remove).performClick();
		}
	}

	// ---- helpers ----

	/** After a login, opens the map screen (a device's first screen, an account's from home), then a screen from its left menu. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T fromLeftMenu(Intent afterLogin, String item, Class<T> screen) throws Exception {
		// A non-null intent means the login screen moved on.
		assertTrue(afterLogin != null);
		LocationServiceActivity map = Robolectric.buildActivity(LocationServiceActivity.class).setup().get();
		LeftDialogActivity menu = Robolectric.buildActivity(LeftDialogActivity.class).setup().get();
		button(menu.getWindow().getDecorView(), item).performClick();
		Intent[] started = new Intent[1];
		// Drains every started intent and keeps the last one for the wanted screen class, because
		// other screens can be started before it.
		waitUntil(() -> {
			Intent next;
			while ((next = shadowOf(map).getNextStartedActivity()) != null)
				if (screen.getName().equals(next.getComponent().getClassName()))
					started[0] = next;
			return started[0] != null;
		});
		return (T) Robolectric.buildActivity(screen, started[0]).setup().get();
	}

	/**
	 * Depth-first search for the first Button whose text equals the label; it returns null when
	 * none matches.
	 */
	private static Button button(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString()))
			return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button b = button(((ViewGroup) view).getChildAt(i), text);
				if (b != null)
					return b;
			}
		return null;
	}

	/** A row of a list, as the list shows it. */
	private static View row(ListView list, int position) {
		// Lays the list out at 480 by 2000 pixels so rows exist as children; the child index is
		// the position minus the first visible position, so position 2 with the first visible at 0
		// is child 2.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String rowText(ListView list, int position) {
		View row = row(list, position);
		return ((TextView) row.findViewById(R.id.tv_city_name)).getText() + " " + ((TextView) row.findViewById(R.id.tv_city_size)).getText()
				+ " " + ((TextView) row.findViewById(R.id.tv_city_state)).getText();
	}

	private static String loadedUrl(WebViewActivity report) {
		// The pull-to-refresh wrapper holds the WebView as its refreshable view, and the WebView's
		// shadow keeps the last URL passed to loadUrl.
		WebView web = ((PullToRefreshWebView) report.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		return shadowOf(web).getLastLoadedUrl();
	}
}
