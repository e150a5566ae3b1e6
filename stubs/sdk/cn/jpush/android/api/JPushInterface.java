/*
 * Stand-in for the JPush Android SDK (cn.jpush.android.api, not served by any registry): only the
 * members this app calls. There is no push server: init gives the install a registration id (kept
 * in preferences), setAliasAndTags keeps the alias and tags and answers on the main thread, with
 * 6002 while init has not run yet. EXTRA_EXTRA is the intent extra a notification's custom JSON
 * travels in; ACTION_NOTIFICATION_OPENED is the broadcast (category: the app's package) the SDK
 * sends with it when the user taps the notification.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class JPushInterface {
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private static final String PREFS = "jpush_standin";
    private static volatile boolean initialized;
    private static boolean debugMode;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString("registrationId", null) == null) {
            prefs.edit().putString("registrationId", UUID.randomUUID().toString().replace("-", "")).commit();
        }
        initialized = true;
    }

    /**
     * The registration id, or "" before init.
     */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        final int code;
        if (!initialized) {
            code = 6002;
        } else {
            prefs(context).edit().putString("alias", alias)
                    .putStringSet("tags", tags == null ? new HashSet<String>() : tags).commit();
            code = 0;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, alias, tags);
                }
            });
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
