/*
 * Turns face login on or off with a switch. Turning the switch on or off by hand first checks
 * three permissions, requesting any that are missing and remembering the wanted state in
 * pendingChecked. Turning it on asks the camera to write a new MediaStore image whose URI is kept
 * in VPApplication.imageUri. onActivityResult then resolves that URI to a file path, preloads the
 * bitmap and opens RegisterActivity. Turning it off deletes the face for AppState.loginId and
 * clears the arc_face preference. The registration result code sets the switch's final state.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.arcface.ArcFaceEngine;
import com.melvitix.vpplus.arcface.RegisterActivity;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.views.IOSSwitch;

import java.util.Iterator;

public final class ArcFaceFragment extends BaseFragment {

    /**
     * Indexes 0 to 2 are checked one by one in the switch listener; the array is also passed whole
     * to requestPermissions.
     */
    final String[] permissions = {Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Reads the single _data column for the first matching row and returns null when the query
     * gives no cursor or no rows. The finally block closes the cursor on every path.
     */
    private static String queryFilePath(Context context, Uri uri, String selection, String[] selectionArgs) {

        final String columnName = "_data";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{columnName}, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider has no _data
            // column.
            return cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private IOSSwitch switchView;
    /**
     * The switch state wanted when permissions had to be requested; onRequestPermissionsResult
     * replays it once they are granted.
     */
    private boolean pendingChecked;
    /**
     * 根据传值判断相机或者删除人脸
     */
    private void handleImageSource(String source) {
        // "1" means the switch was turned on and "0" means it was turned off.
        if ("1".equals(source)) {
            // 用相机拍摄照片
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //MediaStore.ACTION_IMAGE_CAPTURE为系统提供的用于调用相机功能的Action
            //指定将照片存放在uri指定的位置
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // An empty MediaStore row is inserted first so the camera has a URI to write the JPEG
            // to.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // 将uri存入全局变量，便于其他代码取相机保存的照片数据
            ((VPApplication)activity.getApplicationContext()).imageUri = uri;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent,1);
        } else {
            // 删除人脸
            final VPApplication app = (VPApplication)activity.getApplicationContext();
            // Both the engine record and the per-user preference are cleared, so onViewCreated
            // later shows the switch off.
            app.faceEngine.delete(AppState.loginId);
            PreferencesUtils.putPrefBoolean(activity,AppState.loginId,"arc_face",false);
        }
    }
    public static ArcFaceFragment newInstance() {
        final ArcFaceFragment fragment = new ArcFaceFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_arcface;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        new StringBuilder().append("requestCode:").append(requestCode).append(",resultCode").append(resultCode);
        // Request 1 is the camera capture. Any other result except code 4 turns the switch off; a
        // cancelled camera, for example, ends up there.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            VPApplication app = (VPApplication)activity.getApplicationContext();
            Uri uri = app.imageUri;
            String imagePath = null;
            boolean resolved = false;
            // Document URIs are resolved by provider authority; anything not matched here leaves
            // resolved false and goes to the _data fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(activity, uri)) {
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(":");
                    final String type = split[0];
                    // A document id "primary:DCIM/a.jpg" gives the external storage root plus
                    // "/DCIM/a.jpg". Other volumes stay unresolved.
                    if ("primary".equalsIgnoreCase(type)) {
                        imagePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                        resolved = true;
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    final String id = DocumentsContract.getDocumentId(uri);
                    // Long.valueOf throws NumberFormatException if the download document id is not
                    // numeric.
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                    imagePath = queryFilePath(activity, contentUri, null, null);
                    resolved = true;
                } else {
                    if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                        final String docId = DocumentsContract.getDocumentId(uri);
                        final String[] split = docId.split(":");
                        final String type = split[0];
                        final Uri contentUri;
                        // An id "image:42" selects the Images table with _id = 42; an unknown type
                        // leaves contentUri null for the query.
                        if ("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if ("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if ("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        } else {
                            contentUri = null;
                        }

                        final String selection = "_id=?";
                        final String[] selectionArgs = new String[]{
                                split[1]
                        };

                        imagePath = queryFilePath(activity, contentUri, selection, selectionArgs);
                        resolved = true;
                    }
                }
            }
            // 其他情况按 _data 列查询路径
            if (!resolved) {
                // Images and Video DATA both name the same _data column, so the index lookup
                // matches the projection.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                // 获取游标
                Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);
                String path = null;
                if (cursor != null) {
                    // 游标移动到第一项
                    int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    // An index of -1 or an empty cursor leaves path null.
                    if (columnIndex != -1 && cursor.moveToFirst()) {
                        // 获取图片路径
                        path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                // Only paths ending in .jpg or .png, in any letter case, are accepted; "x.jpeg"
                // ends in "jpeg", fails, and leaves imagePath null.
                if (path != null && path.length() >= 4) {
                    String imgeKey = path.substring(path.length() - 4);
                    if (imgeKey.compareToIgnoreCase(".jpg") == 0 || imgeKey.compareToIgnoreCase(".png") == 0) {
                        imagePath = path;
                    }
                }
            }
            VPApplication.loadRotatedBitmap(imagePath);
            final Intent intent = new Intent(activity, RegisterActivity.class);
            final Bundle bundle = new Bundle();
            bundle.putString("imagePath", imagePath);
            intent.putExtras(bundle);
            // Request code 3 marks the registration screen; its result comes back through this
            // method.
            startActivityForResult(intent, 3);
        } else if (resultCode == 4){
            switchView.setChecked(true);
        }
        else {
            switchView.setChecked(false);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array means the request was interrupted, so the switch goes back off.
        if (grantResults.length == 0) {
            switchView.setChecked(false);
            return;
        }
        for (int grantResult : grantResults) {
            // 0 is PackageManager.PERMISSION_GRANTED; a single denied permission cancels the whole
            // action.
            if (grantResult != 0) {
                showToast("应用权限被禁止,请检查您的权限设置");
                switchView.setChecked(false);
                return;
            }
        }
        // All permissions were granted, so the action that was deferred in the switch listener
        // runs now.
        handleImageSource(pendingChecked ? "1" : "0");
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.title_arcface);

        switchView = (IOSSwitch) view.findViewById(R.id.switchPattern);
        switchView.setOnCheckChangeListener(new IOSSwitch.OnCheckChangeListener() {
            @Override
            public void onCheckChanged(boolean isChecked, boolean manual) {
                // Only manual changes act, so the camera or delete step only follows a change that
                // the switch reports as manual.
                if (manual) {
                    if (activity.hasPermission(permissions[0]) && activity.hasPermission(permissions[1]) && activity.hasPermission(permissions[2])) {
                        handleImageSource(isChecked?"1":"0");
                    } else {
                        // The wanted state is saved because the permission result arrives later in
                        // onRequestPermissionsResult; 100 is the request code used.
                        pendingChecked = isChecked;
                        requestPermissions(permissions, 100);
                    }
                }
            }
        });
        // 初始化switcheview状态
        final boolean arcflag = PreferencesUtils.getPrefBoolean(activity,AppState.loginId,"arc_face");
        // The switch is shown on only when the preference is set and the engine also holds a face
        // record for the current loginId; the first match returns.
        if (arcflag){
            final VPApplication app = (VPApplication)activity.getApplicationContext();
            for (Iterator<ArcFaceEngine.FaceRecord> it = app.faceEngine.faceRecords.iterator(); it.hasNext(); ) {
                final ArcFaceEngine.FaceRecord fr = it.next();
                if (fr.loginId.equals(AppState.loginId)) {
                    switchView.setChecked(true);
                    return;
                }
            }
            switchView.setChecked(false);
        }else {
            switchView.setChecked(false);
        }
    }
}
