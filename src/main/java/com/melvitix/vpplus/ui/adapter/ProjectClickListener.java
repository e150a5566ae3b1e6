/*
 * Click listener that MyProjectAdapter creates for each bound row, holding that row's holder and
 * position. onClick packs itself, the clicked view and a join point into a ProjectClickClosure and
 * passes it to ClickCounter. The static runOnClick does the real handling, forwarding the stored
 * position to the holder's ItemClickListener when one is set.
 */
package com.melvitix.vpplus.ui.adapter;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ProjectClickListener implements View.OnClickListener {
    final MyProjectAdapter.ProjectViewHolder viewHolder;
    final int position;

    ProjectClickListener(MyProjectAdapter.ProjectViewHolder viewHolder, int position) {
        this.viewHolder = viewHolder;
        this.position = position;
    }

    // The click runs through the aspect's around advice, which calls runOnClick via the closure
    @Override public void onClick(View view) {
        ClickCounter.aspectOf().countViewClick(new ProjectClickClosure(new Object[] {
            this, view, Factory.makeJP(joinPointStaticPart, this, this, view)
        }).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static and given the listener as an argument, so the closure can call it with only its saved
     * state.
     */
    static final void runOnClick(ProjectClickListener target) {
        if (target.viewHolder.listener != null) {
            target.viewHolder.listener.onItemClick(target.position);
        }
    }

    /**
     * Built once in the static block and shared by the join point of every click.
     */
    private static final JoinPoint.StaticPart joinPointStaticPart;

    static {
        Factory factory = new Factory("MyProjectAdapter.java", ProjectClickListener.class);
        joinPointStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
            factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.adapter.MyProjectAdapter$ProjectViewHolder$1", "android.view.View", "v", "", "void"), 64);
    }
}
