/*
 * Passes each request down the OkHttp chain unchanged. The level field is NONE until setLevel is
 * called, and it decides whether the call is logged around proceed. setLevel returns the
 * interceptor, so calls can be chained.
 */
package com.melvitix.android.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 日志拦截: at Level.BODY logs each request line and the response status and body.
 */
public final class LoggingInterceptor implements Interceptor {
    public enum Level {
        NONE, BODY
    }

    private static final String TAG = "OkHttp";

    private Level level = Level.NONE;

    public LoggingInterceptor setLevel(Level level) {
        this.level = level;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        Log.d(TAG, "--> " + request.method() + " " + request.url());
        Response response = chain.proceed(request);
        // peekBody copies at most 1 MiB of the body, so the returned response still has its full
        // body to read; a longer body is logged cut off at that size.
        Log.d(TAG, "<-- " + response.code() + " " + request.url() + " " + response.peekBody(1024 * 1024).string());
        return response;
    }
}
