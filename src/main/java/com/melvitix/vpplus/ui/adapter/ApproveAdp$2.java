/*
 * Handles a user tap on a group checkbox. onClick packages the listener, the view and a fresh
 * AspectJ join point into a CheckAllClickAction and passes it to the ClickCounter aspect's
 * aroundClick. onClick_aroundBody0 holds the actual work, which forces every child of the group to
 * the box's current state. Forcing is needed because a partly checked group ignores the unforced
 * change sent by ApproveAdp$1.
 */
package com.melvitix.vpplus.ui.adapter;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ApproveAdp$2 implements View.OnClickListener {

    private static final JoinPoint.StaticPart ajc$tjp_0;
    final ApproveAdp adapter;
    final int groupPosition;
    final ApproveAdp.GroupHolder holder;

    ApproveAdp$2(ApproveAdp approveadp, int i, ApproveAdp.GroupHolder groupholder) {
        adapter = approveadp;
        groupPosition = i;
        holder = groupholder;
    }

    static final void onClick_aroundBody0(ApproveAdp$2 listener) {
        listener.adapter.setChildrenChecked(listener.groupPosition, listener.holder.checkBox.isChecked(), true);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter clickCounter = ClickCounter.aspectOf();
        Object[] state = {this, view, joinpoint};
        clickCounter.aroundClick(new CheckAllClickAction(state).linkClosureAndJoinPoint(69648));
    }

    static {
        // Built once per class, so each onClick only creates its per-call join point.
        Factory factory = new Factory("ApproveAdp.java", ApproveAdp$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.adapter.ApproveAdp$2", "android.view.View", "v", "", "void"), 157);
    }
}
