/*
 * Drives the device-settings screens under Robolectric and checks what each screen shows for a
 * seeded device and what a change leaves behind, in the shared LocationServiceActivity.mObject, in
 * preferences or on the server. Each test logs a device in and opens its map through the
 * CommandJobsTest helpers. It then reaches the screen either from the command menu, catching the
 * started Intent with started, or by building the activity directly. Replies are awaited by toast
 * text or waitUntil rather than read at once, and several tests reopen the map afterwards so the
 * device is loaded again and the stored change is what gets checked.
 */
package com.prilalio.posonline.baidu;

import static com.prilalio.posonline.baidu.CommandJobsTest.openMap;
import static com.prilalio.posonline.baidu.CommandJobsTest.openMenu;
import static com.prilalio.posonline.baidu.CommandJobsTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Advanced settings, numbers, fortify parameters, parameter query and renaming the device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest extends ServerTestBase {

	/** Waits until the activity has started the screen; gives its Intent. */
	static Intent started(Activity from, Class<?> screen) throws Exception {
		// A one-element array, because the lambda can only capture effectively final locals; it
		// carries the match out of the polling condition.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Each poll drains every start recorded so far, so starts of other screens are
			// consumed and lost; if the screen was started more than once, the last matching
			// Intent is kept.
			for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null;)
				if (intent.getComponent().getClassName().equals(screen.getName()))
					found[0] = intent;
			// The condition stays false until a matching start appears, so the wait also covers a
			// start made after the triggering click has returned.
			return found[0] != null;
		});
		return found[0];
	}

	/** Opens the advanced settings through the command menu's number-setting button. */
	static SaveActivity openAdvancedSettings(String imei, String pwd) throws Exception {
		LocationServiceActivity map = openMap(imei, pwd);
		// The handler is called with a null View; it only has to start SaveActivity, which is then
		// built from the recorded Intent so that it gets the same extras.
		openMenu(map).hmszbutton(null);
		return Robolectric.buildActivity(SaveActivity.class, started(map, SaveActivity.class)).setup().get();
	}

	/**
	 * Works for any TextView, EditText included; a missing id or a view of another type throws
	 * instead of returning text.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
	 */
	static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void advancedSettingsShowTheFeaturesAndSwitchAlarms() throws Exception {
		SaveActivity settings = openAdvancedSettings("861400000000006", "cmd1406");
		// All three feature rows must show for this device, and three alarm switches show while
		// the rl_asbjkg one stays hidden.
		assertTrue(shown(settings, R.id.ll_ycdyd) && shown(settings, R.id.ll_hfyl) && shown(settings, R.id.ll_accxhl));
		assertEquals("未接", text(settings, R.id.tv_accstatus));
		assertTrue(shown(settings, R.id.tv_bjkg) && shown(settings, R.id.rl_bjdhtzkg) && shown(settings, R.id.rl_tcbjkg)
				&& shown(settings, R.id.rl_ddbjkg));
		assertFalse(shown(settings, R.id.rl_asbjkg));
		CheckBox tow = settings.findViewById(R.id.cb_tcbjkg);
		assertTrue(tow.isChecked());

		// Clicking the checked switch sends the change; waiting for the toast lets the server
		// reply land before the box and mObject.tc are read, and tc must then be "0".
		tow.performClick();
		waitForToast("设置成功");
		assertFalse(tow.isChecked());
		assertEquals("0", LocationServiceActivity.mObject.tc);
		// Clicking the ACC row changes its status text from 未接 to 已接 once the server accepts.
		settings.findViewById(R.id.ll_accxhl).performClick();
		waitForToast("设置成功");
		assertEquals("已接", text(settings, R.id.tv_accstatus));
	}

	@Test
	public void oilAndPowerCutAfterTwoWarningsThenRestore() throws Exception {
		SaveActivity settings = openAdvancedSettings("861400000000006", "cmd1406");
		// The cut takes two dialogs, a fixed warning and then a confirmation naming the plate;
		// only the second positive click sends the command.
		settings.findViewById(R.id.ll_ycdyd).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.ycdydmsg1), shadowOf(warning).getMessage().toString());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the first dialog's click show the confirmation before it is
		// fetched as the latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定对车辆京C14006执行远程断油电吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("设置成功");
		// mObject.BB holds the cut state: "1" after the cut and "0" after the restore row, which
		// needs no dialog.
		assertEquals("1", LocationServiceActivity.mObject.BB);

		settings.findViewById(R.id.ll_hfyl).performClick();
		waitForToast("设置成功");
		assertEquals("0", LocationServiceActivity.mObject.BB);
	}

	@Test
	public void numberManagementChecksAndSetsBothNumbers() throws Exception {
		SaveActivity settings = openAdvancedSettings("861400000000006", "cmd1406");
		// The number row starts SetPhoneManageActivity, whose two fields come filled with the
		// device's stored numbers.
		settings.findViewById(R.id.ll_hmgl).performClick();
		SetPhoneManageActivity numbers = Robolectric
				.buildActivity(SetPhoneManageActivity.class, started(settings, SetPhoneManageActivity.class)).setup().get();
		EditText guardian = numbers.findViewById(R.id.et_jhphonenumber);
		assertEquals("13914000006", guardian.getText().toString());
		assertEquals("13814000006", text(numbers, R.id.et_acphonenumber));
		// A ten-digit number is refused on the phone, so the toast is read at once; the
		// eleven-digit one is sent and the screen finishes on success.
		guardian.setText("1391400006");
		numbers.onClickSubmit(null);
		assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
		guardian.setText("13914000066");
		numbers.onClickSubmit(null);
		waitForToast("设置成功");
		assertTrue(numbers.isFinishing());

		// Num is blanked before the map is reopened, so a value left in memory cannot pass the
		// check and the number must come back from the reload.
		LocationServiceActivity.mObject.Num = "";
		openMenu(openMap("861400000000006", "cmd1406"));
		assertEquals("13914000066", LocationServiceActivity.mObject.Num);
	}

	@Test
	public void fortifyParametersAreKeptOnThePhone() throws Exception {
		SaveActivity settings = openAdvancedSettings("861400000000006", "cmd1406");
		// These parameters are kept in the UserNamePwd preferences: the screen is changed, left by
		// its return button and destroyed, then the strings are checked and a new instance from
		// the same Intent must show the saved state.
		settings.findViewById(R.id.ll_sfcssz).performClick();
		Intent intent = started(settings, SetSFCSActivity.class);
		ActivityController<SetSFCSActivity> screen = Robolectric.buildActivity(SetSFCSActivity.class, intent).setup();
		screen.get().findViewById(R.id.tv_zdgao).performClick();
		((CheckBox) screen.get().findViewById(R.id.cb_zdfdsf)).setChecked(false);
		screen.get().findViewById(R.id.iv_return).performClick();
		// Running the lifecycle to destroy means the values are saved whichever of these callbacks
		// writes them.
		screen.pause().stop().destroy();
		SharedPreferences prefs = settings.getSharedPreferences("UserNamePwd", Context.MODE_PRIVATE);
		// Tapping tv_zdgao must store "5" under zdsflnd and the unchecked box "0" under zdsf; the
		// "" default makes a missing key fail.
		assertEquals("5", prefs.getString("zdsflnd", ""));
		assertEquals("0", prefs.getString("zdsf", ""));
		SetSFCSActivity again = Robolectric.buildActivity(SetSFCSActivity.class, intent).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.cb_zdfdsf)).isChecked());
	}

	@Test
	public void parameterQueryShowsTheNineteenValuesAndRefreshes() throws Exception {
		LocationServiceActivity map = openMap("861400000000005", "cmd1405");
		// The query screen fills its fields when the server answers; tv_sbid showing the IMEI
		// marks the load as done.
		openMenu(map).cscxbutton(null);
		CscxActivity query = Robolectric.buildActivity(CscxActivity.class, started(map, CscxActivity.class)).setup().get();
		waitUntil(() -> text(query, R.id.tv_sbid).equals("861400000000005"));
		// Fields are joined with "|" so one assertion covers a group and a failure shows all of
		// it; with tv_sbid, the three groups give the nineteen values.
		assertEquals("2.1.5|gps.tracking.example|10.20.30.40|8821|CMNET", text(query, R.id.tv_rjbbh) + "|" + text(query, R.id.tv_jrym)
				+ "|" + text(query, R.id.tv_jrip) + "|" + text(query, R.id.tv_jrdk) + "|" + text(query, R.id.tv_apn));
		assertEquals("开(超速阀值100.0km/h)|开(震动灵敏度-[中])|开|关|关|连接", text(query, R.id.tv_csbjkg) + "|"
				+ text(query, R.id.tv_zdsfkg) + "|" + text(query, R.id.tv_ddbjkg) + "|" + text(query, R.id.tv_jtkg) + "|"
				+ text(query, R.id.tv_dxtzkg) + "|" + text(query, R.id.tv_obdljzt));
		assertEquals("13914000005|26|12|3.2M|有效|开|30", text(query, R.id.tv_jhrhm) + "|" + text(query, R.id.tv_xhqd) + "|"
				+ text(query, R.id.tv_byxhfsts) + "|" + text(query, R.id.tv_bygprsll) + "|" + text(query, R.id.tv_accxhsrkg)
				+ "|" + text(query, R.id.tv_accxhsrzt) + "|" + text(query, R.id.tv_dwhcjg));

		((TextView) query.findViewById(R.id.tv_sbid)).setText("");
		// The id was blanked first, so it reappearing after btn_sx proves a second query came
		// back.
		query.findViewById(R.id.btn_sx).performClick();
		waitUntil(() -> text(query, R.id.tv_sbid).equals("861400000000005"));
	}

	@Test
	public void renamedDeviceIsWhatTheMapThenShows() throws Exception {
		openMap("861400000000008", "cmd1408");
		// The rename screen gets no extras, so the current name it shows comes from the device
		// openMap just loaded.
		UpdateSBMActivity rename = Robolectric.buildActivity(UpdateSBMActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateSBMActivity.class)).setup().get();
		assertEquals("京C14008", text(rename, R.id.et_cobjectname));
		// An empty new name is refused on the phone with a toast, read at once.
		rename.findViewById(R.id.btn_finish).performClick();
		assertEquals("设备名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) rename.findViewById(R.id.et_nobjectname)).setText("京C14008 张师傅");
		rename.findViewById(R.id.btn_finish).performClick();
		waitForToast("修改成功");
		assertTrue(rename.isFinishing());

		// Reopening the map loads the device again, so the name is checked as the server now holds
		// it.
		openMap("861400000000008", "cmd1408");
		assertEquals("京C14008 张师傅", LocationServiceActivity.mObject.mObjectName);
	}

	@Test
	public void renameKeepsAnAmpersand() throws Exception {
		// The & is the case under test: a name sent inside a form or query string comes back
		// intact only if it is escaped.
		openMap("861400000000011", "cmd1411");
		UpdateSBMActivity rename = Robolectric.buildActivity(UpdateSBMActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UpdateSBMActivity.class)).setup().get();
		((EditText) rename.findViewById(R.id.et_nobjectname)).setText("京C14011 A&B");
		rename.findViewById(R.id.btn_finish).performClick();
		waitForToast("修改成功");
		openMap("861400000000011", "cmd1411");
		assertEquals("京C14011 A&B", LocationServiceActivity.mObject.mObjectName);
	}
}
