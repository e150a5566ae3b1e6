/*
 * Base for Callables that build an OkHttp Request from a URL and tag it.
 */
package com.melvitix.android.net.b;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;

/**
 * 请求实现基类，提供一些公性的功能
 */
public abstract class BaseRequest implements Callable<Request> {
    private static AtomicInteger counter = new AtomicInteger(0);
    protected String url;

    protected BaseRequest(String url) {
        this.url = url;
    }

    protected final String tag2() {
        String tag;
        if (this.url != null) {
            // The tag is the text after the last slash, so a URL ending in /login.do gives
            // login.do. A null URL gives the class name plus a counter shared by all subclasses,
            // e.g. GetRequest0.
            int slashIndex = this.url.lastIndexOf("/");
            tag = this.url.substring(slashIndex + 1);
        }
        else {
            tag = this.getClass().getSimpleName() + counter.getAndIncrement();
        }

        return tag;
    }
}
