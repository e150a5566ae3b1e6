/*
 * Decodes a QR code from an image with ZXing, from either an Android Bitmap or a crop of an NV21
 * camera frame. Both public entry points wrap their pixels in a LuminanceSource and meet in the
 * private decode, which binarizes with HybridBinarizer and runs a fresh MultiFormatReader limited
 * to QR codes. Run as an AsyncTask, it decodes off the main thread and yields the Result, or null,
 * as an Object.
 */
package com.melvitix.vpplus.plugins.qrcode.decode;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 识别图片中的二维码，结果为 zxing 的 Result，识别不到时为 null
 */
public class QrCodeDecodeTask extends AsyncTask<Bitmap, Void, Object> {

    @Override
    protected Object doInBackground(Bitmap... bitmaps) {
        // execute needs at least one bitmap; any beyond the first are ignored.
        return decode(bitmaps[0]);
    }

    public static Result decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel with stride equal to width, e.g. a 640x480 bitmap needs 307200
        // ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return decode(new RGBLuminanceSource(width, height, pixels));
    }

    /**
     * 识别 NV21 预览帧中 rect 范围 (left, top, width, height) 内的二维码
     */
    public static Result decode(byte[] yuv, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        // false means no horizontal mirroring; the rect must fit inside dataWidth by dataHeight or
        // PlanarYUVLuminanceSource throws IllegalArgumentException.
        return decode(new PlanarYUVLuminanceSource(yuv, dataWidth, dataHeight, left, top, width, height, false));
    }

    private static Result decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatReader reader = new MultiFormatReader();
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (NotFoundException e) {
            // Finding no code is the expected empty case and is reported as null.
            return null;
        }
    }
}
