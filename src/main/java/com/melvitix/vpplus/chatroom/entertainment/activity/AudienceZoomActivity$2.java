/*
 * Click listener for the close button. onClick wraps the listener, view and a fresh JoinPoint in
 * an AudienceZoomActivity$2$AjcClosure1 and passes the closure to ClickCounter.countViewClick. The
 * closure's run leads to onClick_aroundBody0, which first posts a CloseWindowEvent on the default
 * EventBus and then finishes the activity.
 */
package com.melvitix.vpplus.chatroom.entertainment.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.chatroom.base.event.CloseWindowEvent;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.EventBus;

class AudienceZoomActivity$2 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final AudienceZoomActivity activity;

    static {
        ajc$preClinit();
    }

    AudienceZoomActivity$2(AudienceZoomActivity audienceZoomActivity) {
        this.activity = audienceZoomActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AudienceZoomActivity.java", AudienceZoomActivity$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.chatroom.entertainment.activity.AudienceZoomActivity$2", "android.view.View", "v", "", "void"), 80);
    }

    static final void onClick_aroundBody0(AudienceZoomActivity$2 listener, View v, JoinPoint joinPoint) {
        // The event carries the childPosition that onCreate read from the launching Intent, which
        // is 0 when the extra was absent; it is posted while the activity is still alive, before
        // finish().
        EventBus.getDefault().post(new CloseWindowEvent(listener.activity.childPosition));
        listener.activity.finish();
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new AudienceZoomActivity$2$AjcClosure1(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
