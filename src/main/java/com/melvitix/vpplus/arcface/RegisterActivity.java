/*
 * Loads the photo named by the "imagePath" extra. On a new thread it makes sure the shared engine
 * exists and extracts a face feature, then reports one of four event codes to Handler on the main
 * looper. Handler shows a non-cancelable dialog for that event, and each button's listener
 * finishes with RESULT_REGISTERED or RESULT_FAILED. bitmap is set before the thread starts, and
 * faceFeature is written before the message is sent, so the main thread reads both only after they
 * are ready.
 */
package com.melvitix.vpplus.arcface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.arcsoft.face.FaceFeature;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.VPApplication;

/**
 * 人脸注册：从拍摄的照片中提取人脸特征，确认后注册到当前账号。
 * 注册成功时返回结果码 4
 */
public class RegisterActivity extends AppCompatActivity {
    static final int RESULT_REGISTERED = 4;
    static final int RESULT_FAILED = Activity.RESULT_CANCELED;

    /**
     * handleMessage has explicit cases for the first three codes. MSG_EVENT_ENGINE_ERROR and any
     * other value fall through to the engine-failure dialog.
     */
    static final int MSG_EVENT_REG = 1;
    static final int MSG_EVENT_NO_FACE = 2;
    static final int MSG_EVENT_NO_FEATURE = 3;
    static final int MSG_EVENT_ENGINE_ERROR = 4;

    Handler handler;
    FaceFeature faceFeature;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        handler = new Handler(this);
        String imagePath = getIntent().getStringExtra("imagePath");
        // A missing extra, or a null from loadRotatedBitmap, leaves bitmap null. detectFace then
        // reports MSG_EVENT_NO_FACE and no image is shown.
        bitmap = imagePath == null ? null : VPApplication.loadRotatedBitmap(imagePath);
        if (bitmap != null) {
            ((ImageView) findViewById(R.id.register_image)).setImageBitmap(bitmap);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                detectFace();
            }
        }).start();
    }

    /**
     * 在后台线程检测人脸并提取特征，结果交给 handler
     */
    void detectFace() {
        ArcFaceEngine faceEngine = ((VPApplication) getApplicationContext()).faceEngine;
        int event;
        // Initialisation is tried only when no engine exists yet. If it fails, the bitmap is never
        // examined.
        if (faceEngine.engine == null && !faceEngine.initEngine()) {
            event = MSG_EVENT_ENGINE_ERROR;
        } else if (bitmap == null || bitmap.getWidth() < 2 || bitmap.getHeight() < 2) {
            event = MSG_EVENT_NO_FACE;
        } else {
            // Sizes are rounded down to even numbers with & ~1, matching NV21's half-resolution
            // chroma. For example, a 641 x 479 bitmap is passed as 640 x 478. The check above
            // keeps both sides at least 2, so neither rounds down to 0.
            faceFeature = faceEngine.extractFeature(ArcFaceEngine.toNv21(bitmap), bitmap.getWidth() & ~1, bitmap.getHeight() & ~1);
            event = faceFeature == null ? MSG_EVENT_NO_FEATURE : MSG_EVENT_REG;
        }
        handler.sendMessage(handler.obtainMessage(event));
    }

    void finishWith(int resultCode) {
        setResult(resultCode);
        finish();
    }

    static class Handler extends android.os.Handler {
        final RegisterActivity activity;

        Handler(RegisterActivity activity) {
            // Bound to the main looper, so messages sent from the detection thread are handled on
            // the UI thread, where dialogs can be shown.
            super(Looper.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // If the user already left while detection ran, no dialog is shown.
            if (activity.isFinishing()) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false);
            switch (msg.what) {
                case MSG_EVENT_REG:
                    builder.setTitle("注册人脸")
                            .setMessage("确定使用这张照片注册人脸吗?")
                            .setPositiveButton("确定", new RegisterActivity$Handler$1(this))
                            .setNegativeButton("取消", new RegisterActivity$Handler$2(this));
                    break;
                case MSG_EVENT_NO_FACE:
                    builder.setMessage("没有检测到人脸，请换一张照片")
                            .setPositiveButton("确定", new RegisterActivity$Handler$3(this));
                    break;
                case MSG_EVENT_NO_FEATURE:
                    builder.setMessage("人脸特征无法检测，请换一张照片")
                            .setPositiveButton("确定", new RegisterActivity$Handler$4(this));
                    break;
                default:
                    builder.setMessage("人脸识别引擎初始化失败")
                            .setPositiveButton("确定", new RegisterActivity$Handler$5(this));
                    break;
            }
            builder.show();
        }
    }
}
