/*
 * Returns a copy of a client whose connect, read and write timeouts are all set to timeoutSeconds.
 */
package com.melvitix.android.net.b;

import java.util.concurrent.TimeUnit;

import com.melvitix.android.net.c.ClientTransform;

import okhttp3.OkHttpClient;

/**
 * ClientTransform接口实现
 */
public final class TimeoutConfigurer implements ClientTransform {
    /**
     * This field is static and mutable, so a change affects every later apply but no client
     * already built.
     */
    public static int timeoutSeconds = 60;

    @Override
    public final OkHttpClient apply(OkHttpClient source) {
        return source.newBuilder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
    }
}
