/*
 * Turns toolbar navigation clicks into a call to the owning fragment's reload, but only by way of
 * the ClickCounter around advice. The static join point part is built once when the class loads
 * and describes the onClick execution. Each click then makes a join point for that click, and
 * reload runs only if the advice proceeds with the closure.
 */
package com.melvitix.vpplus.ui.fragment;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Navigation click handler; the click is routed through the click aspect,
 * which runs {@link #invokeNavigationClick} via {@link NavigationClickClosure}.
 */
class NavigationClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ON_CLICK_STATIC_PART;
    final BaseFragment fragment;

    static {
        Factory factory = new Factory("BaseFragment.java", NavigationClickListener.class);
        ON_CLICK_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.BaseFragment$1", "android.view.View", "v", "", "void"),
                146);
    }

    NavigationClickListener(BaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The listener is both this and target of the join point, and the clicked view is its
        // single argument.
        JoinPoint joinPoint = Factory.makeJP(ON_CLICK_STATIC_PART, this, this, v);
        ClickCounter aspect = ClickCounter.aspectOf();
        // The listener must be element 0, because NavigationClickClosure.run casts state[0] back
        // to NavigationClickListener.
        Object[] args = {this, v, joinPoint};
        aspect.aroundClick(new NavigationClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    static final void invokeNavigationClick(NavigationClickListener listener) {
        listener.fragment.reload();
    }

}
