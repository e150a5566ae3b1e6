package com.melvitix.mc.in.fragment;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * A tap anywhere on the header bar jumps the list to its first item without a smooth scroll. It
 * runs only through the ClickCounter closure.
 */
class CircleOfFriendsFragment$HeadClick implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    final CircleOfFriendsFragment fragment;

    static {
        initJoinPoint();
    }

    CircleOfFriendsFragment$HeadClick(CircleOfFriendsFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleClick(CircleOfFriendsFragment$HeadClick object, View view, JoinPoint joinPoint) {
        object.fragment.mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] closureState = new Object[]{this, view, joinPoint};
        instance.countViewClick(new CircleOfFriendsFragment$HeadClick$ViewClickClosure(closureState).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("CircleOfFriendsFragment.java", CircleOfFriendsFragment$HeadClick.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.in.fragment.CircleOfFriendsFragment$4", "android.view.View", "v", "", "void"), 130);
    }
    }
