package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The command menu over the map and the commands it sends (listen-in, over-speed, SMS notice, arm/disarm). */
@RunWith(RobolectricTestRunner.class)
public class CommandJobsTest extends ServerTestBase {

	/** Logs in as the vehicle's device and opens the map on it, its position loaded. */
	static LocationServiceActivity openMap(String imei, String pwd) throws Exception {
		Intent next = login(imei, pwd, true);
		LocationServiceActivity map = Robolectric.buildActivity(LocationServiceActivity.class, next).setup().get();
		waitUntil(() -> LocationServiceActivity.mObject != null && imei.equals(LocationServiceActivity.mObject.mObjectCode));
		return map;
	}

	/** Opens the command menu from the map and waits for the command state. */
	static RightDialogActivity openMenu(LocationServiceActivity map) throws Exception {
		map.findViewById(R.id.btn_zhiling).performClick();
		Intent intent = shadowOf(map).getNextStartedActivity();
		assertEquals(RightDialogActivity.class.getName(), intent.getComponent().getClassName());
		RightDialogActivity menu = Robolectric.buildActivity(RightDialogActivity.class, intent).setup().get();
		waitUntil(() -> menu.findViewById(R.id.pb_loading).getVisibility() == View.GONE);
		return menu;
	}

	static String label(Activity a, int id) {
		return ((Button) a.findViewById(id)).getText().toString();
	}

	static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void menuLabelsButtonsByCommandState() throws Exception {
		RightDialogActivity menu = openMenu(openMap("861400000000004", "cmd1404"));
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
		menu.jtbutton(null);
		assertEquals("当前设备处于离线状态，无法操作指令菜单.", ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void listenInAsksSimThenTurnsOnAndOff() throws Exception {
		LocationServiceActivity map = openMap("861400000000003", "cmd1403");
		RightDialogActivity menu = openMenu(map);
		assertEquals("打开监听", label(menu, R.id.btn_jt));
		menu.jtbutton(null);
		waitUntil(() -> popup() != null && popup().isShowing());
		EditText sim = popup().getContentView().findViewById(R.id.et_llknum);
		assertEquals("13814000003", sim.getText().toString());
		sim.setText("13814000033");
		popup().getContentView().findViewById(R.id.btn_jiantingkai).performClick();
		waitForToast("监听已打开!");
		assertEquals("13814000033", LocationServiceActivity.mObject.SIM);

		menu = openMenu(map);
		assertEquals("关闭监听", label(menu, R.id.btn_jt));
		menu.jtbutton(null);
		waitForToast("监听已关闭!");
		assertEquals("打开监听", label(openMenu(map), R.id.btn_jt));
	}
}
