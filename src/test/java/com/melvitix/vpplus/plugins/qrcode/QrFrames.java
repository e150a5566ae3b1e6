package com.melvitix.vpplus.plugins.qrcode;

import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.Collections;

/** What the scanner's camera sees: a QR code held in front of it, as an NV21 preview frame. */
public final class QrFrames {
    private QrFrames() {
    }

    public static boolean cameraOpen(QrCodeView view) {
        return view.cameraManager != null && view.cameraManager.isOpen();
    }

    /** A preview frame of the scanner's camera showing the text as a QR code (dark on white). */
    public static byte[] showing(QrCodeView view, String text) throws WriterException {
        Point size = view.cameraManager.getPreviewResolution();
        int side = Math.min(size.x, size.y) * 3 / 4;
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        byte[] nv21 = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(nv21, 0, size.x * size.y, (byte) 235);
        Arrays.fill(nv21, size.x * size.y, nv21.length, (byte) 128);
        int left = (size.x - side) / 2;
        int top = (size.y - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (matrix.get(x, y)) {
                    nv21[(top + y) * size.x + left + x] = 16;
                }
            }
        }
        return nv21;
    }
}
