package com.melvitix.mc.in.fragment;

import android.view.View;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Menu entry for the offer category. It sets the title, then marks the entry selected and closes
 * the menu. It runs only through the ClickCounter closure.
 */
class CircleOfFriendsFragment$OfferClick implements View.OnClickListener {
    private static JoinPoint.StaticPart joinPointStaticPart = null;

    final CircleOfFriendsFragment fragment;

    static {
        initJoinPoint();
    }

    CircleOfFriendsFragment$OfferClick(CircleOfFriendsFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleClick(CircleOfFriendsFragment$OfferClick object, View view, JoinPoint joinPoint) {
        object.fragment.tv_title.setText(R.string.mc_circle_offer);
        object.fragment.popupWindowTvChange(object.fragment.tv_mc_circle_offer);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart, this, this, view);
        ClickCounter instance = ClickCounter.getInstance();
        Object[] closureState = new Object[]{this, view, joinPoint};
        instance.countViewClick(new CircleOfFriendsFragment$OfferClick$ViewClickClosure(closureState).linkClosureAndJoinPoint(69648));
    }

    private static void initJoinPoint() {
        Factory factory = new Factory("CircleOfFriendsFragment.java", CircleOfFriendsFragment$OfferClick.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.in.fragment.CircleOfFriendsFragment$13", "android.view.View", "v", "", "void"), 275);
    }
    }
