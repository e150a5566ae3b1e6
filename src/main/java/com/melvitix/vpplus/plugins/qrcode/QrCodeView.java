/*
 * A fragment that scans QR codes one preview frame at a time. onResume builds a new CameraManager,
 * starts the preview and asks for one frame. Each frame is decoded on a new thread, and the result
 * is posted back to the main-looper handler. A failed decode asks for the next frame. A success
 * clears the scanning flag and hands the text to the listener, and no frame is read until
 * restartScan. onPause clears the flag and closes the camera, so late results are discarded.
 */
package com.melvitix.vpplus.plugins.qrcode;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.plugins.qrcode.camera.CameraManager;
import com.melvitix.vpplus.plugins.qrcode.decode.QrCodeDecodeTask;
import com.melvitix.vpplus.plugins.qrcode.view.ViewfinderView;

import java.io.IOException;

/**
 * 扫码界面：摄像头预览 + 取景框。逐帧识别二维码，识别到后暂停并交给 listener，
 * 由 restartScan 继续扫描
 */
public class QrCodeView extends Fragment implements Camera.PreviewCallback {

    public interface ScanResultListener {
        void onScanFailed();

        void onScanResult(String result);
    }

    /**
     * Set by the owner. While it is null, results and failures are dropped.
     */
    public ScanResultListener listener;
    CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked both before each frame request and when each decode result arrives, so clearing it
     * stops the loop at either point.
     */
    private boolean scanning;

    private final Runnable requestFrame = new Runnable() {
        @Override
        public void run() {
            if (scanning && cameraManager != null) {
                cameraManager.requestPreviewFrame(QrCodeView.this);
            }
        }
    };

    public static QrCodeView newInstance() {
        return new QrCodeView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qrcode_view, container, false);
        surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) view.findViewById(R.id.viewfinder_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getContext());
        viewfinderView.setCameraManager(cameraManager);
        try {
            cameraManager.openDriver(surfaceView.getHolder());
            cameraManager.startPreview();
            scanning = true;
            requestFrame.run();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Releases the camera after a failed open or preview, so nothing stays held before
            // onScanFailed.
            cameraManager.closeDriver();
            if (listener != null) {
                listener.onScanFailed();
            }
        }
    }

    @Override
    public void onPause() {
        scanning = false;
        handler.removeCallbacks(requestFrame);
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
        }
        super.onPause();
    }

    /**
     * 延时 delay 毫秒后继续扫描
     */
    public void restartScan(long delay) {
        // Resumes only while the camera is open; after onPause this stays false and the delayed
        // request does nothing. Removing first keeps one pending request; for example, calls with
        // 500 then 1000 ms leave only the 1000 ms one.
        scanning = cameraManager != null && cameraManager.isOpen();
        handler.removeCallbacks(requestFrame);
        handler.postDelayed(requestFrame, delay);
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera camera) {
        // The size is read on the callback thread before decoding. The decode region is the whole
        // frame, from (0,0) to the preview width and height.
        final Point size = cameraManager.getPreviewResolution();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = QrCodeDecodeTask.decode(data, size.x, size.y, 0, 0, size.x, size.y);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after onPause or after an earlier success is
                        // ignored.
                        if (!scanning) {
                            return;
                        }
                        if (result == null) {
                            requestFrame.run();
                        } else {
                            scanning = false;
                            if (listener != null) {
                                listener.onScanResult(result.getText());
                            }
                        }
                    }
                });
            }
        }).start();
    }
}
