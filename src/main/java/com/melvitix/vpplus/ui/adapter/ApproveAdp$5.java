/*
 * Forwards a tap on a child row's detail button to the adapter's OnDetailClickListener, using the
 * group and child positions captured when the row was bound. As with the other click listeners,
 * onClick wraps itself, the view and a fresh join point in a DetailClickAction for
 * ClickCounter.aroundClick. The actual forwarding lives in onClick_aroundBody0.
 */
package com.melvitix.vpplus.ui.adapter;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ApproveAdp$5 implements View.OnClickListener {

    private static final JoinPoint.StaticPart ajc$tjp_0;
    final ApproveAdp adapter;
    final int childPosition;
    final int groupPosition;

    ApproveAdp$5(ApproveAdp approveadp, int i, int j) {
        adapter = approveadp;
        groupPosition = i;
        childPosition = j;
    }

    static final void onClick_aroundBody0(ApproveAdp$5 listener) {
        // The listener field is public and may be unset; without one the tap does nothing.
        if (listener.adapter.detailClickListener != null)
            listener.adapter.detailClickListener.onDetailClick(listener.groupPosition, listener.childPosition);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinpoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter clickCounter = ClickCounter.aspectOf();
        Object[] state = {this, view, joinpoint};
        clickCounter.aroundClick(new DetailClickAction(state).linkClosureAndJoinPoint(69648));
    }

    static {
        Factory factory = new Factory("ApproveAdp.java", ApproveAdp$5.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.adapter.ApproveAdp$5", "android.view.View", "v", "", "void"), 270);
    }
}
