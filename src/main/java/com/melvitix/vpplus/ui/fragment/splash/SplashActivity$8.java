/*
 * Download callback for the new APK. It drives the activity's shared progressDialog, then installs
 * the file and kills the process. On error it shows a toast and closes all activities through
 * ActivityTracker.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.widget.Toast;

import com.melvitix.vpplus.ActivityTracker;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.util.ApkInstaller;

import java.io.File;

final class SplashActivity$8 extends ApiClient.FileCallback {
    final SplashActivity activity;

    SplashActivity$8(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void callback(File file) {
        SplashActivity splashActivity = this.activity;
        splashActivity.progressDialog.dismiss();
        // Before Android 8.0 there is no per-app install permission, so install runs directly;
        // from 8.0 on, canRequestPackageInstalls decides.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            ApkInstaller.install(splashActivity, file);
            Process.killProcess(Process.myPid());
        } else if (splashActivity.getPackageManager().canRequestPackageInstalls()) {
            ApkInstaller.install(splashActivity, file);
            Process.killProcess(Process.myPid());
        } else {
            // Without the permission, the user is sent to the unknown-sources settings screen for
            // this package and install is still attempted. The process is not killed in this
            // branch.
            Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + splashActivity.getPackageName()));
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            splashActivity.startActivity(settingsIntent);
            ApkInstaller.install(splashActivity, file);
        }
    }

    @Override
    public final void update(long bytesLoaded, long count, boolean done) {
        SplashActivity splashActivity = this.activity;
        if (count > 0) {
            // Percent of bytes read: 512 of 2048 gives 25. A count of 0 or less leaves the bar
            // unchanged and avoids dividing by zero.
            splashActivity.progressDialog.setProgress((int) ((((float) bytesLoaded) / ((float) count)) * 100.0f));
        }
    }

    @Override
    public final boolean onError(Throwable e) {
        SplashActivity splashActivity = this.activity;
        Toast.makeText(splashActivity, "下载失败,请重试.如果多次提示,请检查网络,或扫描二维码下载", Toast.LENGTH_LONG).show();
        ActivityTracker.finishAll();
        return true;
    }
}
