/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api, not served by any registry): only the
 * members this app calls.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /**
     * code 0 is success; 6002 means the SDK is not ready yet (try again later).
     */
    void gotResult(int code, String alias, Set<String> tags);
}
