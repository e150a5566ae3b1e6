/*
 * Feeds live camera preview frames to the shared ArcFaceEngine until one yields a face feature,
 * then finishes after a single comparison. The camera is opened in onResume and released in
 * onPause, while a SurfaceHolder callback tracks whether the preview surface exists. The preview
 * needs both, so whichever becomes ready second starts it. An exception while opening or starting
 * the camera releases it and finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.melvitix.vpplus.arcface;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.arcsoft.face.FaceFeature;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.ui.fragment.login.LoginFragment;
import com.melvitix.vpplus.util.PreferencesUtils;

import java.io.IOException;

/**
 * 人脸识别登录：打开摄像头预览，检测到人脸后与上次登录账号注册的人脸比对。
 * 匹配返回 10010，不匹配返回 10086
 */
public class DetecterActivity extends AppCompatActivity implements Camera.PreviewCallback {
    /**
     * start passes this request code. The caller's result handler should check it before reading
     * RESULT_MATCHED or RESULT_MISMATCHED.
     */
    public static final int REQUEST_CODE = 10;
    public static final int RESULT_MATCHED = 10010;
    public static final int RESULT_MISMATCHED = 10086;

    /**
     * Non-null only between a successful Camera.open in onResume and releaseCamera. The surface
     * callback and releaseCamera test it against null to tell whether a camera is held.
     */
    Camera camera;
    private SurfaceView surfaceView;
    /**
     * Read once when the camera opens and passed to extractFeature as the size of every preview
     * frame buffer.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Kept by the surface callback, so onResume starts the preview at once only when the surface
     * already exists.
     */
    private boolean surfaceCreated;

    public static void start(LoginFragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), DetecterActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceCreated = true;
                // The surface can appear before onResume opens the camera. In that case onResume
                // starts the preview instead.
                if (camera == null) {
                    return;
                }
                try {
                    startPreview(holder);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    releaseCamera();
                    finish();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceCreated = false;
            }
        });
        ArcFaceEngine faceEngine = ((VPApplication) getApplicationContext()).faceEngine;
        if (faceEngine.engine == null) {
            faceEngine.initEngine();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            if (surfaceCreated) {
                startPreview(surfaceView.getHolder());
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseCamera();
            finish();
        }
    }

    private void startPreview(SurfaceHolder holder) throws IOException {
        camera.setPreviewDisplay(holder);
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        // Releasing before super.onPause frees the camera whenever the screen leaves the
        // foreground. onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no further frames reach onPreviewFrame. Setting
            // camera to null makes repeat calls from onPause and the error paths do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // finish is called after the first frame that contains a face, but frames can still arrive
        // until onPause releases the camera. This return stops them from running another match and
        // replacing the result.
        if (isFinishing()) {
            return;
        }
        ArcFaceEngine faceEngine = ((VPApplication) getApplicationContext()).faceEngine;
        FaceFeature feature = faceEngine.extractFeature(data, previewWidth, previewHeight);
        if (feature == null) {
            // 没有人脸，继续预览
            return;
        }
        // Only the face registered for the account stored under "lastEmail" is compared, so the
        // first frame with a face decides the outcome.
        String lastEmail = PreferencesUtils.getConfigString(this, "lastEmail");
        setResult(faceEngine.match(lastEmail, feature) ? RESULT_MATCHED : RESULT_MISMATCHED);
        finish();
    }
}
