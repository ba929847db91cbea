package com.prilalio.posonline.baidu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;

import server.TrackServer;

/**
 * Starts the tracking-server stand-in once for the test JVM and points the app at it: the JVM
 * proxy settings for the app's HttpURLConnection requests, geocoderUrl for its reverse geocoder.
 */
public abstract class ServerTestBase {

	protected static TrackServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null) {
			server = TrackServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			System.setProperty("geocoderUrl", "http://127.0.0.1:" + server.port() + "/api/v1/GeocoderV3");
		}
	}

	/** Runs the main looper, and its clock, until the condition holds; fails after ten seconds. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not reached");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
