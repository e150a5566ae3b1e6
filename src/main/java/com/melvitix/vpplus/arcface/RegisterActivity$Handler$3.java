/*
 * Only button of the "no face detected" dialog. A click is wrapped with its join point in a
 * RegisterActivity3Closure for ClickCounter, and the body closes the screen as failed.
 */
package com.melvitix.vpplus.arcface;

import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 没有检测到人脸对话框的按钮，点击经 ClickCounter 后由 RegisterActivity3Closure 执行 originalBody
 */
class RegisterActivity$Handler$3 implements DialogInterface.OnClickListener {
    /**
     * Static join point for onClick, built once in the static initialiser and reused by every
     * click.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final RegisterActivity.Handler handler;

    static {
        Factory factory = new Factory("RegisterActivity.java", RegisterActivity$Handler$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.arcface.RegisterActivity$Handler$3", "android.content.DialogInterface:int", "dialog:which", "", "void"), 0);
    }

    RegisterActivity$Handler$3(RegisterActivity.Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, dialog, Conversions.intObject(which));
        // The state array carries the listener, the dialog, the boxed which value and the join
        // point, in that order.
        ClickCounter.getInstance().runClosure(new RegisterActivity3Closure(new Object[]{this, dialog, Conversions.intObject(which), joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void originalBody(RegisterActivity$Handler$3 listener) {
        // The dialog cannot be cancelled, so this button is the only way out of it. It reports
        // RESULT_FAILED, so the caller sees the same code as a refusal.
        listener.handler.activity.finishWith(RegisterActivity.RESULT_FAILED);
    }
}
