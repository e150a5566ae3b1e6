// Stand-in for the ArcSoft ArcFace SDK (a native face engine no registry serves): a comparison score.
package com.arcsoft.face;

public class FaceSimilar {
    private float score;

    public float getScore() {
        return score;
    }

    void setScore(float score) {
        this.score = score;
    }
}
