/*
 * Handles a tap that switches from the fingerprint panel to the pattern panel. onClick builds a
 * join point from the class's static part and passes a LoginAspect7 closure to ClickCounter.
 * handleClick, run through that closure, slides the pattern panel in from the left and the
 * fingerprint panel out to the right, then sets the fingerprint panel GONE.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 指纹登录切换到手势登录。点击经 ClickCounter 后由 LoginAspect7 执行 handleClick
 */
final class ToPatternClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Package-private so the static handleClick can reach the fragment through the listener it
     * receives.
     */
    final LoginFragment fragment;

    static {
        Factory factory = new Factory("LoginFragment.java", ToPatternClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.login.ToPatternClickListener", "android.view.View", "v", "", "void"), 445);
    }

    ToPatternClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginAspect7(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(ToPatternClickListener listener) {
        // The pattern panel is made visible before its slide-in starts; the fingerprint panel is
        // hidden only after its slide-out has been started.
        listener.fragment.patternLayout.setVisibility(View.VISIBLE);
        listener.fragment.patternLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_in_left));
        listener.fragment.fingerLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_out_right));
        listener.fragment.fingerLayout.setVisibility(View.GONE);
    }
}
