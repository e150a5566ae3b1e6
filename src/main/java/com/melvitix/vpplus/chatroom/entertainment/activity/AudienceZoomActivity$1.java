/*
 * Click listener for the zoom-scale button whose click body finishes the owning
 * AudienceZoomActivity. onClick builds a JoinPoint from the static part prepared at class
 * initialization and wraps the listener, view and join point in an
 * AudienceZoomActivity$1$AjcClosure1. It then passes the linked closure to
 * ClickCounter.countViewClick, and the closure's run leads to onClick_aroundBody0.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AudienceZoomActivity$1 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AudienceZoomActivity activity;

    static {
        ajc$preClinit();
    }

    AudienceZoomActivity$1(AudienceZoomActivity audienceZoomActivity) {
        this.activity = audienceZoomActivity;
    }

    /**
     * Runs once from the static block, so ajc$tjp_0 is set before any onClick builds a join point
     * from it.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("AudienceZoomActivity.java", AudienceZoomActivity$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.chatroom.entertainment.activity.AudienceZoomActivity$1", "android.view.View", "v", "", "void"), 73);
    }

    static final void onClick_aroundBody0(AudienceZoomActivity$1 listener, View v, JoinPoint joinPoint) {
        listener.activity.finish();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new AudienceZoomActivity$1$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
