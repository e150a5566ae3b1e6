/*
 * This is the contract a CookieJar delegates to: load the cookies for a URL, and save the cookies
 * received from one.
 */
package com.melvitix.android.net.a;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 定义了操作Cookie的行为
 */
public interface CookieStore {

    List<Cookie> loadCookies(HttpUrl httpUrl);

    void saveCookies(HttpUrl url, List<Cookie> cookies);
}
