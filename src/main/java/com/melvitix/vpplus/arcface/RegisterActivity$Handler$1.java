/*
 * Confirms a face registration. The click becomes an AspectJ join point handed to
 * ClickCounter.runClosure, and originalBody stores the activity's feature for the logged-in
 * account, turns face login on, and finishes.
 */
package com.melvitix.vpplus.arcface;

import android.content.DialogInterface;

import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 注册确认对话框的按钮，点击经 ClickCounter 后由 RegisterActivity1Closure 执行 originalBody
 */
class RegisterActivity$Handler$1 implements DialogInterface.OnClickListener {
    /**
     * Static join point describing onClick. It is built once in the static block and reused for
     * every click.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final RegisterActivity.Handler handler;

    static {
        Factory factory = new Factory("RegisterActivity.java", RegisterActivity$Handler$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.arcface.RegisterActivity$Handler$1", "android.content.DialogInterface:int", "dialog:which", "", "void"), 0);
    }

    RegisterActivity$Handler$1(RegisterActivity.Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, dialog, Conversions.intObject(which));
        ClickCounter.getInstance().runClosure(new RegisterActivity1Closure(new Object[]{this, dialog, Conversions.intObject(which), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void originalBody(RegisterActivity$Handler$1 listener) {
        // This button exists only on the MSG_EVENT_REG dialog, which detectFace sends after
        // storing a non-null faceFeature. That guarantees the feature given to addFace is set.
        RegisterActivity activity = listener.handler.activity;
        // 注册到当前账号，并打开人脸登录
        ((VPApplication) activity.getApplicationContext()).faceEngine.addFace(AppState.loginId, activity.faceFeature);
        PreferencesUtils.putPrefBoolean(activity, AppState.loginId, "arc_face", true);
        ToastUtils2.showToast(activity, "人脸注册成功");
        // RESULT_REGISTERED tells the caller a face was stored. Every other dialog button ends
        // with RESULT_FAILED.
        activity.finishWith(RegisterActivity.RESULT_REGISTERED);
    }
}
