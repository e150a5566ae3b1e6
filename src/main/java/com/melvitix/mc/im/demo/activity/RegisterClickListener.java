/*
 * Opens RegisterActivity from the login screen's register button: onClick builds a JoinPoint and
 * passes a RegisterClickClosure to ClickCounter, whose run calls doOnClick with the stored
 * listener.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RegisterClickListener implements View.OnClickListener {
    final LoginActivity activity;

    RegisterClickListener(LoginActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Starts RegisterActivity without finishing LoginActivity, so Back from registration returns
     * to the login screen.
     */
    static final void doOnClick(RegisterClickListener _this, View view, JoinPoint joinPoint) {
        _this.activity.startActivity(new Intent(_this.activity, RegisterActivity.class));
    }


    /**
     * Shared static description of onClick, set once when the class loads and reused for each
     * click's JoinPoint.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private static void initJoinPoints() {
        Factory localFactory = new Factory("LoginActivity.java", RegisterClickListener.class);
    clickJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.LoginActivity$2", "android.view.View", "view", "", "void"), 195);}

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View view) {
        // the click body runs through the aspect's around advice
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, view);
        // The array order must match the casts in RegisterClickClosure.run.
        ClickCounter.getInstance().countViewClick(new RegisterClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
