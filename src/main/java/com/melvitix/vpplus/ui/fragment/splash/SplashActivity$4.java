/*
 * Listener for the error dialog's exit button. The click goes through ClickCounter wrapped in an
 * ExitClickClosure, whose run calls exitApp to finish the splash activity.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SplashActivity$4 implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart ajc$initialize;
    final SplashActivity activity;

    static {
        // The static join-point part for onClick(DialogInterface, int) is built once in the class
        // initializer and reused by every click in Factory.makeJP.
        Factory factory = new Factory("SplashActivity.java", SplashActivity$4.class);
        //方法执行点
        ajc$initialize = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.splash.SplashActivity$4", "android.content.DialogInterface:int", "dialog:which", "", "void"), 300);
    }

    static final void exitApp(SplashActivity$4 listener) {
        // Only this activity is finished; the process keeps running.
        listener.activity.finish();
    }

    SplashActivity$4(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    // the click is passed on through the click-counting aspect
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        JoinPoint joinPoint = Factory.makeJP(ajc$initialize, this, this, dialogInterface, Conversions.intObject(i));
        // Slot 0 must be this listener, because ExitClickClosure casts it back to
        // SplashActivity$4.
        ClickCounter.getInstance().countViewClick(new com.melvitix.vpplus.ui.fragment.splash.ExitClickClosure(new Object[]{this, dialogInterface, Conversions.intObject(i), joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
