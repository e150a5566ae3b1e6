// Stand-in for the ArcSoft ArcFace SDK (a native face engine no registry serves): a face feature.
package com.arcsoft.face;

public class FaceFeature {
    public static final int FEATURE_SIZE = 64;

    private byte[] featureData;

    public FaceFeature() {
        this.featureData = new byte[FEATURE_SIZE];
    }

    public FaceFeature(byte[] featureData) {
        this.featureData = featureData;
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }
}
