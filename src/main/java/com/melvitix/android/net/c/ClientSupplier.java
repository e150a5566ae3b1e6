package com.melvitix.android.net.c;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

/**
 * 提供OkHttp的Client，一般用作Component初始化
 */
public interface ClientSupplier extends Callable<OkHttpClient> {
}
