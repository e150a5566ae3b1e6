/*
 * Returns a copy of a client with a ProgressInterceptor added for the given listener; the source
 * client keeps its own interceptors.
 */
package com.melvitix.android.net.b;

import com.melvitix.android.net.ProgressInterceptor;
import com.melvitix.android.net.ProgressListener;
import com.melvitix.android.net.c.ClientTransform;

import okhttp3.OkHttpClient;

/**
 * ClientTransform接口实现
 */
public final class InterceptorAdder implements ClientTransform {
    /**
     * This is the ProgressListener that each added ProgressInterceptor reports to.
     */
    private ProgressListener cookieSource;

    public InterceptorAdder(ProgressListener progressListener) {
        this.cookieSource = progressListener;
    }

    @Override
    public final OkHttpClient apply(OkHttpClient source) {
        return source.newBuilder()
                .addInterceptor(new ProgressInterceptor(this.cookieSource))
                .build();
    }
}
