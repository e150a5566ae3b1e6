/*
 * Cancels a running fingerprint check and closes its dialog. The listener keeps both the fragment,
 * whose fingerprintHelper runs the check, and the dialog it closes; onClick passes the click to
 * ClickCounter as a LoginAspect9 closure over the listener, view and join point.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.ui.dialog.FingerDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 取消指纹识别。点击经 ClickCounter 后由 LoginAspect9 执行 cancelFingerprint
 */
final class FingerCancelClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final LoginFragment fragment;
    /**
     * The dialog this button belongs to, fixed at construction.
     */
    final FingerDialog fingerDialog;

    static {
        Factory factory = new Factory("LoginFragment.java", FingerCancelClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.login.FingerCancelClickListener", "android.view.View", "v", "", "void"), 531);
    }

    FingerCancelClickListener(LoginFragment fragment, FingerDialog fingerDialog) {
        this.fragment = fragment;
        this.fingerDialog = fingerDialog;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginAspect9(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void cancelFingerprint(FingerCancelClickListener listener) {
        //取消指纹识别
        listener.fragment.fingerprintHelper.cancelAuthentication();
        // The helper is cancelled before the dialog is dismissed, and both always happen on this
        // click.
        listener.fingerDialog.dismiss();
    }
}
