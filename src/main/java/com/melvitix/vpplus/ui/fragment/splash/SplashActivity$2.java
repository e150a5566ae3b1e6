/*
 * Handles the version-check response. The body is read as a JSON object, or else as the first
 * element of a JSON array. Server settings are copied into AppState, and the offline packages
 * flagged for update are selected. The handler then shows an update dialog, downloads the
 * packages, or calls the callback with null. The callback is the next splash step, so each branch
 * reaches it unless the user chooses to update or the activity is finishing. shouldHandle shows an
 * exit-only error dialog when the request fails.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import android.app.AlertDialog;

import com.melvitix.mc.im.util.Log;
import com.melvitix.vpplus.AppVersion;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.VXFile;
import com.melvitix.vpplus.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SplashActivity$2 extends ResponseHandler {
    final SplashActivity activity;
    final ResponseHandler callback;

    SplashActivity$2(SplashActivity splashActivity, ResponseHandler responseHandler) {
        this.activity = splashActivity;
        this.callback = responseHandler;
    }

    @Override
    public final void handleResponse(String response) {
        // An object body is tried first. If that fails, the body is read as an array and element 0
        // is used. optJSONObject(0) gives null for an empty array, which leads to the last else.
        JSONObject jo = null;
        try {
            jo = new JSONObject(response);
        } catch (JSONException ignored) {
        }

        if (jo == null) {
            try {
                JSONArray ja = new JSONArray(response);
                jo = ja.optJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (jo != null) {
            int whether = jo.optInt("whether");
            int current = AppVersion.versionCode;
            // These AppState fields are global and are overwritten on every parsed response,
            // before any update decision is made.
            AppState.selectedProjectId = jo.optString("GestureSwitchStatus", "0");
            AppState.selectedTaskId = jo.optString("WhetherSetGesture", "0");
            AppState.sysDate = jo.optString("sysDate", "");
            AppState.noticeNumber = jo.optInt("noticeNumber");
            AppState.noticeUrl = jo.optString("noticeUrl", "");
            AppState.url = jo.optString("url");
            AppState.title = jo.optString("title");
            AppState.remark = jo.optString("Remark");
            // A missing ZipList yields an empty list, so nothing is downloaded.
            List<VXFile> files = jo.optJSONArray("ZipList") == null ? new ArrayList<VXFile>() : VXFile.arrayFromData(jo.optJSONArray("ZipList").toString());
            List<VXFile> needDownload = new ArrayList<>();

            for (VXFile f : files) {
                if ("1".equals(f.getZipUpdate())) {
                    needDownload.add(f);
                }
            }

            // Example: installed versionCode 12 and server version 13 gives true. An equal or
            // lower version skips the dialog, and a missing version reads as 0.
            boolean shouldUpdate = current < jo.optInt("version");
            boolean needDownloadOfflinePackage = needDownload.size() > 0;
            if (shouldUpdate) {
                String versionNumber = jo.optString("versionNumber");
                // Example: urlA "h", urlB "app", urlC "v.apk" give "h/app/v.apk". A missing part
                // becomes an empty string between the slashes.
                StringBuilder sb = new StringBuilder();
                sb.append(jo.optString("urlA")).append("/");
                sb.append(jo.optString("urlB")).append("/");
                sb.append(jo.optString("urlC"));
                AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setTitle("提示");
                builder.setMessage("发现新版本" + versionNumber);
                builder.setPositiveButton("更新", new SplashActivity$2$1(this, sb));
                // "whether" == 1 makes the update mandatory
                if (whether != 1) {
                    builder.setNegativeButton("取消", new SplashActivity$2$2(this, needDownloadOfflinePackage, needDownload));
                }

                // Not cancelable, so the dialog closes only through its buttons. When the update
                // is mandatory, only the update button exists.
                builder.setCancelable(false);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
                DialogUtils.fitDialogWidth(alertDialog);
            } else if (needDownloadOfflinePackage) {
                SplashActivity.downloadZipFiles(this.activity, needDownload, this.callback);
            } else if (this.callback != null && !this.activity.isFinishing()) {
                this.callback.handleResponse((String)null);
            }
        } else if (this.callback != null && !this.activity.isFinishing()) {
            this.callback.handleResponse((String)null);
        }

    }

    @Override
    public final boolean shouldHandle(String error) {
        Log.i("error=========", "dialog--========");
        // The dialog's only button finishes the activity through SplashActivity$4; true is
        // returned in every case.
        SplashActivity.showErrorDialog(this.activity, extractErrorMessage(error));
        return true;
    }
}
