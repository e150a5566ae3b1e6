package com.melvitix.android.net.c;

import io.reactivex.functions.Function;

import okhttp3.OkHttpClient;

/**
 * 对OkHttp的Client进行转换，一般是配置
 */
public interface ClientTransform extends Function<OkHttpClient, OkHttpClient> {
}
