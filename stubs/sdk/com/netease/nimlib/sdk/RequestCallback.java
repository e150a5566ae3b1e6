// Stand-in for the NetEase NIM / AVChat SDK (not served by any registry): a plain in-process
// stand-in that lets the code run; no NIM server, media or camera behind it.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
