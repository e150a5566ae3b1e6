/*
 * Reports download progress of each response on the main thread. intercept swaps the response body
 * for a wrapper whose source reads through a ProgressSource. That source posts byte counts to the
 * wrapper's main-looper Handler, which passes them to the listener given to the interceptor.
 */
package com.melvitix.android.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * 进度拦截。<br/>
 */
public final class ProgressInterceptor implements Interceptor {

    private ProgressListener listener;

    public ProgressInterceptor(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Progress is tracked only while the caller reads this body; the rest of the response is
        // copied unchanged.
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }

    static final class ProgressResponseBody extends ResponseBody {

        final ResponseBody upstream;

        private final ProgressListener listener;

        private BufferedSource source;

        // 在主线程回调进度
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with the code ProgressSource posts count as progress; with a null
                // listener the updates are dropped.
                if (msg.what == 19910221) {
                    ProgressInfo info = (ProgressInfo) msg.obj;
                    if (listener != null) listener.update(info.bytesRead, info.contentLength, info.done);
                } else {
                    super.handleMessage(msg);
                }
            }
        };

        public ProgressResponseBody(ResponseBody upstream, ProgressListener listener) {
            this.upstream = upstream;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return upstream.contentType();
        }

        @Override
        public long contentLength() {
            return upstream.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and reused, so every read goes through the same ProgressSource and its
            // byte count keeps growing across calls.
            if (source == null) {
                source = Okio.buffer(new ProgressSource(this, upstream.source()));
            }
            return source;
        }
    }
}
