/*
 * Moves the login screen from the password form to the face panel when the account typed in the
 * email field has a registered face. On success the face layout slides in from the left and the
 * form slides out to the right and is hidden; otherwise a toast asks the user to log in another
 * way and register a face.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 登录表单切换到人脸识别登录。点击经 ClickCounter 后由 LoginAspect1 执行 handleClick
 */
final class FaceSwitchClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final LoginFragment fragment;

    static {
        Factory factory = new Factory("LoginFragment.java", FaceSwitchClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.login.FaceSwitchClickListener", "android.view.View", "v", "", "void"), 232);
    }

    FaceSwitchClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginAspect1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(FaceSwitchClickListener listener) {
        // Takes the name typed now, not the last email that the pattern-panel switch uses; an
        // empty field goes straight to isFaceRegistered.
        String userName = listener.fragment.emailInput.getText().toString();
        if (listener.fragment.isFaceRegistered(userName)) {
            // 切换到人脸识别登陆
            listener.fragment.arcFaceLayout.setVisibility(View.VISIBLE);
            listener.fragment.arcFaceLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_in_left));
            listener.fragment.loginFormLayout.startAnimation(AnimationUtils.loadAnimation(listener.fragment.activity, R.anim.slide_out_right));
            // Hidden only after its slide-out starts, so the parent keeps drawing it until the
            // animation ends.
            listener.fragment.loginFormLayout.setVisibility(View.GONE);
        } else {
            listener.fragment.showToast("请先其他方式登录，进行人脸注册");
        }
    }
}
