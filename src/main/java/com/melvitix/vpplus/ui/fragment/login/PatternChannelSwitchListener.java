/*
 * Handles a tap on the control that switches from the face-recognition panel to the pattern panel.
 * onClick does no UI work itself: it builds a join point from the static part made in the class
 * initializer and passes ClickCounter a LoginAspect2 closure holding this listener, the view and
 * that join point. handleClick, reached through that closure, slides the pattern panel in and the
 * face panel out.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 人脸识别登录切换到手势登录。点击经 ClickCounter 后由 LoginAspect2 执行 handleClick
 */
final class PatternChannelSwitchListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Package-private because the static handleClick reaches the fragment only through the
     * listener it is given.
     */
    final LoginFragment fragment;

    static {
        // Built once when the class loads, so every click reuses one static part.
        Factory factory = new Factory("LoginFragment.java", PatternChannelSwitchListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.login.PatternChannelSwitchListener", "android.view.View", "v", "", "void"), 381);
    }

    PatternChannelSwitchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginAspect2(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(PatternChannelSwitchListener listener) {
        // The pattern panel is made visible before its slide-in starts, and the face panel is set
        // GONE only after its slide-out has been started.
        listener.fragment.patternLayout.setVisibility(View.VISIBLE);
        listener.fragment.patternLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_in_left));
        listener.fragment.arcFaceLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_out_right));
        listener.fragment.arcFaceLayout.setVisibility(View.GONE);
    }
}
