/*
 * Handles a click on one action-row cell by building an AspectJ join point and passing a
 * closure-linked join point to ClickCounter. When that join point proceeds, ActionClickClosure
 * calls startClickedAction, which starts the bound ActionItem through ActionHelper.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ActionItemClickListener implements View.OnClickListener {

    private static final JoinPoint.StaticPart clickPointcut;

    final ActionRowViewHolder holder;
    final ActionItem          item;

    static {
        Factory factory = new Factory("HomeCommonViewHolder.java", ActionItemClickListener.class);
        // Built once per class and reused for every click, so only the View argument changes from
        // one join point to the next.
        clickPointcut = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.adapter.holder.HomeCommonViewHolder$1", "android.view.View", "v", "", "void"), 59);
    }

    ActionItemClickListener(ActionRowViewHolder holder, ActionItem actionItem){
        this.holder = holder;
        this.item   = actionItem;
    }

    static final void startClickedAction(ActionItemClickListener listener) {
        ActionHelper.startAction(listener.item);
    }

    @Override
    public void onClick(View v) {
        // the click counter runs the action through the closure
        JoinPoint joinPoint = Factory.makeJP(clickPointcut, this, this, v);
        // onClick never starts the action itself; it starts only if countViewClick proceeds the
        // join point. The listener must stay at index 0 of the array because the closure reads it
        // from there.
        ClickCounter.getInstance().countViewClick(new ActionClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
