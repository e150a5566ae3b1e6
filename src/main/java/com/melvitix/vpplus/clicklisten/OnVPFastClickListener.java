/*
 * Abstract click listener that sends each click through ClickCounter.countViewClick as a
 * DelayClickClosure. When that closure runs, disableForDelay turns the view off and schedules a
 * ViewReenableTask to turn it back on.
 */
package com.melvitix.vpplus.clicklisten;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class OnVPFastClickListener extends BaseClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("OnVPFastClickListener.java", OnVPFastClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.clicklisten.OnVPFastClickListener", "android.view.View", "v", "", "void"), 12);
    }

    // Blocks repeated taps on the view for two seconds
    static final void disableForDelay(OnVPFastClickListener onVPFastClickListener, View view) {
        view.setEnabled(false);
        // postDelayed queues the task on the view's message queue, so re-enabling runs on the UI
        // thread.
        view.postDelayed(new ViewReenableTask(onVPFastClickListener, view), 2000);
    }

    @Override
    public void onClick(View view) {
        // A new join point for each click holds this listener as both this and target, with the
        // view as its only argument.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        // The click body runs through the aspect as a proceeding join point
        ClickCounter.getInstance().countViewClick(new DelayClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
