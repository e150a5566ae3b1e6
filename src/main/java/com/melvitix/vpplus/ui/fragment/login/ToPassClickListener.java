/*
 * Handles a tap that switches from the fingerprint panel to the password form. onClick wraps this
 * listener, the view and a join point in a LoginAspect5 closure for ClickCounter. handleClick,
 * reached from that closure, shows the login form sliding in from the left and removes the
 * fingerprint panel as it slides out to the right.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 指纹登录切换到密码登录。点击经 ClickCounter 后由 LoginAspect5 执行 handleClick
 */
final class ToPassClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Package-private because the static handleClick reaches the fragment only through its
     * listener argument.
     */
    final LoginFragment fragment;

    static {
        Factory factory = new Factory("LoginFragment.java", ToPassClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.login.ToPassClickListener", "android.view.View", "v", "", "void"), 420);
    }

    ToPassClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginAspect5(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(ToPassClickListener listener) {
        // The form must be visible before its animation starts, and the fingerprint panel is
        // hidden only after its slide-out has begun.
        listener.fragment.loginFormLayout.setVisibility(View.VISIBLE);
        listener.fragment.loginFormLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_in_left));
        listener.fragment.fingerLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_out_right));
        listener.fragment.fingerLayout.setVisibility(View.GONE);
    }
}
