/*
 * Robolectric tests that drive the splash routing, the first-login wizard, logout and the settings
 * screen with real clicks, after a session is set up by the inherited login helper. login returns
 * the Intent of the screen it leads to, or null when refused. Screens are built from the Intents
 * that earlier screens started, so one test walks a whole flow. State outlives a single screen:
 * shared preferences, the JPush registration store, the static LocationServiceActivity.mObject and
 * the toast log. Tests therefore reset toasts before a login whose toast they read.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.prilalio.posonline.baidu.widget.SwitchButton;

/** Issue 8: start, first-login wizard, logout and settings, through the app's screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends ServerTestBase {

	@Test
	public void splashRoutesLoggedInAccountHomeAndDeviceToMap() throws Exception {
		// An account login (false) leads to the home screen. After that, a device login (true)
		// makes the splash open the map instead, so the splash follows the most recent login.
		login("alice", "alice123", false);
		assertEquals(HomeActivity.class.getName(), splashTarget());
		ShadowToast.reset();
		login("860000000000011", "gps2024", true);
		assertEquals(LocationServiceActivity.class.getName(), splashTarget());
	}

	@Test
	public void splashWithoutNetworkOpensSettingsAndRoutesOnReturn() throws Exception {
		login("860000000000011", "gps2024", true);
		// The dialog shows during setup because offlineSplash removes the networks before the
		// activity is created.
		LoadingActivity splash = offlineSplash();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The positive button opens the system settings screen for a result rather than as a plain
		// start.
		ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
		assertEquals(android.provider.Settings.ACTION_SETTINGS, settings.intent.getAction());
		// Even a cancelled return moves on to the saved login's screen and finishes the splash, so
		// the result code does not decide the route.
		shadowOf(splash).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertEquals(LocationServiceActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashWithoutNetworkCancelClosesTheApp() {
		LoadingActivity splash = offlineSplash();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog text comes from a string resource, so it is compared with the same resource.
		assertEquals(splash.getString(R.string.sfkqwlfw), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Two seconds covers the splash delay, so any delayed start would already have happened.
		// None is expected.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void firstDeviceLoginChangesPasswordThenSetsGuardianAndAcc() throws Exception {
		// This device's first login goes to the password change screen, not to the map.
		Intent next = login("860000000000801", "801801", true);
		assertEquals(UpdatePwdActivity.class.getName(), next.getComponent().getClassName());
		UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class, next).setup().get();
		((EditText) pwd.findViewById(R.id.et_fristpwd)).setText("new801");
		((EditText) pwd.findViewById(R.id.et_secondpwd)).setText("new801");
		((CheckBox) pwd.findViewById(R.id.cb_isagree)).setChecked(true);
		((CheckBox) pwd.findViewById(R.id.cb_notixing)).setChecked(true);
		// The next step runs in the background, so nextStarted polls for the started screen
		// instead of reading it at once.
		pwd.findViewById(R.id.btn_next).performClick();
		Intent acc = nextStarted(pwd);
		assertEquals(SetAccActivity.class.getName(), acc.getComponent().getClassName());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		SetAccActivity setAcc = Robolectric.buildActivity(SetAccActivity.class, acc).setup().get();
		final EditText number = (EditText) setAcc.findViewById(R.id.et_phonenumber);
		// The number field is filled asynchronously from the server. Waiting first keeps the later
		// setText from being overwritten.
		waitUntil(() -> number.getText().toString().equals("13900000801"));
		number.setText("13912345678");
		setAcc.findViewById(R.id.btn_accstate).performClick();
		((CheckBox) setAcc.findViewById(R.id.cb_isagree)).setChecked(true);
		setAcc.findViewById(R.id.btn_finish).performClick();
		assertEquals(LocationServiceActivity.class.getName(), nextStarted(setAcc).getComponent().getClassName());
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Finishing the wizard closes both of its screens, not only the last one.
		assertTrue(setAcc.isFinishing() && pwd.isFinishing());

		// the guardian number is kept; the new password logs in straight to the map, the old one no longer
		SetAccActivity again = Robolectric.buildActivity(SetAccActivity.class, acc).setup().get();
		final EditText kept = (EditText) again.findViewById(R.id.et_phonenumber);
		waitUntil(() -> kept.getText().toString().equals("13912345678"));
		ShadowToast.reset();
		assertEquals(LocationServiceActivity.class.getName(), login("860000000000801", "new801", true).getComponent().getClassName());
		ShadowToast.reset();
		// The old password is now refused, so login returns null.
		assertEquals(null, login("860000000000801", "801801", true));
	}

	@Test
	public void firstDeviceLoginWizardCanBeSkipped() throws Exception {
		UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class, login("860000000000802", "802802", true)).setup().get();
		((CheckBox) pwd.findViewById(R.id.cb_isagree)).setChecked(true);
		pwd.findViewById(R.id.btn_next).performClick();
		Intent acc = shadowOf(pwd).getNextStartedActivity();
		assertEquals(SetAccActivity.class.getName(), acc.getComponent().getClassName());
		SetAccActivity setAcc = Robolectric.buildActivity(SetAccActivity.class, acc).setup().get();
		// Cancel on the guardian screen still goes to the map and closes the whole wizard.
		setAcc.findViewById(R.id.btn_cansel).performClick();
		assertEquals(LocationServiceActivity.class.getName(), shadowOf(setAcc).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setAcc.isFinishing() && pwd.isFinishing());
	}

	@Test
	public void guardianScreenWithoutVehicleSaysSo() {
		// With no vehicle loaded the screen shows a toast as it opens, and cancel still closes it.
		LocationServiceActivity.mObject = null;
		SetAccActivity setAcc = Robolectric.buildActivity(SetAccActivity.class).setup().get();
		assertEquals("未获取到车辆信息", ShadowToast.getTextOfLatestToast());
		setAcc.findViewById(R.id.btn_cansel).performClick();
		assertTrue(setAcc.isFinishing());
	}

	@Test
	public void logoutFromSettingsStopsPushAndAsksForLoginAgain() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, login("alice", "alice123", false)).setup().get();
		assertFalse(JPushInterface.isPushStopped(home));
		// A non-empty stored registration for this id means the login registered for push.
		assertFalse(jpushRegistration("101").isEmpty());
		home.findViewById(R.id.menu_btn_left_btn).performClick();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.btn_logout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work posted by the confirm button runs only when the main looper is idled.
		ShadowLooper.idleMainLooper();
		assertEquals(OnLoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing() && home.isFinishing());
		// Logout stops push, blanks the stored registration and sends the splash to the login
		// screen.
		assertTrue(JPushInterface.isPushStopped(home));
		assertEquals("", jpushRegistration("101"));
		assertEquals(OnLoginActivity.class.getName(), splashTarget());
	}

	@Test
	public void logoutFromMapMenuAsksForLoginAgain() throws Exception {
		Activity map = Robolectric.buildActivity(LocationServiceActivity.class, login("860000000000011", "gps2024", true)).setup().get();
		assertFalse(jpushRegistration("30001").isEmpty());
		map.findViewById(R.id.btn_menu).performClick();
		LeftDialogActivity menu = Robolectric.buildActivity(LeftDialogActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		viewWithText(menu.findViewById(R.id.ll_content), "退出登录").performClick();
		// The menu's logout completes after a short delay, so the looper is idled for 200 ms
		// before checking.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertEquals(OnLoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertTrue(menu.isFinishing() && map.isFinishing());
		assertEquals("", jpushRegistration("30001"));
		assertEquals(OnLoginActivity.class.getName(), splashTarget());
	}

	@Test
	public void settingsShowAccountAndKeepSatelliteRefreshAndPageSize() throws Exception {
		login("alice", "alice123", false);
		// Built without an Intent, the screen takes the account from the last login.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("当前账号: alice", text(settings, R.id.tv_cur_user));
		settings.findViewById(R.id.rl_map_satellite).performClick();
		settings.findViewById(R.id.rl_map_refresh_interval).performClick();
		// Each row opens a dialog of choices, and choose picks the option whose text is exactly
		// this value.
		choose("60");
		settings.findViewById(R.id.rl_list_item_count).performClick();
		choose("20");
		settings.findViewById(R.id.menu_btn_left_btn).performClick();
		assertTrue(settings.isFinishing());

		// The choices are persisted to the "set" preferences when the screen is left.
		SharedPreferences set = settings.getSharedPreferences("set", Context.MODE_PRIVATE);
		assertTrue(set.getBoolean("USE_SATELLITE", false));
		assertEquals(60, set.getInt("refreshtime", 0));
		assertEquals(20, set.getInt("psize", 0));
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// A fresh screen reads the values back and shows them with their units.
		assertTrue(((SwitchButton) again.findViewById(R.id.sb_map_satellite)).isSwitchOn());
		assertEquals("60秒", text(again, R.id.tv_map_refresh_interval));
		assertEquals("20行", text(again, R.id.tv_list_item_count));
	}

	/** The splash with neither mobile nor wifi network. */
	private static LoadingActivity offlineSplash() {
		ActivityController<LoadingActivity> controller = Robolectric.buildActivity(LoadingActivity.class);
		// get() creates the activity object before any lifecycle call. The networks are removed
		// here so that onCreate, run by setup, already sees none.
		ConnectivityManager cm = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		return controller.setup().get();
	}

	/** The screen the splash opens after its delay. */
	private static String splashTarget() {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// If the splash started nothing this throws a NullPointerException, which fails the test.
		return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
	}

	private static Intent nextStarted(final Activity activity) throws Exception {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// peek leaves the Intent queued and get removes it, so a later call sees the next started
		// screen.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String jpushRegistration(String id) {
		// An absent key reads as "", which is why tests check for empty to mean unregistered.
		return PosOnlineApp.pThis.getSharedPreferences("JPUSH_REG", Context.MODE_PRIVATE).getString("JPush_" + id, "");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Picks a value in the settings dialog that is showing. */
	private static void choose(String value) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Requires the dialog to be open before picking, and closed by the pick afterwards.
		assertTrue(dialog.isShowing());
		viewWithText(dialog.getWindow().getDecorView(), value).performClick();
		assertFalse(dialog.isShowing());
	}

	private static View viewWithText(View view, String text) {
		// Depth-first search in child order that returns the first exact text match. It returns
		// null when nothing matches, so the caller's performClick throws.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
