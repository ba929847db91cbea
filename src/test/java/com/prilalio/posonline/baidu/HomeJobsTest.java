/*
 * Tests the home dashboard and what it leads to under Robolectric: the account's figures and ad
 * banners, the vehicle-list filters, the account tree that switches the dashboard, the web report
 * and ranking pages, the update offer and download, the double back press and the map offset
 * table. openHome logs the account in and waits until the totals are filled, and most tests start
 * from there. Report screens are built from the Intent the home screen started and read through
 * the WebView's last loaded address; page fetches that address again over HTTP to check the
 * content. Results are awaited with waitUntil on views, toasts or shown dialogs, and the version
 * tests put the offered version back in a finally block so later tests see no offer.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.prilalio.posonline.baidu.util.MapOffset;

/** The home screen of an account (carol, whose accounts go three levels deep): issue 9. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends ServerTestBase {

	@Test
	public void dashboardShowsTheAccountsFiguresAndAdsAndReloadsOnPull() throws Exception {
		HomeActivity home = openHome();
		assertEquals("当前用户: 九州运输管理员", text(home, R.id.tv_cur_user));
		// Four counters are joined with spaces so one assertion shows them all; the next line does
		// the same for seven vehicle figures.
		assertEquals("2 1 1 3", text(home, R.id.tv_online_count) + " " + text(home, R.id.tv_offline_count) + " "
				+ text(home, R.id.tv_alarm_count) + " " + text(home, R.id.tv_violation_count));
		assertEquals("3 2 0 1 1 1 1", text(home, R.id.tv_all_val) + " " + text(home, R.id.tv_valid_val) + " "
				+ text(home, R.id.tv_unactivated_val) + " " + text(home, R.id.tv_report_stop_val) + " "
				+ text(home, R.id.tv_maintenance_val) + " " + text(home, R.id.tv_insurance_val) + " "
				+ text(home, R.id.tv_inspection_val));
		// Mileage grows as vehicles move, so only its being positive is checked.
		assertTrue(Double.parseDouble(text(home, R.id.tv_mileage_val)) > 0);

		// one banner page for the figures, one for each ad; an ad opens its page
		ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
		// Three pages: the figures and two ads.
		assertEquals(3, pager.getAdapter().getCount());
		// Moving to page 1 makes the pager create the pages on both sides, so both ad pages are
		// among its children.
		pager.setCurrentItem(1);
		StringBuilder titles = new StringBuilder();
		Intent ad = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Only children holding ad_img are ads; each click starts WebViewAdActivity with the
			// ad's title, and the last Intent is kept for the next step.
			if (pager.getChildAt(i).findViewById(R.id.ad_img) != null) {
				pager.getChildAt(i).performClick();
				ad = shadowOf(home).getNextStartedActivity();
				assertEquals(WebViewAdActivity.class.getName(), ad.getComponent().getClassName());
				titles.append(ad.getStringExtra("title")).append(';');
			}
		}
		assertTrue(titles.toString(), titles.toString().contains("冬季安全行车;") && titles.toString().contains("车辆年检提醒;"));
		WebViewAdActivity adScreen = Robolectric.buildActivity(WebViewAdActivity.class, ad).setup().get();
		assertEquals(ad.getStringExtra("title"), text(adScreen, R.id.ab_title));
		// The WebView's shadow only records the address, so the page is fetched again to check it
		// holds the ad's title.
		String adPage = page(shadowOf((WebView) adScreen.findViewById(R.id.wv_ad)).getLastLoadedUrl());
		assertTrue(adPage.contains(ad.getStringExtra("title")));

		// the account's vehicle drives on (the map asks for its position): pulling the page down shows the mileage
		String mileage = text(home, R.id.tv_mileage_val);
		// Fetching this address moves vehicle 30901 on, so the mileage has grown before the pull.
		page("http://api.tracking.example/v3/ObjectTracks.aspx?ObjectID=30901");
		// The pull makes the dashboard load again, and the wait ends when the mileage text
		// changes.
		pull(home.findViewById(R.id.pull_refresh_scrollview));
		waitUntil(() -> !text(home, R.id.tv_mileage_val).equals(mileage));
		assertTrue(Double.parseDouble(text(home, R.id.tv_mileage_val)) > Double.parseDouble(mileage));
	}

	@Test
	public void countsAndListButtonOpenTheVehicleList() throws Exception {
		HomeActivity home = openHome();
		// Each count opens CarListActivity with its filter, 1, 2 and 5 in this order, and
		// lastSelectedHoldId "-1"; the list button passes no filter.
		int[] counts = { R.id.ll_online_count, R.id.ll_offline_count, R.id.ll_alarm_count };
		int[] filters = { 1, 2, 5 };
		for (int i = 0; i < counts.length; i++) {
			home.findViewById(counts[i]).performClick();
			Intent list = shadowOf(home).getNextStartedActivity();
			assertEquals(CarListActivity.class.getName(), list.getComponent().getClassName());
			// -1 as the default makes a missing extra fail the check.
			assertEquals(filters[i], list.getIntExtra("filterCondition", -1));
			assertEquals("-1", list.getStringExtra("lastSelectedHoldId"));
		}
		home.findViewById(R.id.ll_car_list).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		assertEquals(CarListActivity.class.getName(), list.getComponent().getClassName());
		assertFalse(list.hasExtra("filterCondition"));
	}

	@Test
	public void accountChosenInTheTreeReloadsTheDashboard() throws Exception {
		HomeActivity home = openHome();
		ListView tree = (ListView) home.findViewById(R.id.currentpending_list);
		// The tree in the right menu fills asynchronously; the right button opens that menu.
		waitUntil(() -> tree.getAdapter() != null);
		home.findViewById(R.id.menu_btn_right_btn).performClick();
		// Expanding row 0 needs no fetch and gives three rows.
		row(tree, 0).performClick(); // the account's own children come with the tree
		assertEquals(3, tree.getAdapter().getCount());
		row(tree, 1).performClick(); // a child's children are fetched
		row(tree, 2).performClick(); // another row, tapped while they load
		// Once the children arrive the tree has four rows, and the fetched child sits under row 1
		// at index 2, not under the row tapped during the load.
		waitUntil(() -> tree.getAdapter().getCount() == 4);
		assertEquals("九州运输北京车队", ((TextView) row(tree, 2).findViewById(R.id.tv_username)).getText().toString());
		// The third-level account shows dashes as its level.
		assertEquals("--------", ((TextView) row(tree, 2).findViewById(R.id.tv_user_level)).getText().toString());
		// Choosing the row and closing the menu reloads the dashboard for that account, which has
		// two vehicles, one online, one offline and none alarming.
		row(tree, 2).performClick();
		home.findViewById(R.id.menu_btn_right_btn).performClick();
		assertEquals("当前用户: 九州运输北京车队", text(home, R.id.tv_cur_user));
		waitUntil(() -> text(home, R.id.tv_all_val).equals("2"));
		assertEquals("1 1 0", text(home, R.id.tv_online_count) + " " + text(home, R.id.tv_offline_count) + " "
				+ text(home, R.id.tv_alarm_count));
	}

	@Test
	public void reportPagesLoadForTheAccount() throws Exception {
		HomeActivity home = openHome();
		// Each button starts WebViewActivity with its title; the fetched page must name the
		// account with that title and list two of its plates.
		int[] buttons = { R.id.rl_today_travel_static, R.id.rl_online_situation, R.id.rl_car_man };
		String[] titles = { "今日行程", "在网情况", "车务管理" };
		for (int i = 0; i < buttons.length; i++) {
			home.findViewById(buttons[i]).performClick();
			WebViewActivity report = startReport(home);
			assertEquals(titles[i], text(report, R.id.ab_title));
			String page = page(loadedUrl(report));
			assertTrue(page, page.contains("九州运输 " + titles[i]) && page.contains("京C30902") && page.contains("沪C30903"));
		}
	}

	@Test
	public void rankingTabsTreeRefreshAndBackTellHome() throws Exception {
		HomeActivity home = openHome();
		home.findViewById(R.id.ll_ranking_list).performClick();
		WebViewActivity rank = startReport(home);
		// The ranking screen shows period tabs; the weekly page loads first and the month tab
		// loads the monthly one.
		assertEquals(View.VISIBLE, rank.findViewById(R.id.ll_rank_type).getVisibility());
		assertTrue(page(loadedUrl(rank)).contains("九州运输 里程排行（本周）"));
		rank.findViewById(R.id.tv_by_month).performClick();
		assertTrue(page(loadedUrl(rank)).contains("九州运输 里程排行（本月）"));

		// another account from the tree menu
		ListView tree = (ListView) rank.findViewById(R.id.currentpending_list);
		waitUntil(() -> tree.getAdapter() != null);
		rank.findViewById(R.id.menu_btn_right_btn).performClick();
		// Row 0 is expanded and its child at row 2 chosen; closing the menu loads the ranking for
		// that account, which must not list 京C30901.
		row(tree, 0).performClick();
		row(tree, 2).performClick();
		rank.findViewById(R.id.menu_btn_right_btn).performClick();
		String page = page(loadedUrl(rank));
		assertTrue(page, page.contains("九州运输华东分公司 里程排行（本月）") && !page.contains("京C30901"));

		WebView web = ((PullToRefreshWebView) rank.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		// The pull must reload the WebView exactly once.
		pull(rank.findViewById(R.id.pull_refresh_webview));
		assertEquals(1, shadowOf(web).getReloadInvocations());

		// back: home shows that account
		rank.findViewById(R.id.menu_btn_left_btn).performClick();
		assertTrue(rank.isFinishing());
		waitUntil(() -> text(home, R.id.tv_all_val).equals("1"));
		assertEquals("当前用户: 九州运输华东分公司", text(home, R.id.tv_cur_user));
	}

	@Test
	public void failedDashboardLoadShowsTheServersMessage() throws Exception {
		login("carol", "carol123", false);
		// After the login the saved credentials are overwritten with a wrong password, so the
		// dashboard request fails and the server's reason is shown as a toast.
		RuntimeEnvironment.getApplication().getSharedPreferences("user", 0).edit().putString("USERANDPWD", "UserName=carol&Pwd=0000").commit();
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
		// A newer version makes both the home and the map screen offer it.
		server.setVersion("1.1.0", "2024-06-01", "离线地图");
		try {
			// External storage is reported mounted; the check below shows the file is still
			// written under getFilesDir.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			HomeActivity home = openHome();
			waitUntil(() -> offer() != null);
			AlertDialog offer = offer();
			assertEquals("最新版本号：1.1.0\n发布时间：2024-06-01\n新版特性：离线地图", shadowOf(offer).getMessage().toString());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Waiting for a dialog that is neither the offer nor a ProgressDialog skips the
			// download progress and lands on the install prompt; progressShown then confirms the
			// progress dialog had been shown.
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != offer
					&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			assertTrue(progressShown("正在下载新版"));
			AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(install).getMessage().toString().startsWith("下载完成"));
			install.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the download's own thread runs it
			waitUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
			Intent apk = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, apk.getAction());
			assertEquals("application/vnd.android.package-archive", apk.getType());
			// The saved file must exceed 200 × 1024 = 204,800 bytes.
			assertTrue(new java.io.File(apk.getData().getPath()).length() > 200 * 1024);
			assertTrue(apk.getData().getPath().startsWith(home.getFilesDir().getPath()));

			// not again within twelve hours
			ShadowDialog.reset();
			openHome();
			long end = System.currentTimeMillis() + 2000;
			waitUntil(() -> System.currentTimeMillis() > end);
			assertNull(offer());
		} finally {
			server.setVersion("1.0.0", "2024-01-01", "首个版本");
		}
	}

	@Test
	public void mapScreenOffersTheNewerVersionToo() throws Exception {
		server.setVersion("1.0.1", "2024-03-01", "修正");
		try {
			// A device login opens the map screen, which makes the offer with its own wording and
			// saves Posonline.apk under getFilesDir.
			Intent next = login("860000000000011", "gps2024", true);
			LocationServiceActivity map = Robolectric.buildActivity(LocationServiceActivity.class, next).setup().get();
			waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& "当前版本:1.0.0, 有新版本:1.0.1, 是否更新？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> "下载完成，是否安装？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			assertTrue(progressShown("正在下载新版本"));
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitUntil(() -> shadowOf(map).peekNextStartedActivity() != null);
			Intent apk = shadowOf(map).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", apk.getType());
			assertTrue(apk.getData().getPath().endsWith("Posonline.apk"));
			assertTrue(apk.getData().getPath().startsWith(map.getFilesDir().getPath()));
		} finally {
			server.setVersion("1.0.0", "2024-01-01", "首个版本");
		}
	}

	@Test
	public void sameVersionShowsNoDialog() throws Exception {
		openHome();
		// With the server on the current version, two seconds pass with no offer; waitUntil serves
		// only as a delay here.
		long end = System.currentTimeMillis() + 2000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertNull(offer());
	}

	@Test
	public void reportTreePutsFetchedChildrenUnderTheirRow() throws Exception {
		HomeActivity home = openHome();
		home.findViewById(R.id.rl_car_man).performClick();
		WebViewActivity report = startReport(home);
		ListView tree = (ListView) report.findViewById(R.id.currentpending_list);
		waitUntil(() -> tree.getAdapter() != null);
		report.findViewById(R.id.menu_btn_right_btn).performClick();
		row(tree, 0).performClick();
		// Child 3 of the row is taken before the tap, and it must be GONE once the fetched
		// children are shown.
		View spinner = ((ViewGroup) row(tree, 1)).getChildAt(3);
		row(tree, 1).performClick(); // its children are fetched
		row(tree, 2).performClick(); // another row, tapped while they load
		waitUntil(() -> tree.getAdapter().getCount() == 4);
		assertEquals("九州运输北京车队", ((TextView) row(tree, 2).findViewById(R.id.tv_username)).getText().toString());
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void reportAddressWithPercentEscapesLoadsAsGiven() {
		// The escapes must reach the WebView as given, with only &holdid= and the holdId extra
		// appended, not encoded a second time.
		String url = "http://reports.example/v3/wzzx/S4Report.aspx?UserName=%E5%BC%A0&userPass=0&p=1&n=1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("title", "车务管理")
				.putExtra("url", url).putExtra("holdId", "9090").putExtra("lastSelectedHoldId", "-1");
		assertEquals(url + "&holdid=9090", loadedUrl(Robolectric.buildActivity(WebViewActivity.class, intent).setup().get()));
	}

	@Test
	public void backTwiceExitsSettingsAndMapOpen() throws Exception {
		HomeActivity home = openHome();
		home.findViewById(R.id.menu_btn_left_btn).performClick();
		assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.findViewById(R.id.ll_location_service).performClick();
		assertEquals(LocationServiceActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The first back press leaves home open; only the second finishes it.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void offsetTableIsReadyOnceRead() {
		// Init reads the offset table, after which isInited must be true.
		MapOffset.Init(RuntimeEnvironment.getApplication());
		assertTrue(MapOffset.isInited);
	}

	// ---- helpers ----

	private HomeActivity openHome() throws Exception {
		Intent next = login("carol", "carol123", false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		// Home is ready once the total is filled, which needs the dashboard reply.
		waitUntil(() -> !text(home, R.id.tv_all_val).isEmpty());
		return home;
	}

	/** The update offer, when one was shown. */
	private static AlertDialog offer() {
		// Looks through every dialog shown since the last reset for one titled 发现新版本;
		// String.valueOf turns a null title into text instead of throwing.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "发现新版本".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle())))
				return (AlertDialog) d;
		return null;
	}

	private static boolean progressShown(String message) {
		// startsWith lets the message carry more text after the given start.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof ProgressDialog && String.valueOf(shadowOf((ProgressDialog) d).getMessage()).startsWith(message))
				return true;
		return false;
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A row of a list, as the list shows it. */
	private static View row(ListView list, int position) {
		// A height of 2000 lets every tree row get a view; the index is shifted by the first
		// visible position, so a scrolled list still gives the asked row.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 2000);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Pulls a pull-to-refresh view down with a finger and lets go. The events go to the view
	 * itself, to be intercepted until it takes the gesture (under Robolectric a page inside would
	 * keep them).
	 */
	static void pull(View view) {
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) view;
		long t = SystemClock.uptimeMillis();
		// Down at y 100, moves to 140, 150 and 900, up at 900: a pull of 800 px at x 100, with
		// events 10 ms apart from one down time.
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { 100, 140, 150, 900, 900 };
		boolean intercepted = false;
		for (int i = 0; i < ys.length; i++) {
			// Each event goes first to onInterceptTouchEvent, as a parent would send it, and then
			// to onTouchEvent.
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0);
			intercepted = intercepted || ptr.onInterceptTouchEvent(e);
			ptr.onTouchEvent(e);
		}
	}

	/** The report screen the home screen started. */
	private static WebViewActivity startReport(HomeActivity home) {
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
	}

	private static String loadedUrl(WebViewActivity report) {
		// The refreshable view is the WebView inside the pull-to-refresh container; its shadow
		// keeps the last address passed to it.
		WebView web = ((PullToRefreshWebView) report.findViewById(R.id.pull_refresh_webview)).getRefreshableView();
		return shadowOf(web).getLastLoadedUrl();
	}

	/** What the stand-in gives for a url, as a WebView would get it. */
	static String page(String url) throws Exception {
		// URL does not encode spaces, so they are escaped first; the body is read whole and
		// decoded as UTF-8.
		URL u = new URL(url.replace(" ", "%20"));
		try (InputStream in = u.openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
	}
}
