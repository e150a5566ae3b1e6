// Stand-in for the NetEase NIM / AVChat SDK (not served by any registry): a plain in-process
// stand-in that lets the code run; no NIM server, media or camera behind it.
// Login succeeds for any non-empty account and token (the account is then the logged-in one);
// otherwise it fails with 302.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();

    final class Impl implements AuthService {
        static String account;

        public static String currentAccount() {
            return account;
        }

        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                return InvocationFuture.failure(ResponseCode.RES_EUNAME);
            }
            account = info.getAccount();
            return InvocationFuture.success(info);
        }

        @Override
        public void logout() {
            account = null;
        }
    }
}
