/*
 * Bitmap helpers that decode a file, measure pixel memory, encode to JPEG bytes at full or
 * stepped-down quality, and recycle.
 */
package com.melvitix.mc.in.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class BitmapUtil {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 图片占用内存的字节数
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // Row stride times height, so any padding at the end of each row is counted too.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * 按质量压缩为JPEG，质量每次降10，直到不大于 maxSize 字节（最低质量10）
     */
    public static byte[] compressBitmapByQuality1(Bitmap bitmap, int maxSize) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Qualities tried are 100, 90, … down to 10, at most ten encodings. If quality 10 is still
        // larger than maxSize, those over-size bytes are returned.
        while (baos.size() > maxSize && quality > 10) {
            quality -= 10;
            // Clears the stream so size() measures only the newest encoding and not the earlier
            // ones added together.
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
