/*
 * Click listener for an ApproveListView pinned header that collapses group groupPos in the list
 * view. onClick builds an AspectJ join point and passes a GroupExpandInvoker closure over the
 * listener, view and join point to ClickCounter.countViewClick; the collapse itself is in
 * onCollapseClicked, which takes the listener as its argument.
 */
package com.melvitix.vpplus.ui.fragment.approve;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click on the pinned header itself: collapses the pinned group.
 */
class ApproveListView$3$3 implements View.OnClickListener {
    /**
     * Built once by the static block and shared by every click's join point.
     */
    private static final JoinPoint.StaticPart STATIC_PART;
    final ApproveListView view;
    /**
     * Fixed at construction, so a header showing another group needs a new listener.
     */
    final int groupPos;

    static {
        Factory factory = new Factory("ApproveListView.java", ApproveListView$3$3.class);
        STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.approve.ApproveListView$3$3", "android.view.View", "view", "",
                        "void"), 166);
    }

    ApproveListView$3$3(ApproveListView view, int groupPos) {
        this.view = view;
        this.groupPos = groupPos;
    }

    static final void onCollapseClicked(ApproveListView$3$3 listener) {
        listener.view.listView.collapseGroup(listener.groupPos);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(STATIC_PART, this, this, v);
        // GroupExpandInvoker reads only the first entry, so it must stay the listener.
        Object[] state = new Object[]{this, v, joinPoint};
        ClickCounter.getInstance().countViewClick(new GroupExpandInvoker(state).linkClosureAndJoinPoint(69648));
    }
}
