// Stands in for the JPush client's TagAliasCallback; this project's own stand-in in stubs/.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
