/*
 * Click listener attached to a row's share area. Like the other row listeners, onClick builds a
 * join point for this listener and view, bundles them in a ShareClickListenerClosure and passes
 * the linked join point to ClickCounter.countViewClick. onClickBody is reached only when that join
 * point is proceeded.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class ShareClickListener implements View.OnClickListener {

    final COFRecyclerViewAdapter.MyViewHolder holder;

    ShareClickListener(COFRecyclerViewAdapter.MyViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = new Object[3];
        state[0] = this;
        state[1] = v;
        state[2] = joinPoint;
        ShareClickListenerClosure closure = new ShareClickListenerClosure(state);
        ProceedingJoinPoint linkedClosure = closure.linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(linkedClosure);
    }

    /**
     * Must stay above the static block: static initializers run in textual order, so a null
     * initializer after it would replace the value from initJoinPoints.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("COFRecyclerViewAdapter.java", ShareClickListener.class);

        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.melvitix.mc.in.adapter.COFRecyclerViewAdapter$MyViewHolder$4",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                250);
    }

    static final void onClickBody(ShareClickListener listener, View view, JoinPoint joinPoint) {
        // 分享点击不做处理
    }

}
