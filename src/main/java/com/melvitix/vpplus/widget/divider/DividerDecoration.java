/*
 * Draws light-grey 1 px grid lines for a RecyclerView. getItemOffsets reserves a 1 px gap to the
 * right of and below each item, and onDraw fills those gaps.
 */
package com.melvitix.vpplus.widget.divider;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid lines: a 1px line along the right and bottom edge of every cell.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();

    public DividerDecoration(RecyclerView recyclerView) {
        paint.setColor(Color.parseColor("#E0E0E0"));
        paint.setStrokeWidth(1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 1, 1);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Translation is added so the lines follow items that are moving in an animation. For
            // a child with right 100, top 0 and bottom 50, the vertical line covers x 100 to 101
            // and y 0 to 51. The bottom line runs from the child's left edge to x 101 at y 50 to
            // 51, so the two lines share the corner pixel.
            float right = child.getRight() + child.getTranslationX();
            float bottom = child.getBottom() + child.getTranslationY();
            canvas.drawRect(right, child.getTop(), right + 1, bottom + 1, paint);
            canvas.drawRect(child.getLeft(), bottom, right + 1, bottom + 1, paint);
        }
    }
}
