/*
 * Robolectric tests of password changes for accounts and devices, feedback and the About screen,
 * driven by clicks. Each test logs in with the inherited login helper, then usually reaches a
 * screen through a row of a freshly built Settings screen via fromSettings. After a change,
 * logging in again shows that only the new password works. The stored credentials are read back
 * through LoadingActivity's static getters.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.prilalio.posonline.baidu.util.ObjectList;

/** Issue 8: account and device passwords, feedback and About, through the app's screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountPasswordJobsTest extends ServerTestBase {

	@Test
	public void accountPasswordChangeLogsOutAndOnlyTheNewPasswordLogsIn() throws Exception {
		login("acc801", "acc801pw", false);
		UpdateUserPwdActivity change = fromSettings(R.id.rl_change_pwd, UpdateUserPwdActivity.class);
		fill(change, R.id.et_yumima, "acc801pw", R.id.et_xmima, "acc801new", R.id.et_cfxmima, "acc801new");
		change.findViewById(R.id.btn_submit).performClick();
		// A successful account change returns to the login screen, and nextStarted waits because
		// the request is asynchronous.
		assertEquals(OnLoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
		assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		// Account credentials are stored with the new password as an MD5 hash, unlike the plain
		// password a device keeps.
		assertEquals("UserName=acc801&Pwd=" + ObjectList.MD5Encode("acc801new"), LoadingActivity.getUserAndPwd());

		ShadowToast.reset();
		assertEquals(HomeActivity.class.getName(), login("acc801", "acc801new", false).getComponent().getClassName());
		ShadowToast.reset();
		// The old password is refused, so login returns null and the error toast is the latest
		// one.
		assertNull(login("acc801", "acc801pw", false));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountPasswordChangeRefusesWrongOldPasswordAndDifferentNewOnes() throws Exception {
		login("alice", "alice123", false);
		UpdateUserPwdActivity change = fromSettings(R.id.rl_change_pwd, UpdateUserPwdActivity.class);
		// A wrong old password is refused first, then matching old with differing new ones.
		// Neither starts a screen or closes this one.
		fill(change, R.id.et_yumima, "wrong", R.id.et_xmima, "alice456", R.id.et_cfxmima, "alice456");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals("旧密码输入错误，请重新输入!", ShadowToast.getTextOfLatestToast());
		fill(change, R.id.et_yumima, "alice123", R.id.et_xmima, "alice456", R.id.et_cfxmima, "alice789");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals("两次输入的密码不一致！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(change).getNextStartedActivity());
		assertFalse(change.isFinishing());
	}

	@Test
	public void deviceChangesItsLoginPasswordFromSettings() throws Exception {
		login("860000000000804", "804804", true);
		UpdateUserPwdActivity change = fromSettings(R.id.rl_change_pwd, UpdateUserPwdActivity.class);
		fill(change, R.id.et_yumima, "804804", R.id.et_xmima, "new804", R.id.et_cfxmima, "new804");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(OnLoginActivity.class.getName(), nextStarted(change).getComponent().getClassName());
		// a device keeps its password plain, as at login
		assertEquals("UserName=860000000000804&Pwd=new804", LoadingActivity.getUserAndPwd());
		ShadowToast.reset();
		assertEquals(LocationServiceActivity.class.getName(), login("860000000000804", "new804", true).getComponent().getClassName());
	}

	@Test
	public void devicePasswordChangeByIntent() throws Exception {
		login("860000000000803", "803803", true);
		UpdatePasswordActivity change = Robolectric.buildActivity(UpdatePasswordActivity.class,
				new Intent(PosOnlineApp.pThis, UpdatePasswordActivity.class)).setup().get();
		fill(change, R.id.et_oldpwd, "803803", R.id.et_fristpwd, "new803", R.id.et_secondpwd, "new803");
		change.findViewById(R.id.btn_next).performClick();
		waitUntil(() -> change.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// After the change the stored old password holds the new plain value.
		assertEquals("new803", LoadingActivity.getOldPwd());

		ShadowToast.reset();
		assertEquals(LocationServiceActivity.class.getName(), login("860000000000803", "new803", true).getComponent().getClassName());
		ShadowToast.reset();
		assertNull(login("860000000000803", "803803", true));
	}

	@Test
	public void newPasswordsWithAnAmpersandAreKeptWhole() throws Exception {
		login("acc802", "acc802pw", false);
		UpdateUserPwdActivity change = fromSettings(R.id.rl_change_pwd, UpdateUserPwdActivity.class);
		// Passwords containing '&', '=' and '+' are used on both the account and device screens. A
		// later login with the exact text succeeds, so the value was not split or altered on the
		// way.
		fill(change, R.id.et_yumima, "acc802pw", R.id.et_xmima, "a&b=802", R.id.et_cfxmima, "a&b=802");
		change.findViewById(R.id.btn_submit).performClick();
		nextStarted(change);
		ShadowToast.reset();
		assertEquals(HomeActivity.class.getName(), login("acc802", "a&b=802", false).getComponent().getClassName());

		login("860000000000805", "805805", true);
		UpdatePasswordActivity device = Robolectric.buildActivity(UpdatePasswordActivity.class,
				new Intent(PosOnlineApp.pThis, UpdatePasswordActivity.class)).setup().get();
		fill(device, R.id.et_oldpwd, "805805", R.id.et_fristpwd, "8+0&5", R.id.et_secondpwd, "8+0&5");
		device.findViewById(R.id.btn_next).performClick();
		waitUntil(() -> device.isFinishing());
		ShadowToast.reset();
		assertEquals(LocationServiceActivity.class.getName(), login("860000000000805", "8+0&5", true).getComponent().getClassName());
	}

	@Test
	public void feedbackIsSent() throws Exception {
		login("alice", "alice123", false);
		FeedBackActivity feedback = fromSettings(R.id.rl_feedback, FeedBackActivity.class);
		((EditText) feedback.findViewById(R.id.et_feedback)).setText("地图刷新&很及时，谢谢");
		// The counter shows the characters left. This text has 11 characters, so 200 - 11 leaves
		// 189.
		assertEquals("189", ((TextView) feedback.findViewById(R.id.tv_textsize)).getText().toString());
		feedback.findViewById(R.id.btn_sb_info).performClick();
		waitUntil(() -> feedback.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The server received the text unchanged, including the '&'.
		assertEquals("地图刷新&很及时，谢谢", server.lastFeedback());
	}

	@Test
	public void feedbackRefusesEmptyAndOverlongText() throws Exception {
		login("alice", "alice123", false);
		FeedBackActivity feedback = fromSettings(R.id.rl_feedback, FeedBackActivity.class);
		// Submitting empty text is refused with a toast before any request.
		feedback.findViewById(R.id.btn_sb_info).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_feedback)).setText(new String(new char[201]).replace('\0', '好'));
		assertEquals("已超出1个字", ((TextView) feedback.findViewById(R.id.tv_textsize)).getText().toString());
		feedback.findViewById(R.id.btn_sb_info).performClick();
		// Submit repeats the counter's text as a toast and keeps the screen open.
		assertEquals("已超出1个字", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		login("alice", "alice123", false);
		AboutActivity about = fromSettings(R.id.rl_about, AboutActivity.class);
		// The label is the resource prefix followed by the version name.
		assertEquals(about.getString(R.string.dqbb) + "1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}

	/** Opens Settings, clicks the row and opens the screen it starts. */
	private static <T extends Activity> T fromSettings(int row, Class<T> screen) {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(row).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		// Checks which screen was started before building it, so a wrong row fails here and not in
		// a later cast.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void fill(Activity activity, int id1, String text1, int id2, String text2, int id3, String text3) {
		((EditText) activity.findViewById(id1)).setText(text1);
		((EditText) activity.findViewById(id2)).setText(text2);
		((EditText) activity.findViewById(id3)).setText(text3);
	}

	private static Intent nextStarted(final Activity activity) throws Exception {
		// peek leaves the Intent queued until it appears, and get then removes it.
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
