// Stand-in for the NetEase NIM / AVChat SDK (not served by any registry): a plain in-process
// stand-in that lets the code run; no NIM server, media or camera behind it.
// The result is handed to the callback on the main thread after setCallback.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {
    private final T result;
    private final int code;

    InvocationFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> InvocationFuture<T> success(T result) {
        return new InvocationFuture<T>(result, ResponseCode.RES_SUCCESS);
    }

    public static <T> InvocationFuture<T> failure(int code) {
        return new InvocationFuture<T>(null, code);
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
