/*
 * Click listener for a row's top area that opens the detail screen for the post captured at bind
 * time. onClick builds a join point for this listener and view, stores both with it in a
 * DetailClickListenerClosure, and passes the linked join point to ClickCounter.countViewClick.
 * onClickBody runs only when that join point is proceeded, and it calls the adapter's go2Detail.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class DetailClickListener implements View.OnClickListener {

    final COFRecyclerViewAdapter.MyViewHolder holder;
    final CircleOfFriendInfo info;

    DetailClickListener(COFRecyclerViewAdapter.MyViewHolder holder, CircleOfFriendInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = new Object[3];
        state[0] = this;
        state[1] = v;
        state[2] = joinPoint;
        DetailClickListenerClosure closure = new DetailClickListenerClosure(state);
        ProceedingJoinPoint linkedClosure = closure.linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(linkedClosure);
    }

    /**
     * Keep this above the static block: static initializers run top to bottom, so a null
     * initializer written after it would undo initJoinPoints.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("COFRecyclerViewAdapter.java", DetailClickListener.class);

        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.melvitix.mc.in.adapter.COFRecyclerViewAdapter$MyViewHolder$2",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                226);
    }

    static final void onClickBody(DetailClickListener listener, View view, JoinPoint joinPoint) {
        listener.holder.adapter.go2Detail(listener.info);
    }

}
