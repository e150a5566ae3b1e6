/*
 * Turns single taps on RecyclerView items into OnItemClickListener calls. onInterceptTouchEvent
 * records the RecyclerView and feeds each event to a gesture detector. It never intercepts, so
 * scrolling and the children's own touch handling continue as usual. Once the detector confirms a
 * single tap, the child under the tap point and its adapter position are looked up and passed to
 * the listener. The other gesture callbacks only build a label from the action code and return
 * false or nothing, so they never act on the gesture.
 */
package com.melvitix.vpplus.util;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * May be null, in which case confirmed taps are ignored.
     */
    OnItemClickListener listener;
    /**
     * Null until the first intercepted event. It is always set before the detector can report a
     * tap, because the detector only sees events passed in from onInterceptTouchEvent.
     */
    RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public RecyclerItemTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Every gesture callback is defined in this one anonymous listener, and all of them share
        // the fields above through the outer instance.
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onContextClick(MotionEvent event) {
                String str = "";
                // Codes 0, 1 and 2 are ACTION_DOWN, ACTION_UP and ACTION_MOVE; any other action
                // leaves the label empty.
                switch (event.getAction()) {
                    case 0:
                        str = "ACTION_DOWN";
                        break;
                    case 1:
                        str = "ACTION_UP";
                        break;
                    case 2:
                        str = "ACTION_MOVE";
                        break;
                }
                StringBuilder append = new StringBuilder("onContextClick == ").append(str);
                return false;
            }

            @Override
            public final boolean onDoubleTap(MotionEvent event) {
                String str = "";
                switch (event.getAction()) {
                    case 0:
                        str = "ACTION_DOWN";
                        break;
                    case 1:
                        str = "ACTION_UP";
                        break;
                    case 2:
                        str = "ACTION_MOVE";
                        break;
                }
                StringBuilder append = new StringBuilder("onDoubleTap == ").append(str);
                return false;
            }

            @Override
            public final boolean onDoubleTapEvent(MotionEvent event) {
                String str = "";
                switch (event.getAction()) {
                    case 0:
                        str = "ACTION_DOWN";
                        break;
                    case 1:
                        str = "ACTION_UP";
                        break;
                    case 2:
                        str = "ACTION_MOVE";
                        break;
                }
                StringBuilder append = new StringBuilder("onDoubleTapEvent == ").append(str);
                return false;
            }

            @Override
            public final boolean onDown(MotionEvent event) {
                String str = "";
                switch (event.getAction()) {
                    case 0:
                        str = "ACTION_DOWN";
                        break;
                    case 1:
                        str = "ACTION_UP";
                        break;
                    case 2:
                        str = "ACTION_MOVE";
                        break;
                }
                StringBuilder append = new StringBuilder("onDown == ").append(str);
                return false;
            }

            @Override
            public final void onLongPress(MotionEvent event) {
                String str = "";
                switch (event.getAction()) {
                    case 0:
                        str = "ACTION_DOWN";
                        break;
                    case 1:
                        str = "ACTION_UP";
                        break;
                    case 2:
                        str = "ACTION_MOVE";
                        break;
                }
                StringBuilder append = new StringBuilder("onLongPress == ").append(str);
            }

            @Override
            public final void onShowPress(MotionEvent event) {
                String str = "";
                switch (event.getAction()) {
                    case 0:
                        str = "ACTION_DOWN";
                        break;
                    case 1:
                        str = "ACTION_UP";
                        break;
                    case 2:
                        str = "ACTION_MOVE";
                        break;
                }
                StringBuilder append = new StringBuilder("onShowPress == ").append(str);
            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent event) {
                String str = "";
                switch (event.getAction()) {
                    case 0:
                        str = "ACTION_DOWN";
                        break;
                    case 1:
                        str = "ACTION_UP";
                        break;
                    case 2:
                        str = "ACTION_MOVE";
                        break;
                }
                StringBuilder append = new StringBuilder("onSingleTapConfirmed == ").append(str);
                float x = event.getX();
                float y = event.getY();
                // Touch coordinates are relative to the RecyclerView, matching what
                // findChildViewUnder expects.
                View findChildViewUnder = RecyclerItemTouchListener.this.recyclerView.findChildViewUnder(x, y);
                int childAdapterPosition = RecyclerItemTouchListener.this.recyclerView.getChildAdapterPosition(findChildViewUnder);
                // A missing listener or a NO_POSITION result makes the tap unhandled (false).
                // Otherwise the listener's own return value is passed back.
                return (RecyclerItemTouchListener.this.listener == null || childAdapterPosition == RecyclerView.NO_POSITION) ? false : RecyclerItemTouchListener.this.listener.onItemClick(findChildViewUnder, childAdapterPosition);
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent event) {
                String str = "";
                switch (event.getAction()) {
                    case 0:
                        str = "ACTION_DOWN";
                        break;
                    case 1:
                        str = "ACTION_UP";
                        break;
                    case 2:
                        str = "ACTION_MOVE";
                        break;
                }
                StringBuilder append = new StringBuilder("onSingleTapUp == ").append(str);
                return false;
            }
        });
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // remember the view so the tap callback can resolve the touched child
        this.recyclerView = recyclerView;
        // The detector's return value is discarded. Returning false keeps RecyclerView's normal
        // handling, and onTouchEvent below is never called because nothing is intercepted.
        this.gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Gets the tapped child view and its adapter position; the return value reports whether the
     * click was handled.
     */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int i);
    }
}
