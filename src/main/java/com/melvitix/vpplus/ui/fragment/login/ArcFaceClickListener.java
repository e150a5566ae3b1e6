/*
 * Opens face-recognition login for the last used account, but only if the face engine holds a
 * record for it. onClick packages the click as a join point for ClickCounter; handleClick reads
 * the records from the VPApplication's face engine and compares each loginId with the fragment's
 * last email.
 */
package com.melvitix.vpplus.ui.fragment.login;

import android.view.View;

import com.melvitix.vpplus.VPApplication;
import com.melvitix.vpplus.arcface.ArcFaceEngine;
import com.melvitix.vpplus.arcface.DetecterActivity;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 进入人脸识别。点击经 ClickCounter 后由 LoginAspect15 执行 handleClick
 */
final class ArcFaceClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final LoginFragment fragment;

    static {
        Factory factory = new Factory("LoginFragment.java", ArcFaceClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.login.ArcFaceClickListener", "android.view.View", "v", "", "void"), 364);
    }

    ArcFaceClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new LoginAspect15(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void handleClick(ArcFaceClickListener listener) {
        //进入人脸识别
        List<ArcFaceEngine.FaceRecord> faceRecordList = ((VPApplication) listener.fragment.activity.getApplicationContext()).faceEngine.faceRecords;
        for (ArcFaceEngine.FaceRecord face : faceRecordList) {
            // The first match starts the detector and returns; equals is called on loginId, so
            // every record scanned needs one.
            if (face.loginId.equals(listener.fragment.getLastEmail())) {
                DetecterActivity.start(listener.fragment);
                return;
            }
        }
        // Reached when no record matches, including an empty list.
        listener.fragment.showToast("没有注册人脸，请先注册！");
    }
}
