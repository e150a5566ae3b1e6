// Stand-in for the ArcSoft ArcFace SDK (a native face engine no registry serves): result codes.
package com.arcsoft.face;

public final class ErrorInfo {
    public static final int MOK = 0;
    public static final int MERR_INVALID_PARAM = 2;
    public static final int MERR_BAD_STATE = 5;

    private ErrorInfo() {
    }
}
