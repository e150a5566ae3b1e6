/*
 * Only button of the "engine initialisation failed" dialog. Clicks are wrapped in a
 * RegisterActivity5Closure for ClickCounter, and the body finishes the activity as failed.
 */
package com.melvitix.vpplus.arcface;

import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 引擎初始化失败对话框的按钮，点击经 ClickCounter 后由 RegisterActivity5Closure 执行 originalBody
 */
class RegisterActivity$Handler$5 implements DialogInterface.OnClickListener {
    /**
     * Static join point for onClick, created once when the class is initialised.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final RegisterActivity.Handler handler;

    static {
        Factory factory = new Factory("RegisterActivity.java", RegisterActivity$Handler$5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.arcface.RegisterActivity$Handler$5", "android.content.DialogInterface:int", "dialog:which", "", "void"), 0);
    }

    RegisterActivity$Handler$5(RegisterActivity.Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, dialog, Conversions.intObject(which));
        // The closure receives the listener, the dialog, the boxed which value and the join point,
        // in that order.
        ClickCounter.getInstance().runClosure(new RegisterActivity5Closure(new Object[]{this, dialog, Conversions.intObject(which), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void originalBody(RegisterActivity$Handler$5 listener) {
        // An engine that could not start still ends with RESULT_FAILED, the same code as a
        // cancelled or failed registration.
        listener.handler.activity.finishWith(RegisterActivity.RESULT_FAILED);
    }
}
