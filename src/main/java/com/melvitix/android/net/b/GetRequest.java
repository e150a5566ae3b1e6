/*
 * Builds a plain GET Request for the URL on each call, tagged through tag2.
 */
package com.melvitix.android.net.b;

import okhttp3.Request;

/**
 * 一个最基础的Get请求，可接即作为参数传给Request component
 */
public final class GetRequest extends BaseRequest {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    public final Request call() {
        return new Request.Builder().tag(this.tag2()).url(this.url).get().build();
    }
}
