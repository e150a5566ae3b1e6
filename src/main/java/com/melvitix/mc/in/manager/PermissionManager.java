/*
 * Handles one runtime permission per request code. An already granted permission calls onSuccess
 * at once; otherwise the callback is stored under its code and the system request is started. The
 * activity must forward its onRequestPermissionsResult to this object for a stored callback to
 * fire.
 */
package com.melvitix.mc.in.manager;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.melvitix.mc.in.callback.OnPermissionCallBack;

/**
 * 运行时权限申请：已授权时直接回调，否则申请后在 onRequestPermissionsResult 中回调
 */
public class PermissionManager {
    private Activity activity;
    /**
     * Pending callbacks keyed by request code. A second request with the same code before its
     * result arrives replaces the first callback.
     */
    private SparseArray<OnPermissionCallBack> callBacks = new SparseArray<>();

    public PermissionManager(Activity activity) {
        this.activity = activity;
    }

    public void requestPermission(int requestCode, String permission, OnPermissionCallBack callBack) {
        // callBack must be non-null. When the permission is already granted it is called
        // synchronously, before this method returns.
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callBack.onSuccess(requestCode);
        } else {
            callBacks.put(requestCode, callBack);
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for codes never requested here, or already handled, are ignored.
        OnPermissionCallBack callBack = callBacks.get(requestCode);
        if (callBack == null) {
            return;
        }
        // The entry is removed before the call, so each callback fires at most once. An empty
        // grantResults, as when the request is cancelled, goes to onError.
        callBacks.remove(requestCode);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callBack.onSuccess(requestCode);
        } else {
            callBack.onError(requestCode);
        }
    }
}
