/*
 * Click listener that GuideFragment receives for the not-logged-in guide. A click, routed through
 * ClickCounter as a LoginClickClosure, launches LoginActivity with the logged-in guide URLs and
 * their skip setting, then finishes the splash.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SplashActivity$6 implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$initialize;
    final SplashActivity activity;
    final ArrayList loginUrls;
    final String skipSetting;

    static {
        Factory factory = new Factory("SplashActivity.java", SplashActivity$6.class);
        //方法执行点
        ajc$initialize = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.splash.SplashActivity$6", "android.view.View", "v", "", "void"), 357);
    }

    static final void openLoginAndFinish(SplashActivity$6 listener) {
        // getIntent returns the intent last set by onNewIntent, or else the launch intent, and it
        // is passed on to LoginActivity.
        LoginActivity.launch(listener.activity.getIntent(), listener.activity, listener.loginUrls, listener.skipSetting);
        listener.activity.finish();
    }

    SplashActivity$6(SplashActivity splashActivity, ArrayList arrayList, String str) {
        this.activity = splashActivity;
        this.loginUrls = arrayList;
        this.skipSetting = str;
    }

    // the click is passed on through the click-counting aspect
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$initialize, this, this, view);
        // Unlike the dialog listeners, the state has three slots: listener, view and join point.
        ClickCounter.getInstance().countViewClick(new com.melvitix.vpplus.ui.fragment.splash.LoginClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
