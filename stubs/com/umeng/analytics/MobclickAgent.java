// Stand-in for the analytics service's agent (com.umeng.analytics); it records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/**
	 * Does nothing here, whereas Umeng's agent fetches the app's online configuration parameters.
	 */
	public static void updateOnlineConfig(Context context) {
	}
}
