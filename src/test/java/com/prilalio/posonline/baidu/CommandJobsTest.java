/*
 * Robolectric tests of the command menu that opens over the map, and of the commands it sends for
 * a vehicle. Each test logs in as a device, opens the map, waits until the shared static
 * LocationServiceActivity.mObject holds that device, and then opens the menu. The menu is reopened
 * after each command, and its button labels and the fields of mObject show the state the server
 * now reports. Popups, dialogs and started-for-result screens are reached through Robolectric
 * shadows. Because replies arrive asynchronously, results are awaited with waitUntil and
 * waitForToast.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.prilalio.posonline.baidu.util.ObjectData;
import com.prilalio.posonline.baidu.widget.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The command menu over the map and the commands it sends (listen-in, over-speed, SMS notice, arm/disarm). */
@RunWith(RobolectricTestRunner.class)
public class CommandJobsTest extends ServerTestBase {

	/** Logs in as the vehicle's device and opens the map on it, its position loaded. */
	static LocationServiceActivity openMap(String imei, String pwd) throws Exception {
		Intent next = login(imei, pwd, true);
		LocationServiceActivity map = Robolectric.buildActivity(LocationServiceActivity.class, next).setup().get();
		// The map loads the vehicle asynchronously and mObject is shared by every screen, so the
		// wait also checks that it belongs to this device.
		waitUntil(() -> LocationServiceActivity.mObject != null && imei.equals(LocationServiceActivity.mObject.mObjectCode));
		return map;
	}

	/** Opens the command menu from the map and waits for the command state. */
	static RightDialogActivity openMenu(LocationServiceActivity map) throws Exception {
		map.findViewById(R.id.btn_zhiling).performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(RightDialogActivity.class.getName(), intent.getComponent().getClassName());
		RightDialogActivity menu = Robolectric.buildActivity(RightDialogActivity.class, intent).setup().get();
		// The spinner hides once the command state has arrived, and only then do the labels
		// reflect it.
		waitUntil(() -> menu.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
		return menu;
	}

	/** Waits until the activity has started the screen for a result; gives its Intent. */
	static Intent startedForResult(Activity from, Class<?> screen) throws Exception {
		// A one-slot array lets the lambda store its find.
		Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Each poll drains every recorded start. Plain starts are recorded with request code
			// -1, so the check keeps only real for-result starts of the wanted screen.
			for (ShadowActivity.IntentForResult started; (started = shadowOf(from).getNextStartedActivityForResult()) != null;)
				if (started.requestCode >= 0 && started.intent.getComponent().getClassName().equals(screen.getName()))
					found[0] = started.intent;
			return found[0] != null;
		});
		return found[0];
	}

	static String label(Activity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	/** Waits for a toast with the text, then forgets the toasts shown so far. */
	static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		// Clearing after a match keeps a later wait from being met by this same toast.
		ShadowToast.reset();
	}

	/** The radius of the visible defence circle on a map, or 0 when there is none. */
	static int circleRadius(BaiduMap map) {
		// Hidden circles are skipped, so a cleared area reads as 0 even if its overlay is still on
		// the map.
		for (Overlay overlay : map.getOverlays())
			if (overlay instanceof Circle && overlay.isVisible())
				return ((Circle) overlay).getRadius();
		return 0;
	}

	static BaiduMap baiduMap(LocationServiceActivity map) {
		return ((MapView) map.findViewById(R.id.dingweiMapView)).getMap();
	}

	static PopupWindow popup() {
		// The latest popup shown anywhere in the app, which is the one the last menu click opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void menuLabelsButtonsByCommandState() throws Exception {
		RightDialogActivity menu = openMenu(openMap("861400000000004", "cmd1404"));
		// For this device every feature is on, and the speed button shows its threshold on a line
		// above the label.
		assertTrue(menu.isGetOrderStaus);
		assertEquals("关闭监听", label(menu, R.id.btn_jt));
		assertEquals("设防", label(menu, R.id.btn_sforchengfan));
		assertEquals("80km/h\n关闭超速报警", label(menu, R.id.btn_cs));
		assertEquals("关闭短信通知", label(menu, R.id.btn_dx));
	}

	@Test
	public void offlineVehicleTakesNoCommand() throws Exception {
		LocationServiceActivity map = openMap("861400000000007", "cmd1407");
		RightDialogActivity menu = openMenu(map);
		// An offline device refuses commands with a toast and the menu stays open.
		menu.findViewById(R.id.btn_jt).performClick();
		assertEquals("当前设备处于离线状态，无法操作指令菜单.", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void menuWithoutVehicleTakesNoCommand() {
		LocationServiceActivity.mObject = null;
		RightDialogActivity menu = Robolectric.buildActivity(RightDialogActivity.class).setup().get();
		ShadowToast.reset();
		// With no vehicle loaded any command button is refused with a toast and the menu stays
		// open.
		menu.findViewById(R.id.btn_jt).performClick();
		assertEquals("未能获取到车辆信息", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void listenInAsksSimThenTurnsOnAndOff() throws Exception {
		LocationServiceActivity map = openMap("861400000000003", "cmd1403");
		RightDialogActivity menu = openMenu(map);
		assertEquals("打开监听", label(menu, R.id.btn_jt));
		menu.findViewById(R.id.btn_jt).performClick();
		waitUntil(() -> popup() != null && popup().isShowing());
		EditText sim = popup().getContentView().findViewById(R.id.et_llknum);
		// The SIM field is prefilled from the vehicle, and after success the edited number is
		// written back to mObject.SIM.
		assertEquals("13814000003", sim.getText().toString());
		sim.setText("13814000033");
		popup().getContentView().findViewById(R.id.btn_jiantingkai).performClick();
		waitForToast("监听已打开!");
		assertEquals("13814000033", LocationServiceActivity.mObject.SIM);

		// The menu is reopened so its labels reload the changed state.
		menu = openMenu(map);
		assertEquals("关闭监听", label(menu, R.id.btn_jt));
		menu.findViewById(R.id.btn_jt).performClick();
		waitForToast("监听已关闭!");
		assertEquals("打开监听", label(openMenu(map), R.id.btn_jt));
	}

	@Test
	public void listenInRefusesBadSim() throws Exception {
		RightDialogActivity menu = openMenu(openMap("861400000000002", "cmd1402"));
		menu.findViewById(R.id.btn_jt).performClick();
		waitUntil(() -> popup() != null && popup().isShowing());
		((EditText) popup().getContentView().findViewById(R.id.et_llknum)).setText("1381400");
		popup().getContentView().findViewById(R.id.btn_jiantingkai).performClick();
		waitForToast("请输入11位手机号码");
		assertTrue(popup().isShowing());
	}

	@Test
	public void overSpeedAlarmOnWithThresholdThenOff() throws Exception {
		LocationServiceActivity map = openMap("861400000000003", "cmd1403");
		RightDialogActivity menu = openMenu(map);
		assertEquals("开启超速报警", label(menu, R.id.btn_cs));
		menu.findViewById(R.id.btn_cs).performClick();
		waitUntil(() -> popup() != null && popup().isShowing());
		View window = popup().getContentView();
		window.findViewById(R.id.btn_sd).performClick();
		// Item 2 of the speed list fills the threshold field with 80.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("80", ((EditText) window.findViewById(R.id.et_csbjfz)).getText().toString());
		window.findViewById(R.id.btn_qrbj).performClick();
		waitForToast("设置成功");

		menu = openMenu(map);
		assertEquals("80km/h\n关闭超速报警", label(menu, R.id.btn_cs));
		menu.findViewById(R.id.btn_cs).performClick();
		waitForToast("设置成功");
		assertEquals("开启超速报警", label(openMenu(map), R.id.btn_cs));
	}

	@Test
	public void smsNoticeOnWithGuardianNumberThenOff() throws Exception {
		LocationServiceActivity map = openMap("861400000000003", "cmd1403");
		RightDialogActivity menu = openMenu(map);
		assertEquals("开启短信通知", label(menu, R.id.btn_dx));
		menu.findViewById(R.id.btn_dx).performClick();
		waitUntil(() -> popup() != null && popup().isShowing());
		EditText number = popup().getContentView().findViewById(R.id.et_jhrnum);
		assertEquals("13914000003", number.getText().toString());
		number.setText("13914000033");
		popup().getContentView().findViewById(R.id.btn_qrdx).performClick();
		waitForToast("短信通知已打开!");

		menu = openMenu(map);
		assertEquals("关闭短信通知", label(menu, R.id.btn_dx));
		// After success the edited guardian number is stored in mObject.Num.
		assertEquals("13914000033", LocationServiceActivity.mObject.Num);
		menu.findViewById(R.id.btn_dx).performClick();
		waitForToast("短信通知已关闭!");
		assertEquals("开启短信通知", label(openMenu(map), R.id.btn_dx));
	}

	@Test
	public void armThenDisarmBySf() throws Exception {
		LocationServiceActivity map = openMap("861400000000002", "cmd1402");
		RightDialogActivity menu = openMenu(map);
		assertEquals("0", LocationServiceActivity.mObject.SF);
		assertEquals("设防", label(menu, R.id.btn_sforchengfan));
		menu.findViewById(R.id.btn_sforchengfan).performClick();
		waitForToast("设置成功");
		menu = openMenu(map);
		// SF goes from "0" to "3" on arming and back to "0" on disarming, and the button label
		// flips with it.
		assertEquals("3", LocationServiceActivity.mObject.SF);
		assertEquals("撤防", label(menu, R.id.btn_sforchengfan));
		menu.findViewById(R.id.btn_sforchengfan).performClick();
		waitForToast("设置成功");
		assertEquals("设防", label(openMenu(map), R.id.btn_sforchengfan));
		assertEquals("0", LocationServiceActivity.mObject.SF);
	}

	@Test
	public void armRefusedWhileTheVehicleMoves() throws Exception {
		LocationServiceActivity map = openMap("861400000000009", "cmd1409");
		openMenu(map).findViewById(R.id.btn_sforchengfan).performClick();
		// While the vehicle moves, arming is refused and SF stays "0".
		waitForToast("车辆行驶中，不能设防");
		openMenu(map);
		assertEquals("0", LocationServiceActivity.mObject.SF);
	}

	/** Opens the one-key fortify screen that the menu's arm button starts for an MG device. */
	static YjsfActivity openFortify(LocationServiceActivity map) throws Exception {
		openMenu(map).findViewById(R.id.btn_sforchengfan).performClick();
		// For this kind of device the arm button opens the fortify screen for a result instead of
		// sending a command.
		Intent intent = startedForResult(map, YjsfActivity.class);
		return Robolectric.buildActivity(YjsfActivity.class, intent).setup().get();
	}

	@Test
	public void oneKeyFortifyDrawsItsAreaThenDisarms() throws Exception {
		LocationServiceActivity map = openMap("861400000000001", "cmd1401");
		YjsfActivity fortify = openFortify(map);
		assertEquals("当前车辆:京C14001", ((TextView) fortify.findViewById(R.id.tv_user)).getText().toString());
		assertEquals("(13914000001)", ((TextView) fortify.findViewById(R.id.tv_dxtz)).getText().toString());
		assertEquals(200, circleRadius(fortify.mBaiduMap));
		((VerticalSeekBar) fortify.findViewById(R.id.sb_seekbar)).setProgress(5);
		assertEquals("设防范围：300m", ((TextView) fortify.findViewById(R.id.tv_sffw)).getText().toString());
		assertEquals(300, circleRadius(fortify.mBaiduMap));
		fortify.findViewById(R.id.rb_lmdz).performClick();
		fortify.findViewById(R.id.cb_dxtz).performClick();
		fortify.findViewById(R.id.btn_yjsf).performClick();
		waitForToast("设防成功");
		assertTrue(fortify.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(fortify).getResultCode());

		// Handing the result to the map makes it reload the vehicle and draw the new 300 m area.
		shadowOf(map).receiveResult(new Intent(map, YjsfActivity.class), Activity.RESULT_OK, null);
		waitUntil(() -> circleRadius(baiduMap(map)) == 300);
		RightDialogActivity menu = openMenu(map);
		assertEquals("撤防", label(menu, R.id.btn_sforchengfan));
		// After one-key fortify SF reads "4", and disarming then removes the area from the map.
		assertEquals("4", LocationServiceActivity.mObject.SF);
		assertEquals("0", LocationServiceActivity.mObject.close);
		menu.findViewById(R.id.btn_sforchengfan).performClick();
		waitForToast("撤防成功");
		waitUntil(() -> circleRadius(baiduMap(map)) == 0);
		assertEquals("设防", label(openMenu(map), R.id.btn_sforchengfan));
	}

	@Test
	public void fortifyNoticeAsksForTheNumbersFirst() throws Exception {
		YjsfActivity fortify = openFortify(openMap("861400000000010", "cmd1410"));
		assertEquals("未设置", ((TextView) fortify.findViewById(R.id.tv_dxtz)).getText().toString());
		CheckBox sms = fortify.findViewById(R.id.cb_dxtz);
		sms.performClick();
		// With no SMS number set, ticking is undone and a toast is shown, and then the number
		// screen is started for a result.
		assertFalse(sms.isChecked());
		assertEquals("请先设置短信通知号码", ShadowToast.getTextOfLatestToast());
		Intent intent = startedForResult(fortify, SetPhoneManageActivity.class);

		SetPhoneManageActivity numbers = Robolectric.buildActivity(SetPhoneManageActivity.class, intent).setup().get();
		((EditText) numbers.findViewById(R.id.et_jhphonenumber)).setText("13914000010");
		// Submits directly with a null View.
		numbers.onClickSubmit(null);
		waitForToast("设置成功");
		assertEquals(Activity.RESULT_OK, shadowOf(numbers).getResultCode());
		// Passing the result back refreshes the shown number, and then the box can be ticked.
		shadowOf(fortify).receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals("(13914000010)", ((TextView) fortify.findViewById(R.id.tv_dxtz)).getText().toString());
		sms.performClick();
		assertTrue(sms.isChecked());
	}

	@Test
	public void fortifyWithoutVehicleSaysSoAndCloses() {
		LocationServiceActivity.mObject = null;
		YjsfActivity fortify = Robolectric.buildActivity(YjsfActivity.class).setup().get();
		assertEquals("未能获取到车辆信息", ShadowToast.getTextOfLatestToast());
		assertTrue(fortify.isFinishing());
	}

	@Test
	public void restoredFortifyAsksForTheNumbersOfItsOwnVehicle() throws Exception {
		// Only the vehicle id is set, which is what the screen saves in its state.
		ObjectData car = new ObjectData();
		car.mObjectID = "31410";
		LocationServiceActivity.mObject = car;
		ActivityController<YjsfActivity> fortify = Robolectric.buildActivity(YjsfActivity.class).setup();
		LocationServiceActivity.mObject = null; // the process was ended: only the screen's saved state comes back
		fortify.recreate();
		// The restored screen still knows its vehicle, so it asks for the call notice number of
		// that vehicle.
		fortify.get().findViewById(R.id.cb_dhtz).performClick();
		assertEquals("请先设置电话通知号码", ShadowToast.getTextOfLatestToast());
		startedForResult(fortify.get(), SetPhoneManageActivity.class);
	}

	/** Opens the position-report dialog from the menu and sends the interval and count. */
	static void reportPosition(String interval, String count) throws Exception {
		LocationServiceActivity map = openMap("861400000000004", "cmd1404");
		// Called directly with a null View to open the interval and count dialog.
		openMenu(map).wzsbbutton(null);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.InputBackTime)).setText(interval);
		((EditText) dialog.findViewById(R.id.InputBackCount)).setText(count);
		dialog.findViewById(R.id.InputBackOk).performClick();
		// Pressing OK closes the dialog before the reply comes back.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void positionReportIsSent() throws Exception {
		// An interval of 30 with 5 reports is accepted.
		reportPosition("30", "5");
		waitForToast("指令发送成功");
	}

	@Test
	public void positionReportRefusedByTheDevice() throws Exception {
		// An interval of 5 is refused by the device, and the failure shows as a toast.
		reportPosition("5", "5");
		waitForToast("请求失败");
	}
}
