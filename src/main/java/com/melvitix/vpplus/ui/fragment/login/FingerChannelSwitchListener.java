/*
 * Moves the login screen from the face panel to the fingerprint panel with no precondition
 * checked. onClick hands the click to ClickCounter as a LoginAspect14 closure; handleClick shows
 * the finger layout and slides it in from the left while the face layout slides out to the right
 * and is hidden.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 人脸识别登录切换到指纹登录。点击经 ClickCounter 后由 LoginAspect14 执行 handleClick
 */
final class FingerChannelSwitchListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final LoginFragment fragment;

    static {
        Factory factory = new Factory("LoginFragment.java", FingerChannelSwitchListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.login.FingerChannelSwitchListener", "android.view.View", "v", "", "void"), 401);
    }

    FingerChannelSwitchListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginAspect14(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(FingerChannelSwitchListener listener) {
        // Shown before its animation starts so the slide-in is drawn from the first frame.
        listener.fragment.fingerLayout.setVisibility(View.VISIBLE);
        listener.fragment.fingerLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_in_left));
        listener.fragment.arcFaceLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_out_right));
        // Hidden last; the parent keeps drawing it until the slide-out ends.
        listener.fragment.arcFaceLayout.setVisibility(View.GONE);
    }
}
