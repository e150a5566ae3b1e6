/*
 * Click listener for a row's comment button that opens the post's detail screen, with each click
 * routed through ClickCounter first. onClick packs the listener, the clicked view and a join point
 * into a CommentClickListenerClosure and passes the linked ProceedingJoinPoint to countViewClick.
 * The real work is in onClickBody, which the closure's run calls when that join point is
 * proceeded.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class CommentClickListener implements View.OnClickListener {

    final COFRecyclerViewAdapter.MyViewHolder holder;
    final CircleOfFriendInfo info;

    CommentClickListener(COFRecyclerViewAdapter.MyViewHolder holder, CircleOfFriendInfo info) {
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
        CommentClickListenerClosure closure = new CommentClickListenerClosure(state);
        ProceedingJoinPoint linkedClosure = closure.linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(linkedClosure);
    }

    /**
     * This must stay above the static block: static initializers run in textual order, so a null
     * initializer placed after the block would erase what initJoinPoints stored.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("COFRecyclerViewAdapter.java", CommentClickListener.class);

        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.melvitix.mc.in.adapter.COFRecyclerViewAdapter$MyViewHolder$7",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                271);
    }

    static final void onClickBody(CommentClickListener listener, View view, JoinPoint joinPoint) {
        listener.holder.adapter.go2Detail(listener.info);
    }

}
