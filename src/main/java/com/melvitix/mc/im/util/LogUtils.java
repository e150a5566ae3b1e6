/*
 * Builds log tags and forwards to the project's Log, so its debug gating applies here too; e.g.
 * makeLogTag(ChatManager.class) gives "MC_ChatManager".
 */
package com.melvitix.mc.im.util;

/**
 * 日志工具：tags are "MC_" plus the simple class name.
 */
public class LogUtils {
	private static final String LOG_PREFIX = "MC_";
	private static final String DEFAULT_TAG = "MC";

	public static String makeLogTag(Class<?> cls) {
		return LOG_PREFIX + cls.getSimpleName();
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	/**
	 * Uses the default tag "MC".
	 */
	public static void i(String msg) {
		Log.i(DEFAULT_TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
