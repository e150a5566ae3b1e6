/*
 * Forwards to android.util.Log, printing debug and info lines only while MCConfig's debug flag is
 * set and errors always; a null message prints as "null".
 */
package com.melvitix.mc.im.util;

import com.melvitix.mc.im.MCConfig;

/**
 * IM 日志：hands on to android.util.Log while MCConfig.debug is on.
 */
public class Log {

	public static void d(String tag, String msg) {
		if (MCConfig.getInstance().debug) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (MCConfig.getInstance().debug) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
