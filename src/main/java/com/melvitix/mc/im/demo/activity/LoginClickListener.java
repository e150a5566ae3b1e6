package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.callback.MCCallBack;
import com.melvitix.mc.im.demo.broadcast.LoginMC;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click handler for the login button. It holds the activity so it can read the typed credentials.
 */
class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Both inputs are trimmed before login, so leading and trailing spaces are never sent. On
     * success the main screen opens on top of this one; an error is shown as a toast, and progress
     * is ignored.
     */
    static final void doOnClick(LoginClickListener _this, View v, JoinPoint joinPoint) {
        String user = _this.activity.et_username.getText().toString().trim();
        String password = _this.activity.et_password.getText().toString().trim();
        LoginMC.getInstance().loginMessageCenter(_this.activity, user, password, "", new MCCallBack() {
            @Override
            public void onSuccess() {
                Intent intent = new Intent(_this.activity, ImMainActivity.class);
                _this.activity.startActivity(intent);
            }

            @Override
            public void onProgress(int soFarBytes, String msg) {
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(_this.activity, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Built once by the static initializer, before any click can create a join point from it.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private static void initJoinPoints() {
        Factory localFactory = new Factory("LoginActivity.java", LoginClickListener.class);
    clickJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.LoginActivity$1", "android.view.View", "v", "", "void"), 73);}

    static {
        initJoinPoints();
    }

    /**
     * doOnClick is reached only when ClickCounter runs the closure.
     */
    @Override
    public void onClick(View v) {
        // the click body runs through the aspect's around advice
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
