/*
 * Adds no behaviour to the support library's swipe-to-refresh container. Both constructors only
 * pass their arguments through, and the second one lets the layout be inflated from XML.
 */
package com.melvitix.vpplus.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container of the room list.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {
    public CustomSwipeRefreshLayout(Context context) {
        super(context);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
