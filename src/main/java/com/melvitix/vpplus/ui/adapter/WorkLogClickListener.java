/*
 * Handles a tap on a work log row's delete button by passing it through ClickCounter before the
 * adapter's listener hears of it. onClick packs this listener, the view and an AspectJ join point
 * into a WorkLogClickClosure and hands it to countViewClick. When that closure runs, dispatchClick
 * looks up the log at the stored position and calls the adapter's listener if one is set.
 */
package com.melvitix.vpplus.ui.adapter;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class WorkLogClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final WorkLogAdapter adapter;
    final int position;

    WorkLogClickListener(WorkLogAdapter adp, int pos) {
        this.adapter = adp;
        this.position = pos;
    }

    static void dispatchClick(WorkLogClickListener holder) {
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onItemClick(
                    holder.adapter.workLogs.get(holder.position));
        }
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);

        ClickCounter.getInstance().countViewClick(new WorkLogClickClosure(
                new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static {
        // Builds ajc$tjp_0 once, when the class loads; every onClick reuses it to make its join
        // point.
        Factory factory = new Factory("WorkLogAdp.java", WorkLogClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.adapter.WorkLogAdp$1", "android.view.View", "v", "", "void"), 144);
    }
}
