/*
 * Keeps cookies in process memory, one list per host name, behind a single instance created on
 * first use; saving replaces cookies that have the same name.
 */
package com.melvitix.android.net.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 一个提供内存缓存的{@link CookieStore}，单例实现
 */
public final class MemoryCookieStore implements CookieStore {
    private static MemoryCookieStore instance;
    private final HashMap<String, List<Cookie>> cookies;

    private MemoryCookieStore() {
        cookies = new HashMap<>();
    }

    public static MemoryCookieStore getInstance() {
        if (instance == null) {
            instance = new MemoryCookieStore();
        }
        return instance;
    }

    @Override
    public final List<Cookie> loadCookies(HttpUrl httpUrl) {
        // The host's list is created and stored on the first lookup and returned live, so cookies
        // saved later show up in it.
        List<Cookie> savedCookies = cookies.get(httpUrl.host());
        if (savedCookies == null) {
            savedCookies = new ArrayList<>();
            cookies.put(httpUrl.host(), savedCookies);
        }

        return savedCookies;
    }

    @Override
    public final void saveCookies(HttpUrl httpUrl, List<Cookie> cookies) {
        // Relies on the host's list already existing, which loadCookies creates. Cookies are
        // replaced by name: saved [a=1, b=2] plus incoming [b=3] leaves [a=1, b=3].
        List<Cookie> savedCookies = this.cookies.get(httpUrl.host());

        List<Cookie> toRemove = new ArrayList<>();

        for (Cookie cookie : cookies) {
            for (Cookie savedCookie : savedCookies) {
                if (cookie.name().equals(savedCookie.name())) {
                    toRemove.add(savedCookie);
                }
            }
        }

        savedCookies.removeAll(toRemove);
        savedCookies.addAll(cookies);
    }
}
