package com.melvitix.vpplus.ui.fragment.approve;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click on the pinned header's check box: checks or clears every child of the pinned group.
 */
class ApproveListView$3$2 implements View.OnClickListener {
    private static final JoinPoint.StaticPart STATIC_PART;
    final ApproveListView view;
    final int groupPos;

    static {
        Factory factory = new Factory("ApproveListView.java", ApproveListView$3$2.class);
        STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.approve.ApproveListView$3$2", "android.view.View", "v", "",
                        "void"), 160);
    }

    ApproveListView$3$2(ApproveListView view, int groupPos) {
        this.view = view;
        this.groupPos = groupPos;
    }

    static final void onCheckClicked(ApproveListView$3$2 listener) {
        listener.view.adapter.setChildrenChecked(listener.groupPos, listener.view.groupCheck.isChecked(), true);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(STATIC_PART, this, this, v);
        // GroupCollapseInvoker reads only the first entry, so it must stay the listener.
        Object[] state = new Object[]{this, v, joinPoint};
        ClickCounter.getInstance().countViewClick(new GroupCollapseInvoker(state).linkClosureAndJoinPoint(69648));
    }
}
