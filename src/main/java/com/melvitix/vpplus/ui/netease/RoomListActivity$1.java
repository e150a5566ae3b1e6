/*
 * Toolbar navigation listener for RoomListActivity. onClick builds a join point for the click,
 * wraps itself, the view and that point in a ToolbarBackClosure, and passes the closure to
 * ClickCounter.countViewClick. The closure's run later calls the static finish, which closes the
 * owning activity.
 */
package com.melvitix.vpplus.ui.netease;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RoomListActivity$1 implements View.OnClickListener {

    private static final JoinPoint.StaticPart joinPoint;

    static {
        Factory factory = new Factory("RoomListActivity.java", RoomListActivity$1.class);
        joinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.melvitix.vpplus.ui.netease.RoomListActivity$1",
                        "android.view.View",
                        "v", "",
                        "void"), 55);
    }

    final RoomListActivity activity;

    RoomListActivity$1(RoomListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, view);
        // ToolbarBackClosure.run reads only index 0, so the listener must stay first in this
        // array.
        ClickCounter.getInstance().countViewClick(new ToolbarBackClosure(new Object[]{
                this, view, point
        }).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static so the closure can reach the activity through the listener instance it holds.
     */
    static final void finish(RoomListActivity$1 activity1) {
        activity1.activity.finish();
    }
}
