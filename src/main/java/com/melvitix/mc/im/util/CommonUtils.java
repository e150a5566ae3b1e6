/*
 * Static helpers for network checks, storage state, foreground state and chat time labels. Nothing
 * is stored between calls apart from the constant 30-second window isCloseEnough uses.
 */
package com.melvitix.mc.im.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 通用工具：网络、存储、时间显示
 */
public class CommonUtils {

	/**
	 * Two message times closer than this share one timestamp row.
	 */
	private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

	public static boolean isNetWorkConnected(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null context, no ConnectivityManager or no active network all give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasNetwork(Context context) {
		return isNetWorkConnected(context);
	}

	/**
	 * A larger buffer on Wi-Fi than on a mobile network.
	 */
	public static int getDownloadBufSize(Context context) {
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1024 * 100;
			}
		}
		// 20 KB (20480 bytes) when not on Wi-Fi, including a null context or no network; 100 KB
		// (102400) on Wi-Fi.
		return 1024 * 20;
	}

	/**
	 * The current time as digits, e.g. "20240131235959123".
	 */
	public static String getCurrentTimestampString() {
		// A new formatter per call, so no SimpleDateFormat is shared between threads.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
	}

	/**
	 * Chat list time: "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" this year, else
	 * "yyyy年M月d日 HH:mm".
	 */
	public static String getTimestampString(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		String pattern;
		// The year is checked first, so 31 December of last year shows the full date even when it
		// was yesterday; day-of-year only counts within one year, e.g. today day 40 and message
		// day 39 give "昨天".
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			pattern = "yyyy年M月d日 HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static String getTimestampYMD(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * True when this app's process is not in the foreground.
	 */
	public static boolean isBackgroundRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager == null ? null
				: activityManager.getRunningAppProcesses();
		// An unavailable process list, or no entry for this package, counts as foreground (false).
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				// Any importance other than IMPORTANCE_FOREGROUND, such as visible or service,
				// counts as background.
				return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static boolean isCloseEnough(long time1, long time2) {
		// Times 29999 ms apart are close enough; exactly 30000 ms apart are not.
		return Math.abs(time1 - time2) < INTERVAL_IN_MILLISECONDS;
	}

	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Seconds as "mm:ss", e.g. 75 gives "01:15".
	 */
	public static String toTimeBySecond(int second) {
		// Minutes are not split into hours: 3725 gives "62:05".
		return String.format(Locale.CHINA, "%02d:%02d", second / 60, second % 60);
	}
}
