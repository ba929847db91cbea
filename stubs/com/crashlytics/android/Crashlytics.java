// Stand-in for the crash reporting service (com.crashlytics.android); it reports nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
