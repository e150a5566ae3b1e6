package com.melvitix.mc.in.fragment;

import android.view.View;

import com.melvitix.mc.in.activity.COFMyListActivity;
import com.melvitix.mc.in.util.ActUtil;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Opens COFMyListActivity from the header's left area. The action runs only through the closure
 * given to ClickCounter, never straight from onClick.
 */
class CircleOfFriendsFragment$MyListClick implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    final CircleOfFriendsFragment fragment;

    static {
        initJoinPoint();
    }

    CircleOfFriendsFragment$MyListClick(CircleOfFriendsFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleClick(CircleOfFriendsFragment$MyListClick object, View view, JoinPoint joinPoint) {
        ActUtil.startMyActivity(object.fragment.getActivity(), COFMyListActivity.class);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] closureState = new Object[]{this, view, joinPoint};
        instance.countViewClick(new CircleOfFriendsFragment$MyListClick$ViewClickClosure(closureState).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("CircleOfFriendsFragment.java", CircleOfFriendsFragment$MyListClick.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.in.fragment.CircleOfFriendsFragment$1", "android.view.View", "v", "", "void"), 111);
    }
    }
