/*
 * Chooses a power-of-two decode sample size for images larger than 800 by 480 pixels.
 */
package com.melvitix.vpplus.g.image;

import android.graphics.BitmapFactory;

public final class BitmapSampler {
    public static int calculateInSampleSize(BitmapFactory.Options options) {
        int inSampleSize = 1;
        int outHeight = options.outHeight;
        int outWidth = options.outWidth;
        if (outHeight > 800 || outWidth > 480) {
            int halfHeight = outHeight / 2;
            int halfWidth = outWidth / 2;
            // Doubles while both halved sides exceed the bounds; 3200x1920 gives halves 1600x960
            // and returns 2.
            while (halfHeight / inSampleSize > 800 && halfWidth / inSampleSize > 480) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
