// Stand-in for the push service's callback type (cn.jpush.android.api); the service itself is not available here.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
