/*
 * Positive-button listener of the update dialog. onClick wraps each click in an AspectJ join point
 * and an UpdateClickClosure and passes them to ClickCounter; the closure's run calls
 * runUpdateDownload, which starts the APK download.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SplashActivity$2$1 implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart ajc$initialize;
    final SplashActivity$2 handler;
    final StringBuilder downloadUrl;

    static {
        Factory factory = new Factory("SplashActivity.java", SplashActivity$2$1.class);
        //方法执行点
        ajc$initialize = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.splash.SplashActivity$2$1", "android.content.DialogInterface:int", "dialog:which", "", "void"), 222);
    }

    SplashActivity$2$1(SplashActivity$2 anonymousClass2, StringBuilder stringBuilder) {
        this.handler = anonymousClass2;
        this.downloadUrl = stringBuilder;
    }

    static final void runUpdateDownload(SplashActivity$2$1 listener) {
        // The builder is turned into a string only here, giving urlA/urlB/urlC joined by slashes
        // as assembled in SplashActivity$2.
        SplashActivity.downloadApk(listener.handler.activity, listener.downloadUrl.toString());
    }

    // the click is passed on through the click-counting aspect
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        JoinPoint joinPoint = Factory.makeJP(ajc$initialize, this, this, dialogInterface, Conversions.intObject(i));
        // The state order matters: UpdateClickClosure casts slot 0 back to this listener and reads
        // the boxed index from slot 2.
        ClickCounter.getInstance().countViewClick(new com.melvitix.vpplus.ui.fragment.splash.UpdateClickClosure(new Object[]{this, dialogInterface, Conversions.intObject(i), joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
