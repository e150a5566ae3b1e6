package com.melvitix.android.net.c;

import io.reactivex.functions.Function;

import okhttp3.Response;

/**
 * 对OkHttp的Response进行转换
 */
public interface ResponseTransform<R> extends Function<Response, R> {
}
