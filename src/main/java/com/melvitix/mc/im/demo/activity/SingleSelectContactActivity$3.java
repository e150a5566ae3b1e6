/*
 * Handles a tap on the search box's clear button. onClick builds a join point, packs the listener,
 * view and join point into a closure, and passes it to ClickCounter.countViewClick. The actual
 * work sits in onClick_aroundBody0, which is reached only through that closure's run. The static
 * part in ajc$tjp_0 is built once when the class loads, so it exists before any click.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

// 搜索框中的x点击事件,清空文本框,listview显示通讯录数据
class SingleSelectContactActivity$3 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final SingleSelectContactActivity activity;

    static {
        ajc$preClinit();
    }

    SingleSelectContactActivity$3(SingleSelectContactActivity activity) {
        this.activity = activity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SingleSelectContactActivity.java", SingleSelectContactActivity$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.SingleSelectContactActivity$3", "android.view.View", "view", "", "void"), 233);
    }

    /**
     * Clearing the text makes the search TextWatcher take its empty branch, reloading all contacts
     * and restoring the main adapter.
     */
    static final void onClick_aroundBody0(SingleSelectContactActivity$3 listener, View view, JoinPoint joinPoint) {
        // setText fires the search TextWatcher during this call, so the list and adapter are
        // already reset when the next line runs.
        listener.activity.et_search.setText("");
        listener.activity.adapter.notifyDataSetChanged();
        listener.activity.search_clear.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        ClickCounter counter = ClickCounter.getInstance();
        // The element order must match the casts in the closure's run: listener, view, join point.
        Object[] state = {this, view, joinPoint};
        SingleSelectContactActivity$3$AjcClosure1 closure = new SingleSelectContactActivity$3$AjcClosure1(state);
        counter.countViewClick(closure.linkClosureAndJoinPoint(69648));
    }
}
