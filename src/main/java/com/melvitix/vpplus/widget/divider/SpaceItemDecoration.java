/*
 * Pads every RecyclerView item by fixed dp amounts, converted to pixels on each call using the
 * item's display density.
 */
package com.melvitix.vpplus.widget.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Empty space around each item, in dp: left and right, above, and below.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int top;
    private final int bottom;

    public SpaceItemDecoration(int horizontal, int top, int bottom) {
        this.horizontal = horizontal;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = view.getResources().getDisplayMetrics().density;
        // The casts truncate: 8 dp at density 2.0 gives 16 px, and 3 dp at density 1.5 gives 4 px
        // rather than 4.5. The horizontal value is applied to both the left and the right side.
        outRect.set((int) (horizontal * density), (int) (top * density), (int) (horizontal * density), (int) (bottom * density));
    }
}
