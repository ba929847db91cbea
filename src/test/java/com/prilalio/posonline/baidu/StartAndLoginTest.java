/*
 * Checks the start of the app against the server from ServerTestBase. The splash screen goes to
 * login when nobody is logged in, an account login and a device login each reach their first
 * screen, and a rejected password keeps the login screen and shows the server's message in a
 * toast. Logins go through ServerTestBase.login, which returns null when the login screen stays.
 */
package com.prilalio.posonline.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest extends ServerTestBase {

	@Test
	public void splashOpensLoginWhenNobodyIsLoggedIn() {
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// The splash waits before moving on, and idling the main looper for two seconds lets that
		// delay pass.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(OnLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void accountLoginReachesHome() throws Exception {
		Intent next = login("alice", "alice123", false);
		assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
		// getUserType and getObjectID are static, so what the login stored can be read without an
		// activity instance.
		assertEquals("1", LoadingActivity.getUserType());
		Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		assertFalse(home.isFinishing());
	}

	@Test
	public void deviceLoginReachesMap() throws Exception {
		Intent next = login("860000000000011", "gps2024", true);
		assertEquals(LocationServiceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("30001", LoadingActivity.getObjectID());
		Activity map = Robolectric.buildActivity(LocationServiceActivity.class, next).setup().get();
		assertFalse(map.isFinishing());
	}

	@Test
	public void wrongPasswordStaysWithServersReason() throws Exception {
		assertNull(login("alice", "wrong", false));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}
}
