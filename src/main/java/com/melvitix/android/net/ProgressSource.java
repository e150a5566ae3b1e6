/*
 * Counts the bytes read from a response and posts a progress message on every read, including the
 * last one that reports end of stream.
 */
package com.melvitix.android.net;

import android.os.Message;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

/**
 * 进度Source。<br/>
 */
final class ProgressSource extends ForwardingSource {

    long totalBytes = 0L;

    final ProgressInterceptor.ProgressResponseBody responseBody;

    ProgressSource(ProgressInterceptor.ProgressResponseBody responseBody, Source delegate) {
        super(delegate);
        this.responseBody = responseBody;
    }

    @Override
    public long read(Buffer sink, long byteCount) throws IOException {
        long bytesRead = super.read(sink, byteCount);
        // End of stream returns -1, which adds nothing and sets done; reads of 8192, then 2000,
        // then -1 report 8192, 10192 and 10192 with done set.
        totalBytes += bytesRead != -1 ? bytesRead : 0;

        Message m = responseBody.handler.obtainMessage(19910221);
        m.obj = new ProgressInfo(totalBytes, responseBody.upstream.contentLength(), bytesRead == -1);
        responseBody.handler.sendMessage(m);
        return bytesRead;
    }
}
