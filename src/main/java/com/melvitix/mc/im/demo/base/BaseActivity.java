/*
 * Base activity supplying a back handler, a message notification helper and a runtime permission
 * flow. performCodeWithPermission stores one PermissionCallback. It then either calls
 * hasPermission at once, below Android M or when everything is already granted, or requests the
 * permissions, showing a rationale dialog first when the platform asks for one.
 * onRequestPermissionsResult later answers that request by calling hasPermission or noPermission.
 * The callback is cleared after use, and a new call replaces any callback still waiting, so one
 * request is expected to be in flight at a time.
 */
package com.melvitix.mc.im.demo.base;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.util.CommonUtils;

@SuppressWarnings("ALL")
public class BaseActivity extends FragmentActivity {
    /**
     * Request code shared by every request this class makes, used to recognise its own results in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 88; // 权限请求码
    /**
     * Pending callback from performCodeWithPermission; it is set to null once answered.
     */
    private PermissionCallback permissionRunnable; // 执行结果回调(会根据需要执行)
    protected NotificationManager notificationManager;
    /**
     * Notification id reused for every message notification, so each notify replaces the previous
     * one.
     */
    private static final int notifiId = 11;

    /**
     * 执行返回响应
     *
     * @param v
     */
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * 发出Notification的method.
     */
    public void notifyNewMessage(MCMessage msg) {
        if (CommonUtils.isBackgroundRunning(this)) {
            return;
        }
        String ticker = "您有新的消息.";

        // 创建 Builder
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(getApplicationInfo().icon)
                .setWhen(System.currentTimeMillis()).setAutoCancel(true);

        builder.setTicker(ticker);
        // 创建Intent对象
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The pending intent wraps an intent with no component and uses FLAG_ONE_SHOT, so it can
        // be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 11, intent, PendingIntent.FLAG_ONE_SHOT);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        // 发出消息
        notificationManager.notify(notifiId, notification);
        // Cancelling with the same id right after notify removes the posted notification again.
        notificationManager.cancel(notifiId);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 权限回调
     *
     * @param requestCode  请求码
     * @param permissions  哪些权限
     * @param grantResults 权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code go to the superclass. For its own code, every result
        // must be granted for hasPermission to run; otherwise a toast is shown and noPermission
        // runs.
        if (requestCode == permissionRequestCode) {
            if (verifyPermissions(grantResults)) {
                if (permissionRunnable != null) {
                    permissionRunnable.hasPermission();
                    permissionRunnable = null;
                }
            } else {
                Toast.makeText(this, "暂无权限执行相关操作！", Toast.LENGTH_SHORT).show();
                if (permissionRunnable != null) {
                    permissionRunnable.noPermission();
                    permissionRunnable = null;
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 执行带权限的动作
     *
     * @param alert    如果没有权限给用户弹窗提示用户
     * @param run      上下文，业务逻辑回调
     * @param perArray 需要获得的权限数组
     */
    public void performCodeWithPermission(String alert, PermissionCallback run,
                                          String... perArray) {
        // With no permissions given, the method returns before storing run, so that callback is
        // never called.
        if (perArray == null || perArray.length == 0) {
            return;
        }
        permissionRunnable = run;
        // Below Android M permissions are granted at install, so the callback runs at once; on M
        // and later a request is made only if some permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkPermissionGranted(perArray)) {
            requestPermission(alert, permissionRequestCode, perArray);
        } else {
            if (permissionRunnable != null) {
                permissionRunnable.hasPermission();
                permissionRunnable = null;
            }
        }
    }

    /**
     * 检测权限是否被授予
     *
     * @param permissions 权限数组
     * @return 是否均可用
     */
    private boolean checkPermissionGranted(String[] permissions) {
        // Returns false at the first permission not granted; an empty array yields true.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 请求权限
     *
     * @param alert       对话框提示内容 如果没有权限给用户弹窗提示用户, alert 必须和上面的run,perArray同时生效/同时无效
     * @param requestCode 请求码
     * @param permissions 需要的权限数组
     */
    private void requestPermission(String alert, final int requestCode, final String[] permissions) {
        // If any permission needs a rationale, the alert text is shown first and the request is
        // made from the dialog's OK button through BaseActivity$1; otherwise the system request is
        // made directly.
        if (shouldShowRequestPermissionRationale(permissions)) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage(alert)
                    .setPositiveButton("OK", new BaseActivity$1(this, permissions, requestCode))
                    .show();
        } else {
            ActivityCompat.requestPermissions(BaseActivity.this, permissions, requestCode);
        }
    }

    /**
     * 是否需要展示已获取权限的理由
     *
     * @param permissions 权限数组
     * @return 是否展示 组结果
     */
    private boolean shouldShowRequestPermissionRationale(String[] permissions) {
        // True as soon as one permission wants a rationale; false for an empty array.
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 确认所有权限组是否被授予
     *
     * @param grantResults 权限组结果
     * @return 是否可用
     */
    public boolean verifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // An empty result array counts as denied.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 权限回到方法
     */
    public interface PermissionCallback {

        /**
         * Called when every requested permission is available, either at once or after the user
         * grants them.
         */
        void hasPermission();

        /**
         * Called after a request in which some permission was refused, following the toast.
         */
        void noPermission();
    }

}
