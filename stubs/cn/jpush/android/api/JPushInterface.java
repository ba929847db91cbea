// Stand-in for the push service's entry point (cn.jpush.android.api); the service itself is not available here.
// It keeps only the stopped state and answers alias/tag registration at once with code 0.
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;

public class JPushInterface {

	private static boolean sStopped = false;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
		sStopped = false;
	}

	public static void stopPush(Context context) {
		sStopped = true;
	}

	public static void resumePush(Context context) {
		sStopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return sStopped;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
