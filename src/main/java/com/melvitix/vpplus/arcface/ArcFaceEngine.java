/*
 * Wraps the ArcSoft FaceEngine for checking a face against one account. initEngine creates the
 * engine once and reloads every saved feature from folder; extractFeature turns an NV21 frame into
 * a feature of its first detected face; match compares that feature with the one stored under a
 * login id. addFace and delete keep faceRecords and the files on disk in step, and toNv21 converts
 * bitmaps for extraction. initEngine must succeed before extractFeature can return a feature and
 * before match is used.
 */
package com.melvitix.vpplus.arcface;

import android.graphics.Bitmap;
import android.util.Log;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 人脸识别引擎封装：已注册的人脸按登录账号保存在 folder 下 (账号.data)
 */
public class ArcFaceEngine {
    private static final String TAG = "ArcFaceEngine";
    private static final String SUFFIX = ".data";
    /**
     * 人脸相似度阈值
     */
    public static final float MATCH_SCORE = 0.8f;

    /**
     * One registered face; loginId equals the file name without the ".data" suffix.
     */
    public static class FaceRecord {
        public String loginId;
        public FaceFeature feature;

        FaceRecord(String loginId, FaceFeature feature) {
            this.loginId = loginId;
            this.feature = feature;
        }
    }

    private final String folder;
    /**
     * In-memory copy of the saved faces, rebuilt by initEngine and changed by addFace and delete.
     */
    public final List<FaceRecord> faceRecords = new ArrayList<>();
    public FaceEngine engine;

    public ArcFaceEngine(String folder) {
        this.folder = folder;
    }

    /**
     * 初始化引擎并读入已注册的人脸
     */
    public boolean initEngine() {
        if (engine == null) {
            FaceEngine faceEngine = new FaceEngine();
            int code = faceEngine.init(null, FaceEngine.ASF_OP_0_ONLY);
            if (code != ErrorInfo.MOK) {
                Log.e(TAG, "init failed: " + code);
                return false;
            }
            // engine is assigned only after a successful init, so after a failure it stays null
            // and a later call tries again.
            engine = faceEngine;
        }
        // Cleared so that repeated calls replace the records instead of adding duplicates.
        faceRecords.clear();
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!name.endsWith(SUFFIX)) {
                    continue;
                }
                byte[] data = new byte[(int) file.length()];
                try (FileInputStream in = new FileInputStream(file)) {
                    int read = 0;
                    // Loops because read can return fewer bytes than asked for. If the stream ends
                    // early the loop stops and the remaining bytes stay zero.
                    while (read < data.length) {
                        int n = in.read(data, read, data.length - read);
                        if (n < 0) {
                            break;
                        }
                        read += n;
                    }
                    // For "alice.data" the login id is "alice".
                    faceRecords.add(new FaceRecord(name.substring(0, name.length() - SUFFIX.length()), new FaceFeature(data)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 从 NV21 图像中提取第一张人脸的特征，没有人脸时返回 null
     */
    public FaceFeature extractFeature(byte[] nv21, int width, int height) {
        List<FaceInfo> faces = new ArrayList<>();
        // Returns null when the engine is not initialised, when detection fails or when no face is
        // found. Only the first face in the detector's list is used.
        if (engine == null || engine.detectFaces(nv21, width, height, FaceEngine.CP_PAF_NV21, faces) != ErrorInfo.MOK || faces.isEmpty()) {
            return null;
        }
        FaceFeature feature = new FaceFeature();
        if (engine.extractFaceFeature(nv21, width, height, FaceEngine.CP_PAF_NV21, faces.get(0), feature) != ErrorInfo.MOK) {
            return null;
        }
        return feature;
    }

    /**
     * 与账号注册的人脸比对
     */
    public boolean match(String loginId, FaceFeature feature) {
        // The first record with this id decides the result; with no record the answer is false.
        for (FaceRecord record : faceRecords) {
            if (record.loginId.equals(loginId)) {
                FaceSimilar similar = new FaceSimilar();
                // The threshold is inclusive: a score of 0.80 passes, 0.79 fails.
                return engine.compareFaceFeature(record.feature, feature, similar) == ErrorInfo.MOK
                        && similar.getScore() >= MATCH_SCORE;
            }
        }
        return false;
    }

    /**
     * 注册 (或替换) 账号的人脸
     */
    public boolean addFace(String loginId, FaceFeature feature) {
        // Deleting first leaves at most one record and one file per id. If the write then fails,
        // the old face is already gone and false is returned.
        delete(loginId);
        File dir = new File(folder);
        // Creates the folder on first registration; the result of mkdirs is not checked.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, loginId + SUFFIX))) {
            out.write(feature.getFeatureData());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        faceRecords.add(new FaceRecord(loginId, feature));
        return true;
    }

    /**
     * 删除账号注册的人脸
     */
    public void delete(String loginId) {
        // Walks backwards so that remove(i) does not shift elements not yet checked. Every record
        // with the id is removed.
        for (int i = faceRecords.size() - 1; i >= 0; i--) {
            if (faceRecords.get(i).loginId.equals(loginId)) {
                faceRecords.remove(i);
            }
        }
        // A missing file is not an error; the boolean result of delete is ignored.
        new File(folder, loginId + SUFFIX).delete();
    }

    /**
     * 位图转为 NV21 (宽高取偶数)
     */
    public static byte[] toNv21(Bitmap bitmap) {
        // & ~1 clears the lowest bit, so 101 becomes 100. An odd last row or column is dropped so
        // that every 2x2 block is complete.
        int width = bitmap.getWidth() & ~1;
        int height = bitmap.getHeight() & ~1;
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        // A Y plane of width*height bytes, then one V,U byte pair per 2x2 block, which is
        // width*height/2 more. For 100x100 that is 10000 + 5000 = 15000.
        byte[] nv21 = new byte[width * height * 3 / 2];
        int uvIndex = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = argb[y * width + x];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;
                // Integer maths with coefficients scaled by 256; +128 rounds and >>8 scales back.
                // White (255,255,255) gives ((220*255 + 128) >> 8) + 16 = 235, and black gives 16.
                int luma = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                nv21[y * width + x] = (byte) Math.max(0, Math.min(255, luma));
                // Chroma is taken from the top-left pixel of each 2x2 block, not averaged. V is
                // written before U, which is the NV21 order.
                if (y % 2 == 0 && x % 2 == 0) {
                    // For a grey pixel the V and U coefficients sum to zero, so both come out at
                    // 128. The clamps keep values within 0..255 before the byte cast.
                    int v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                    int u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, v));
                    nv21[uvIndex++] = (byte) Math.max(0, Math.min(255, u));
                }
            }
        }
        return nv21;
    }
}
