/*
 * Turns a successful OkHttp Response into its body text, using one shared instance created on
 * first use.
 */
package com.melvitix.android.net.b;

import com.melvitix.android.net.c.ResponseTransform;

import okhttp3.Response;

/**
 * ResponseTransform接口实现
 */
public final class ResponseStringConverter implements ResponseTransform {
    private static ResponseStringConverter instance;

    public static ResponseStringConverter getInstance() {
        if (instance == null) {
            instance = new ResponseStringConverter();
        }

        return instance;
    }

    @Override
    public final Object apply(Object source) throws Exception {
        Response response = (Response) source;

        // A status outside 200–299 throws an exception built from the message and the code, e.g.
        // Not Found (404), instead of returning the error body.
        if (response == null || !response.isSuccessful()) {
            throw new Exception(response.message() + " (" + response.code() + ")");
        }
        else {
            // 注意：response.body().string()只能调用一次
            return response.body().string();
        }
    }
}
