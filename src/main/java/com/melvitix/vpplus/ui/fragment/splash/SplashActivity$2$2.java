/*
 * Negative-button listener of an optional update dialog: turning the update down still delivers
 * any pending offline packages before the splash flow moves on. Clicks go through ClickCounter as
 * a CancelUpdateClosure, whose run calls runSkipUpdate.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class SplashActivity$2$2 implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart ajc$initialize;
    final SplashActivity$2 handler;
    final boolean needDownloadOfflinePackage;
    /**
     * Packages whose ZipUpdate is "1"; downloadZipFiles removes entries from this same list as it
     * works through it, so the click uses the list up.
     */
    final List needDownload;

    static {
        Factory factory = new Factory("SplashActivity.java", SplashActivity$2$2.class);
        //方法执行点
        ajc$initialize = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.splash.SplashActivity$2$2", "android.content.DialogInterface:int", "dialog:which", "", "void"), 231);
    }

    static final void runSkipUpdate(SplashActivity$2$2 listener) {
        // With flagged packages, downloadZipFiles fetches them one by one and calls the callback
        // at the end. Otherwise the callback gets null at once, and a null callback ends the flow
        // here.
        if (listener.needDownloadOfflinePackage) {
            SplashActivity.downloadZipFiles(listener.handler.activity, listener.needDownload, listener.handler.callback);
        } else if (listener.handler.callback != null) {
            listener.handler.callback.handleResponse(null);
        }
    }

    SplashActivity$2$2(SplashActivity$2 anonymousClass2, boolean z, List list) {
        this.handler = anonymousClass2;
        this.needDownloadOfflinePackage = z;
        this.needDownload = list;
    }

    // the click is passed on through the click-counting aspect
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        JoinPoint joinPoint = Factory.makeJP(ajc$initialize, this, this, dialogInterface, Conversions.intObject(i));
        // CancelUpdateClosure casts slot 0 back to this listener, so this must stay first.
        ClickCounter.getInstance().countViewClick(new com.melvitix.vpplus.ui.fragment.splash.CancelUpdateClosure(new Object[]{this, dialogInterface, Conversions.intObject(i), joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
