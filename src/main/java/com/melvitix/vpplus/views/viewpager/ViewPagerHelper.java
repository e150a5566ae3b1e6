/*
 * Advances a pager one page every four seconds while it is attached to a window. attach marks the
 * pager's view tag with this helper and registers an attach-state listener, which starts and stops
 * a self-reposting runnable on a main-thread handler; detach removes both.
 */
package com.melvitix.vpplus.views.viewpager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.melvitix.vpplus.R;

/**
 * Turns a banner pager to its next page every few seconds while it is on screen. One helper
 * drives a pager at a time: attaching another stops the one before.
 */
public class ViewPagerHelper {
    private static final long INTERVAL = 4000L;

    /**
     * The main looper keeps page changes on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FixedViewPager pager;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // With no adapter or only one page nothing moves, but the loop keeps rescheduling.
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    private final View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            // Removed first so that repeated attach events leave only one pending runnable.
            handler.removeCallbacks(next);
            handler.postDelayed(next, INTERVAL);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            handler.removeCallbacks(next);
        }
    };

    public void attach(FixedViewPager viewPager) {
        if (pager != null && pager != viewPager) {
            detach();
            if (pager.getTag(R.id.view_pager_helper) == this) {
                pager.setTag(R.id.view_pager_helper, null);
            }
        }
        // Any other helper already driving this pager is stopped.
        Object previous = viewPager.getTag(R.id.view_pager_helper);
        if (previous instanceof ViewPagerHelper) {
            ((ViewPagerHelper) previous).detach();
        }
        viewPager.setTag(R.id.view_pager_helper, this);
        this.pager = viewPager;
        viewPager.addOnAttachStateChangeListener(attachListener);
        // The pager is already on screen, so no attach event will come and the loop must start
        // here.
        if (viewPager.getWindowToken() != null) {
            handler.postDelayed(next, INTERVAL);
        }
    }

    private void detach() {
        handler.removeCallbacks(next);
        pager.removeOnAttachStateChangeListener(attachListener);
    }
}
