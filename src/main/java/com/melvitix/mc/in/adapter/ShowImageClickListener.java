/*
 * Click listener for the single-image view that opens the image viewer on the post's image list.
 * onClick wraps the listener, the view and a join point in a ShowImageClickListenerClosure and
 * passes the linked join point to ClickCounter.countViewClick. onClickBody runs when that join
 * point is proceeded and hands the list captured at bind time to ActUtil.startShowImgVpActivity.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import com.melvitix.mc.in.util.ActUtil;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.aspectj.lang.JoinPoint;

class ShowImageClickListener implements View.OnClickListener {

    final COFRecyclerViewAdapter.MyViewHolder holder;
    final List userImageInfos;

    ShowImageClickListener(COFRecyclerViewAdapter.MyViewHolder holder, List userImageInfos) {
        this.holder = holder;
        this.userImageInfos = userImageInfos;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, v);
        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = new Object[3];
        state[0] = this;
        state[1] = v;
        state[2] = joinPoint;
        ShowImageClickListenerClosure closure = new ShowImageClickListenerClosure(state);
        ProceedingJoinPoint linkedClosure = closure.linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(linkedClosure);
    }

    /**
     * Must stay above the static block, because static initializers run in textual order and a
     * later null initializer would erase what initJoinPoints set.
     */
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("COFRecyclerViewAdapter.java", ShowImageClickListener.class);

        joinPointStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1",
                        "onClick",
                        "com.melvitix.mc.in.adapter.COFRecyclerViewAdapter$MyViewHolder$5",
                        "android.view.View",
                        "v",
                        "",
                        "void"),
                256);
    }

    static final void onClickBody(ShowImageClickListener listener, View view, JoinPoint joinPoint) {
        // Uses the image list from the bind, not the list as it is now; the other arguments are
        // fixed values.
        ActUtil.startShowImgVpActivity(listener.holder.adapter.context, 0, 1, "0", listener.userImageInfos, "");
    }
}
