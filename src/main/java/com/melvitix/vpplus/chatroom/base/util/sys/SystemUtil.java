/*
 * Finds the name of the calling process by scanning ActivityManager's running app processes for
 * the entry whose pid equals this process's pid. If no match yields a non-empty name, it sleeps
 * 100 ms and scans again, so the call blocks until a name turns up.
 */
package com.melvitix.vpplus.chatroom.base.util.sys;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

/**
 * 系统工具类
 */

public class SystemUtil {
    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        String processName = null;
        while (true) {
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == android.os.Process.myPid()) {
                    processName = process.processName;
                    // This break only leaves the for loop; the outer loop then checks the found
                    // name and returns it.
                    break;
                }
            }
            //未找到当前进程名时稍后重试
            if (TextUtils.isEmpty(processName)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                return processName;
            }
        }
    }
}
