/*
 * Click listener for the location button that reports each click to ClickCounter through AspectJ.
 * For every click it builds a join point from the static part created once at class load. It then
 * wraps that join point, this listener and the view in a LocationClickClosure and hands the linked
 * closure to countViewClick.
 */
package com.melvitix.vpplus.baidumap;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LocationClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ajc$tjp_0;
    final LocationActivity activity;

    static {
        Factory factory = new Factory("LocationActivity.java", LocationClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.baidumap.LocationActivity$1", "android.view.View", "view", "", "void"), 52);
    }

    LocationClickListener(LocationActivity locationActivity) {
        this.activity = locationActivity;
    }

    static final void doNothing() {
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        // The flag 69648 is passed to linkClosureAndJoinPoint as given.
        ClickCounter.getInstance().countViewClick(new LocationClickClosure(new Object[]{this, view, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
