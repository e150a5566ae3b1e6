/*
 * Writes every uncaught exception, with a timestamp and thread name, to a log file on external
 * storage and then passes it on. init must run to install this as the default handler; it keeps
 * the previous default so whatever that handler does after a crash still happens.
 */
package com.melvitix.mc.im.util;

import android.content.Context;
import android.os.Environment;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：an uncaught exception is appended to FilePath, then handed on to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String FilePath = Environment.getExternalStorageDirectory() + "/mc/crash.log";

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			java.io.File file = new java.io.File(FilePath);
			file.getParentFile().mkdirs();
			// Opened in append mode, so the file keeps every crash one after another.
			PrintWriter writer = new PrintWriter(new FileWriter(file, true));
			writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + thread.getName());
			ex.printStackTrace(writer);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
