/*
 * Handles a click on the news bar's more-image by building an AspectJ join point and passing a
 * closure-linked join point to ClickCounter. When that join point proceeds, NewsImageClickClosure
 * calls startClickedAction, which starts the parent ActionItem through ActionHelper.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class NewsImageClickListener implements View.OnClickListener {

    private static final JoinPoint.StaticPart clickPointcut;

    final NewsViewHolder holder;
    final ActionItem     item;

    static {
        Factory factory = new Factory("HomeNoticeViewHolder.java", NewsImageClickListener.class);
        // Built once per class and reused for every click; only the clicked View differs between
        // join points.
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.adapter.holder.HomeNoticeViewHolder$1", "android.view.View", "v", "", "void"), 43);
    }

    NewsImageClickListener(NewsViewHolder holder, ActionItem actionItem){
        this.holder = holder;
        this.item   = actionItem;
    }

    static final void startClickedAction(NewsImageClickListener listener) {
        ActionHelper.startAction(listener.item);
    }

    @Override
    public void onClick(View v) {
        // the click counter runs the action through the closure
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
        // onClick never starts the action itself; it starts only if countViewClick proceeds the
        // join point. The listener must stay at index 0 because the closure reads it there.
        ClickCounter.getInstance().countViewClick(new NewsImageClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
