// Stand-in for the NetEase NIM / AVChat SDK (not served by any registry): a plain in-process
// stand-in that lets the code run; no NIM server, media or camera behind it.
package com.netease.nimlib.sdk;

public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    public static final int RES_EUNAME = 302;
    public static final int RES_ENONEXIST = 404;
    public static final int RES_EUNLOGIN = 1000;

    private ResponseCode() {
    }
}
