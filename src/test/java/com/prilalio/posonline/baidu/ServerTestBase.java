package com.prilalio.posonline.baidu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import server.TrackServer;

/**
 * Starts the tracking-server stand-in once for the test JVM and points the app at it: the JVM
 * proxy settings for the app's HttpURLConnection requests, geocoderUrl for its reverse geocoder.
 */
public abstract class ServerTestBase {

	protected static TrackServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		// server is static and @BeforeClass runs once per test class, so only the first class in
		// the JVM starts it and every later class reuses it.
		if (server == null) {
			// Port 0 lets the server take any free port, and every address below is built from the
			// port it got.
			server = TrackServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			System.setProperty("geocoderUrl", "http://127.0.0.1:" + server.port() + "/api/v1/GeocoderV3");
		}
	}

	/** Runs the main looper, and its clock, until the condition holds; fails after thirty seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			// The sleep gives background threads time to work, and idleFor moves Robolectric's
			// clock 100 ms so delayed posts on the main looper run.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** While down, the app's requests go to a closed port and fail as on a dropped network. */
	protected static void networkDown(boolean down) throws IOException {
		int port = server.port();
		if (down) {
			// The socket is closed on leaving the try, so nothing listens on that loopback port
			// and connections to it are refused.
			try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				port = closed.getLocalPort();
			}
		}
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Logs in through the login screen; gives the screen it opens, or null when it stays. */
	protected static Intent login(String name, String pwd, boolean device) throws Exception {
		final OnLoginActivity activity = Robolectric.buildActivity(OnLoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_username)).setText(name);
		((EditText) activity.findViewById(R.id.et_password)).setText(pwd);
		((RadioButton) activity.findViewById(device ? R.id.rb_sbdl : R.id.rb_zhdl)).setChecked(true);
		activity.findViewById(R.id.btn_login).performClick();
		// A finishing login screen means it opened the next screen; a toast means it stayed and
		// said why.
		waitUntil(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
