/*
 * Identity RequestTransform: apply returns the same Request it was given, unchanged.
 */
package com.melvitix.android.net.b;

import com.melvitix.android.net.c.RequestTransform;

import okhttp3.Request;

/**
 * RequestTransform接口基本实现
 */
public final class RequestConverter implements RequestTransform {
    public static RequestConverter instance;

    @Override
    public final Request apply(Request source) {
        return source;
    }
}
