package com.melvitix.vpplus.plugins.qrcode;

import android.graphics.Point;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;

/** What the scanner's camera sees: a QR code held in front of it, as an NV21 preview frame; a printed QR code. */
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

    /** A preview frame of the scanner's camera showing no code (a plain grey wall). */
    public static byte[] showingNothing(QrCodeView view) {
        Point size = view.cameraManager.getPreviewResolution();
        byte[] nv21 = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        return nv21;
    }

    /** The text printed as a QR code (black on white, 300 pixels square). */
    public static BufferedImage picture(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        return image;
    }
}
