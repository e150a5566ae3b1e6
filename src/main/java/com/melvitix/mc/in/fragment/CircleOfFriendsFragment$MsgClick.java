package com.melvitix.mc.in.fragment;

import android.view.View;

import com.melvitix.mc.in.activity.COFMsgListActivity;
import com.melvitix.mc.in.util.ActUtil;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Tapping the new-message banner opens COFMsgListActivity. It runs only through the ClickCounter
 * closure.
 */
class CircleOfFriendsFragment$MsgClick implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    final CircleOfFriendsFragment fragment;

    static {
        initJoinPoint();
    }

    CircleOfFriendsFragment$MsgClick(CircleOfFriendsFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleClick(CircleOfFriendsFragment$MsgClick object, View view, JoinPoint joinPoint) {
        ActUtil.startMyActivity(object.fragment.getActivity(), COFMsgListActivity.class);
        // Cleared before hiding so that a later idle scroll does not bring the banner back until
        // setMsgCount reports a new positive count.
        object.fragment.needShowMsg = false;
        object.fragment.hideNewMsg();
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] closureState = new Object[]{this, view, joinPoint};
        instance.countViewClick(new CircleOfFriendsFragment$MsgClick$ViewClickClosure(closureState).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("CircleOfFriendsFragment.java", CircleOfFriendsFragment$MsgClick.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.in.fragment.CircleOfFriendsFragment$5", "android.view.View", "v", "", "void"), 150);
    }
    }
