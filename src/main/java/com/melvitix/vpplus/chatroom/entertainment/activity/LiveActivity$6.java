/*
 * Shows or hides the control panel and title bar when the live window area is clicked. Each click
 * builds a join point and a LiveActivity$6$AjcClosure1 for ClickCounter, and the closure's run
 * calls onClick_aroundBody0 with the listener, the view and the join point.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.chatroom.entertainment.constant.LiveType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 监听直播窗口区域
 */
class LiveActivity$6 implements View.OnClickListener {

    final LiveActivity activity;
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    LiveActivity$6(LiveActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        JoinPoint linkClosureAndJoinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter singleton = ClickCounter.getInstance();
        singleton.countViewClick(new LiveActivity$6$AjcClosure1(new Object[]{this, v, linkClosureAndJoinPoint}).linkClosureAndJoinPoint(69648));
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("LiveActivity.java", LiveActivity$6.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.chatroom.entertainment.activity.LiveActivity$6", "android.view.View", "v", "", "void"), 560);
    }

    static final void onClick_aroundBody0(LiveActivity$6 listener, View v, JoinPoint joinPoint) {
        // Only a video-type live that has already started reacts; taps during any other type or
        // before the live starts are ignored.
        if (listener.activity.liveType == LiveType.VIDEO_TYPE && listener.activity.isStartLive) {
            // Both views are toggled together, keyed on control_layout alone, so the title bar
            // always ends up in the control panel's new state.
            if (listener.activity.control_layout.getVisibility() == 0) {
                listener.activity.control_layout.setVisibility(View.GONE);
                listener.activity.ll_title_show_hide.setVisibility(View.GONE);
                return;
            }
            listener.activity.control_layout.setVisibility(View.VISIBLE);
            listener.activity.ll_title_show_hide.setVisibility(View.VISIBLE);
        }
    }
}
