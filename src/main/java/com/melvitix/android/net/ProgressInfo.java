package com.melvitix.android.net;

/**
 * 进度信息: bytes read so far, the total length (-1 when unknown) and whether the body is done.
 */
final class ProgressInfo {
    final long bytesRead;
    final long contentLength;
    final boolean done;

    ProgressInfo(long bytesRead, long contentLength, boolean done) {
        this.bytesRead = bytesRead;
        this.contentLength = contentLength;
        this.done = done;
    }
}
