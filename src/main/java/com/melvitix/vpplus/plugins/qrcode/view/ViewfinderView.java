/*
 * Draws the overlay on top of a camera preview. It dims everything outside the framing rectangle
 * that the CameraManager supplies, draws hint text below that rectangle and green L-shaped marks
 * at its corners, then draws either a result bitmap or a moving laser line with result-point dots.
 * onDraw does nothing until setCameraManager has been called and the manager returns both framing
 * rectangles. While no result bitmap is set, each onDraw schedules a repaint of the frame area,
 * which keeps the laser moving. Setting resultBitmap ends that loop and darkens the mask.
 */
package com.melvitix.vpplus.plugins.qrcode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.melvitix.vpplus.plugins.qrcode.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {

    private final TextPaint textPaint = new TextPaint();
    /**
     * Laser offset in pixels below frame.top + 10. It starts at 30 on the first pass, grows by one
     * per drawn frame and wraps to 0 near the bottom of the frame.
     */
    private int scanLineY = 30;
    private String hintText = "请将条码置于取景框内扫描";

    private CameraManager cameraManager;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int maskColorWithBitmap;
    private final int laserColor;
    private final int pointColor;
    
    /**
     * Corner arm length and bar thickness in pixels, converted by the constructor from 10 and 3
     * dip.
     */
    private int cornerLength;
    private int cornerThickness;
    /**
     * Read on every draw. When it is non-null, the mask uses the darker color and the bitmap
     * replaces the laser and the points. Assigning it does not by itself trigger a repaint.
     */
    public Bitmap resultBitmap;
    /**
     * Points gathered for the coming frame. Whenever this list is non-empty, onDraw swaps it for a
     * fresh list, so each point is drawn at full size once.
     */
    private List<ResultPoint> possibleResultPoints;
    /**
     * Points from the previous drawn frame, shown as small faint dots. It becomes null after a
     * frame passes with no new points.
     */
    private List<ResultPoint> lastPossibleResultPoints;

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 3 dip at density
     * 1.5 gives 4.5 + 0.5 = 5.0, which is 5 px.
     */
    private int dipToPx(float dip) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) ((dip * scale) + 0.5f);
    }

    /**
     * Creates initializes the ViewfinderView object
     * 
     * @param context application context
     */
    public ViewfinderView(Context context) {
        this(context, null);
    };

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        cornerPaint.setColor(Color.GREEN);
        cornerLength = dipToPx(10.0f);
        cornerThickness = dipToPx(3.0f);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dipToPx(16.0f));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStyle(Paint.Style.FILL);

        // Initialize these once for performance rather than calling them every
        // time in onDraw().
        maskColor = 0x60000000;
        maskColorWithBitmap = 0xB0000000;
        laserColor = Color.GREEN;
        pointColor = 0xC0FFBD21;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;
    }

    public final void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            // not ready yet, early draw before done configuring
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        // Returning here also skips the repaint request at the end of onDraw, so the animation
        // restarts only when something else invalidates the view.
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        maskPaint.setColor(resultBitmap != null ? maskColorWithBitmap : maskColor);
        // Four bands cover the outside of the frame: full-width bands above and below it, and left
        // and right strips between them. The +1 counts frame.right and frame.bottom as pixels
        // inside the frame, so the strips and the lower band start just past them.
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);
        // The text is centered on the canvas middle because the paint aligns CENTER. The y value
        // is the text baseline, 100 px below the frame bottom.
        canvas.drawText(hintText, width / 2.0f, frame.bottom + 100, textPaint);
        // Each corner below is an L made of one horizontal and one vertical rectangle, both length
        // long and thickness thick, starting at the corner point. The right and bottom edges add 1
        // so the mark covers the edge pixel. With frame.right 500 and length 30, the top-right arm
        // spans x 471 to 501.
        int thickness = cornerThickness;
        int length = cornerLength;

        // 左上
        canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thickness,
                        cornerPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + thickness, frame.top + length,
                        cornerPaint);

        // 右上
        canvas.drawRect(frame.right - length + 1, frame.top, frame.right + 1, frame.top + thickness,
                        cornerPaint);
        canvas.drawRect(frame.right - thickness + 1, frame.top, frame.right + 1, frame.top + length,
                        cornerPaint);

        // 左下
        canvas.drawRect(frame.left, frame.bottom - length + 1, frame.left + thickness,
                        frame.bottom + 1, cornerPaint);
        canvas.drawRect(frame.left, frame.bottom - thickness + 1, frame.left + length,
                        frame.bottom + 1, cornerPaint);

        // 右下
        canvas.drawRect(frame.right - thickness + 1, frame.bottom - length + 1, frame.right + 1,
                        frame.bottom + 1, cornerPaint);
        canvas.drawRect(frame.right - length + 1, frame.bottom - thickness + 1, frame.right + 1,
                        frame.bottom + 1, cornerPaint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            maskPaint.setAlpha(0xA0);
            // A null source rectangle draws the whole bitmap scaled into the frame, using the 0xA0
            // alpha set on maskPaint just above.
            canvas.drawBitmap(resultBitmap, null, frame, maskPaint);

        } else {

            maskPaint.setColor(laserColor);

            // Example with frame.top 100 and frame.bottom 400: the first lineTop is 140, then 141,
            // and so on. When scanLineY reaches 280, lineTop is 390, which is at least 390. The
            // line is still drawn at 390, scanLineY resets, and the next frame draws at 110.
            int lineTop = frame.top + 10 + scanLineY;
            scanLineY = scanLineY + 1;

            if (lineTop >= frame.bottom - 10) {
                scanLineY = 0;
            }

            canvas.drawRect(frame.left + 6, lineTop, frame.right - 6, lineTop + 2, maskPaint);

            // This maps points from preview coordinates to frame coordinates. With a 600-px frame
            // and a 300-px preview, scaleX is 2, so point.getX() 50 lands at frameLeft + 100.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            // Each point is drawn at radius 6 on one frame and at radius 3 on the next, then
            // dropped. The locals keep the lists captured here while the fields are reassigned
            // below.
            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                maskPaint.setAlpha(0xA0);
                maskPaint.setColor(pointColor);
                // Locks the list object itself while iterating, so code that adds to it under the
                // same lock cannot change it mid-loop.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        // Coordinates are scaled from preview space and offset by the frame's
                        // top-left corner. The int casts truncate toward zero.
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                          frameTop + (int) (point.getY() * scaleY),
                                          6.0f, maskPaint);
                    }
                }
            }
            // Points from the previous frame are drawn smaller and with lower alpha than the
            // current ones.
            if (currentLast != null) {
                maskPaint.setAlpha(80);
                maskPaint.setColor(pointColor);
                synchronized (currentLast) {
                    float radius = 3.0f;
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                          frameTop + (int) (point.getY() * scaleY),
                                          radius, maskPaint);
                    }
                }
            }

            // Request another update, repainting only the area around the frame.
            postInvalidateDelayed(1, frame.left - 6, frame.top - 6, frame.right + 6,
                                  frame.bottom + 6);
        }
    }
}
