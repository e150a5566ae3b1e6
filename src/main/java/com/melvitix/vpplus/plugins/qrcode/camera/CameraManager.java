/*
 * Wraps the camera used for QR scanning. openDriver opens the default camera once, records its
 * preview size and binds it to the preview surface. startPreview, stopPreview and
 * requestPreviewFrame act only while a camera is open. closeDriver releases the camera and drops
 * the cached rectangles. The framing rectangle is computed lazily from the screen size, then
 * scaled into preview coordinates.
 */
package com.melvitix.vpplus.plugins.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码用的摄像头：打开预览，按需取一帧，给出屏幕和预览中的取景框
 */
public final class CameraManager {
    private final Context context;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private final Point screenResolution = new Point();
    private final Point previewResolution = new Point();

    public CameraManager(Context context) {
        this.context = context;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The screen size is read once here; later size changes are not seen by this instance.
        screenResolution.set(metrics.widthPixels, metrics.heightPixels);
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when there is no back-facing camera, and that case is
            // reported as an IOException.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewResolution.set(size.width, size.height);
        camera.setPreviewDisplay(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // Detaches the callback, then releases the camera. The rectangles are dropped so that
            // they are recomputed from the next preview size.
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public synchronized void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * 下一帧预览交给 callback，只取一帧
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    public Point getPreviewResolution() {
        return previewResolution;
    }

    /**
     * 屏幕中央的正方形取景框，边长为屏幕短边的 5/8
     */
    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            // Example: a 1080×1920 screen gives side 1080*5/8 = 675, left (1080-675)/2 = 202 and
            // top (1920-675)/2 = 622.
            int side = Math.min(screenResolution.x, screenResolution.y) * 5 / 8;
            int left = (screenResolution.x - side) / 2;
            int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * 取景框换算到预览帧的坐标
     */
    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            // Before openDriver the preview size is 0, so null is returned without caching and a
            // later call tries again.
            if (previewResolution.x == 0 || screenResolution.x == 0) {
                return null;
            }
            Rect rect = new Rect(frame);
            // Each edge is scaled by preview size over screen size on its axis, multiplying before
            // dividing. For example, left 202 with a preview width of 1920 and a screen width of
            // 1080 gives 202*1920/1080 = 359.
            rect.left = rect.left * previewResolution.x / screenResolution.x;
            rect.right = rect.right * previewResolution.x / screenResolution.x;
            rect.top = rect.top * previewResolution.y / screenResolution.y;
            rect.bottom = rect.bottom * previewResolution.y / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }
}
