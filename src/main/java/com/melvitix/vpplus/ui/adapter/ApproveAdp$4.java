/*
 * Makes a tap anywhere on a child row toggle that row's checkbox. The toggle in turn fires the
 * checkbox's change listener, ApproveAdp$3, which stores the new state. The tap goes through
 * ClickCounter.aroundClick as a ToggleClickAction holding this listener, the view and the join
 * point. onClick_aroundBody0 is the body that action runs.
 */
package com.melvitix.vpplus.ui.adapter;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ApproveAdp$4 implements View.OnClickListener {

    private static final JoinPoint.StaticPart ajc$tjp_0;
    final ApproveAdp adapter;
    final ApproveAdp.ChildHolder childHolder;

    ApproveAdp$4(ApproveAdp approveadp, ApproveAdp.ChildHolder childholder) {
        adapter = approveadp;
        childHolder = childholder;
    }

    static final void onClick_aroundBody0(ApproveAdp$4 listener) {
        listener.childHolder.checkBox.toggle();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter clickCounter = ClickCounter.aspectOf();
        Object[] state = {this, view, joinpoint};
        clickCounter.aroundClick(new ToggleClickAction(state).linkClosureAndJoinPoint(69648));
    }

    static {
        Factory factory = new Factory("ApproveAdp.java", ApproveAdp$4.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.adapter.ApproveAdp$4", "android.view.View", "v", "", "void"), 262);
    }
}
