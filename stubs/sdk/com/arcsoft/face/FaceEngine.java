// Stand-in for the ArcSoft ArcFace SDK (a native face engine no registry serves). A plain engine
// that lets the code run: every well-formed NV21 frame holds one face (the centre of the frame),
// its feature is the mean brightness of an 8x8 grid over that face, and two features compare by
// 1 - mean absolute difference / 255.
package com.arcsoft.face;

import android.content.Context;
import android.graphics.Rect;

import java.util.List;

public class FaceEngine {
    public static final int CP_PAF_NV21 = 2050;
    public static final int ASF_OP_0_ONLY = 1;

    private boolean initialized;

    public int init(Context context, int orientPriority) {
        initialized = true;
        return ErrorInfo.MOK;
    }

    public int unInit() {
        initialized = false;
        return ErrorInfo.MOK;
    }

    private static boolean isFrame(byte[] data, int width, int height, int format) {
        return data != null && format == CP_PAF_NV21 && width > 0 && height > 0
                && width % 2 == 0 && height % 2 == 0 && data.length >= width * height * 3 / 2;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        if (!initialized) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        if (!isFrame(data, width, height, format) || faceInfoList == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        faceInfoList.clear();
        // This stub always reports one face, inset by an eighth on each side (640x480 gives 80,60
        // to 560,420), whatever the frame shows; the real engine reports only the faces it finds.
        faceInfoList.add(new FaceInfo(new Rect(width / 8, height / 8, width - width / 8, height - height / 8), ASF_OP_0_ONLY));
        return ErrorInfo.MOK;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo, FaceFeature feature) {
        if (!initialized) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        if (!isFrame(data, width, height, format) || faceInfo == null || feature == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        Rect rect = faceInfo.getRect();
        byte[] out = new byte[FaceFeature.FEATURE_SIZE];
        for (int gy = 0; gy < 8; gy++) {
            for (int gx = 0; gx < 8; gx++) {
                int x0 = rect.left + rect.width() * gx / 8;
                int x1 = Math.max(x0 + 1, rect.left + rect.width() * (gx + 1) / 8);
                int y0 = rect.top + rect.height() * gy / 8;
                int y1 = Math.max(y0 + 1, rect.top + rect.height() * (gy + 1) / 8);
                long sum = 0;
                int count = 0;
                for (int y = y0; y < y1 && y < height; y++) {
                    for (int x = x0; x < x1 && x < width; x++) {
                        sum += data[y * width + x] & 0xFF;
                        count++;
                    }
                }
                // The feature is 64 grid brightness averages, not a real face feature, so frames
                // of similar brightness score as the same face.
                out[gy * 8 + gx] = (byte) (count == 0 ? 0 : sum / count);
            }
        }
        feature.setFeatureData(out);
        return ErrorInfo.MOK;
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        if (feature1 == null || feature2 == null || faceSimilar == null
                || feature1.getFeatureData().length != feature2.getFeatureData().length) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        byte[] a = feature1.getFeatureData();
        byte[] b = feature2.getFeatureData();
        long diff = 0;
        for (int i = 0; i < a.length; i++) {
            diff += Math.abs((a[i] & 0xFF) - (b[i] & 0xFF));
        }
        faceSimilar.setScore(1f - diff / (255f * a.length));
        return ErrorInfo.MOK;
    }
}
