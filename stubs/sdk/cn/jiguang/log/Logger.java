// Stand-in for the JPush/JCore SDK internal logger (cn.jiguang.log, not served by any registry):
// writes to android.util.Log at debug level.
package cn.jiguang.log;

public class Logger {

    public static void log(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
