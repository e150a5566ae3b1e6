package com.melvitix.android.net.c;

import io.reactivex.functions.Function;

import okhttp3.Request;

/**
 * 对Request进行转换
 */
public interface RequestTransform extends Function<Request, Request> {
}
