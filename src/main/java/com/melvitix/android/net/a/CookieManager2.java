/*
 * Adapts OkHttp's cookie hooks onto a CookieStore: each outgoing request gets its cookies from the
 * store, and each response's cookies are handed back to it to save.
 */
package com.melvitix.android.net.a;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 对OkHttp3 CookieJar进一步的封装
 */
public final class CookieManager2 implements CookieJar {
    private CookieStore cookieStore;

    /**
     * A null store is rejected here, so the load and save calls never need to check for one.
     */
    public CookieManager2(CookieStore cookieStore) {
        if (cookieStore == null) {
            throw new IllegalArgumentException("cookieStore can not be null.");
        }
        this.cookieStore = cookieStore;
    }

    @Override
    public final List<Cookie> loadForRequest(HttpUrl httpUrl) {
        return cookieStore.loadCookies(httpUrl);
    }

    @Override
    public final void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookies(url, cookies);
    }
}
