/*
 * Handles a tap on the password sign-in button. onClick wraps this listener, the view and a join
 * point in a LoginAspect11 closure and passes it to ClickCounter instead of logging in directly;
 * handleClick then calls the fragment's attemptLogin.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 密码登录按钮。点击经 ClickCounter 后由 LoginAspect11 执行 handleClick
 */
final class SignInClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Package-private so the static handleClick can reach the fragment through its listener
     * argument.
     */
    final LoginFragment fragment;

    static {
        Factory factory = new Factory("LoginFragment.java", SignInClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.login.SignInClickListener", "android.view.View", "v", "", "void"), 275);
    }

    SignInClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginAspect11(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(SignInClickListener listener) {
        listener.fragment.attemptLogin();
    }
}
