package com.melvitix.mc.in.fragment;

import android.view.View;

import com.melvitix.mc.in.activity.COFPublishActivity;
import com.melvitix.mc.in.util.ActUtil;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Opens COFPublishActivity from the header's right area, which shows the add icon. It runs only
 * through the ClickCounter closure, never straight from onClick.
 */
class CircleOfFriendsFragment$PublishClick implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    final CircleOfFriendsFragment fragment;

    static {
        initJoinPoint();
    }

    CircleOfFriendsFragment$PublishClick(CircleOfFriendsFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleClick(CircleOfFriendsFragment$PublishClick object, View view, JoinPoint joinPoint) {
        ActUtil.startMyActivity(object.fragment.getActivity(), COFPublishActivity.class);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] closureState = new Object[]{this, view, joinPoint};
        instance.countViewClick(new CircleOfFriendsFragment$PublishClick$ViewClickClosure(closureState).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("CircleOfFriendsFragment.java", CircleOfFriendsFragment$PublishClick.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.in.fragment.CircleOfFriendsFragment$3", "android.view.View", "v", "", "void"), 123);
    }
    }
