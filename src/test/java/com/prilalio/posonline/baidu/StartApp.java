package com.prilalio.posonline.baidu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start here, not a test: creates the real PosOnlineApp and LoadingActivity under
 * Robolectric with the tracking-server stand-in running, lets the splash's delay pass, opens the
 * screen it goes to and prints which screen that is and the texts it shows. Run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends ServerTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws ClassNotFoundException {
		// Nothing is asserted, so the test passes whatever screen opens.
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
		// The class to open is read from the intent, because the splash picks the screen.
		Activity screen = Robolectric.buildActivity(
				(Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		// Runs what the new screen posted while starting, before its texts are printed.
		ShadowLooper.idleMainLooper();
		System.out.println("Open screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible view is skipped with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so they are printed here.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText shows its hint in brackets; any other empty TextView gives "" and
			// is not printed.
			String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString()
					: "[" + text.getHint() + "]";
			if (shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
