package com.melvitix.vpplus.views.viewpager;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Turns a banner pager to its next page every few seconds while it is on screen.
 */
public class ViewPagerHelper {
    private static final long INTERVAL = 4000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FixedViewPager pager;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (pager.getAdapter() != null && pager.getAdapter().getCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    public void attach(FixedViewPager viewPager) {
        this.pager = viewPager;
        handler.removeCallbacks(next);
        if (viewPager.getWindowToken() != null) {
            handler.postDelayed(next, INTERVAL);
        }
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.removeCallbacks(next);
                handler.postDelayed(next, INTERVAL);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacks(next);
            }
        });
    }
}
