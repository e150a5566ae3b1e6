/*
 * Starts a NIM login with the given account and token and reports through NimCallback. Success
 * stores the account in NimCache; a failure code or an exception becomes an error message string.
 */
package com.melvitix.vpplus.chatroom;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 云信登录
 */
public class NimClientHelper {

    public interface NimCallback {
        void onSuccess();

        void onFailed(String errorMsg);
    }

    public static void login(final String account, String token, final NimCallback callback) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, token)).setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The account is stored before the callback runs, so code in onSuccess can already
                // read it through NimCache.getAccount.
                NimCache.setAccount(account);
                callback.onSuccess();
            }

            @Override
            public void onFailed(int code) {
                callback.onFailed("登录失败: " + code);
            }

            @Override
            public void onException(Throwable exception) {
                callback.onFailed("登录出错: " + exception.getMessage());
            }
        });
    }
}
