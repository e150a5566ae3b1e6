/*
 * Drives a swipe-back gesture from an activity's touch events. handleTouch decides on ACTION_DOWN
 * whether a swipe may start, turns a mostly horizontal move past the touch slop into a drag, and
 * on release picks between sliding back and finishing. startDrag slips the snapshot and shadow
 * under the content, moveTo keeps the three views in step, and slide animates them, after which
 * handleMessage clears animating or finishes the activity. The flags tracking, dragging and
 * animating carry state from one event to the next, and release undoes all of it.
 */
package com.melvitix.vpplus.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.melvitix.vpplus.ActivityTracker;

/**
 * Swipe right to go back. While the finger drags, the activity's content follows it, with a
 * snapshot of the previous activity behind it (starting 50 px to the left) and a shadow at its
 * left edge. Released past a third of the width the activity finishes, else everything slides
 * back.
 */
public final class SwipeBackLayout extends Handler {

    public interface SwipeBackCallback {
        Activity getActivity();

        boolean isSwipeBackEnabled();

        boolean isFullScreenSwipe();
    }

    /**
     * MSG_RESET only clears animating; MSG_FINISH finishes the activity with no transition.
     */
    private static final int MSG_RESET = 5;
    private static final int MSG_FINISH = 7;
    /**
     * Start edge in dp when full-screen swipe is off; at density 3 the finger must land under 60
     * px.
     */
    private static final int EDGE_DP = 20;
    private static final int SHADOW_DP = 10;
    private static final float PREVIOUS_OFFSET = -50.0F;

    private final SwipeBackCallback callback;
    private final int touchSlop;
    private final float density;
    /**
     * tracking: this gesture may become a swipe; dragging: it has become one and owns the touch;
     * animating: a slide runs and input is ignored.
     */
    private boolean tracking;
    private boolean dragging;
    private boolean animating;
    private float downX;
    private float downY;
    private ViewGroup decorView;
    private View currentView;
    private SnapshotView previousView;
    private GradientView shadowView;

    public SwipeBackLayout(SwipeBackCallback callback) {
        // The main looper makes handleMessage run on the UI thread, where the views may be
        // changed.
        super(Looper.getMainLooper());
        this.callback = callback;
        Activity activity = callback.getActivity();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns true while a swipe owns the touch, so the activity does not dispatch it further.
     */
    public boolean handleTouch(MotionEvent event) {
        // While disabled or animating even ACTION_DOWN passes through, so no new gesture state is
        // set up.
        if (!callback.isSwipeBackEnabled() || animating) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                tracking = ActivityTracker.getPreviousActivity() != null
                        && (callback.isFullScreenSwipe() || downX < EDGE_DP * density);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float dx = event.getRawX() - downX;
                if (!dragging) {
                    // Only a rightward move beyond the slop that is more horizontal than vertical
                    // starts a drag; if startDrag fails the events keep reaching the activity.
                    if (dx > touchSlop && dx > Math.abs(event.getRawY() - downY)) {
                        dragging = startDrag();
                    }
                    if (!dragging) {
                        return false;
                    }
                }
                // A finger moved left of its start point is clamped to 0.
                moveTo(Math.max(0, dx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // With width 1080 the threshold is 360: release at 300 slides back, at 400 slides
                // out and finishes.
                float distance = Math.max(0, event.getRawX() - downX);
                slide(distance < currentView.getWidth() / 3.0F);
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while dragging.
                return dragging;
        }
    }

    private boolean startDrag() {
        Activity activity = callback.getActivity();
        Activity previous = ActivityTracker.getPreviousActivity();
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        if (previous == null || decorView.getChildCount() == 0) {
            return false;
        }
        // Inserting at 0 and 1 puts the snapshot and shadow below the content, which ends up at
        // index 2.
        currentView = decorView.getChildAt(0);
        previousView = new SnapshotView(activity);
        previousView.pendingView = previous.getWindow().getDecorView();
        previousView.setX(PREVIOUS_OFFSET);
        shadowView = new GradientView(activity);
        int shadowWidth = (int) (SHADOW_DP * density);
        decorView.addView(previousView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        decorView.addView(shadowView, 1, new ViewGroup.LayoutParams(shadowWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        // The shadow sits just left of the content, its right edge on x 0.
        shadowView.setX(-shadowWidth);
        return true;
    }

    private void moveTo(float x) {
        currentView.setX(x);
        shadowView.setX(x - shadowView.getLayoutParams().width);
        // The zero guard covers an unmeasured view. Width 1080 and x 540 give fraction 0.5 and
        // snapshot x -25.
        float fraction = currentView.getWidth() == 0 ? 0 : x / currentView.getWidth();
        previousView.setX(PREVIOUS_OFFSET * (1 - fraction));
    }

    /**
     * Slides the views back (reset) or out to the right, then sends MSG_RESET or MSG_FINISH.
     */
    private void slide(boolean reset) {
        // Set first so handleTouch drops input for the whole 200 ms slide.
        animating = true;
        float target = reset ? 0 : currentView.getWidth();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(currentView, "x", currentView.getX(), target),
                ObjectAnimator.ofFloat(shadowView, "x", shadowView.getX(), target - shadowView.getLayoutParams().width),
                ObjectAnimator.ofFloat(previousView, "x", previousView.getX(), reset ? PREVIOUS_OFFSET : 0));
        set.setDuration(200L);
        set.addListener(new SwipeBackLayout$1(this, reset, currentView, previousView, shadowView));
        set.start();
    }

    /**
     * Takes the snapshot and the shadow out of the window again.
     */
    static void resetLayout(SwipeBackLayout layout) {
        if (layout.decorView != null) {
            layout.decorView.removeView(layout.previousView);
            layout.decorView.removeView(layout.shadowView);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_RESET) {
            animating = false;
        } else if (msg.what == MSG_FINISH) {
            Activity activity = callback.getActivity();
            activity.finish();
            // 0, 0 suppresses the system exit animation, since the slide already moved the content
            // away.
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Drops pending messages and the added views; called when the activity finishes.
     */
    public void release() {
        // A null token drops every pending message, so a finish queued before release cannot fire
        // after it.
        removeCallbacksAndMessages(null);
        resetLayout(this);
        decorView = null;
        animating = false;
    }
}
