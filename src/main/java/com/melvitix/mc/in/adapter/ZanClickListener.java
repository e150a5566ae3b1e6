/*
 * Click listener for a row's like area that toggles the like through the adapter. onClick wraps
 * the listener, the clicked view and a join point in a ZanClickListenerClosure and passes the
 * linked join point to ClickCounter.countViewClick. onClickBody runs when that join point is
 * proceeded.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class ZanClickListener implements View.OnClickListener {

    final COFRecyclerViewAdapter.MyViewHolder holder;

    ZanClickListener(COFRecyclerViewAdapter.MyViewHolder holder) {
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
        ZanClickListenerClosure closure = new ZanClickListenerClosure(state);
        ProceedingJoinPoint linkedClosure = closure.linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(linkedClosure);
    }

    /**
     * Keep this above the static block, since static initializers run top to bottom and a later
     * null initializer would wipe the stored static part.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("COFRecyclerViewAdapter.java", ZanClickListener.class);

        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.melvitix.mc.in.adapter.COFRecyclerViewAdapter$MyViewHolder$6",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                264);
    }

    static final void onClickBody(ZanClickListener listener, View view, JoinPoint joinPoint) {
        // The position is the Integer tag setItemData wrote on ll_zan during the latest bind; a
        // view without that tag fails the cast.
        listener.holder.adapter.zan((Integer) view.getTag());
    }
}
