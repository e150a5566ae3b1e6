/*
 * Grid dividers for a RecyclerView. getItemOffsets reserves the drawable's intrinsic width to the
 * right of every item and its intrinsic height below it, and onDraw paints into those gaps for
 * each attached child. Nothing depends on the column count, so items in the last row and column
 * get dividers as well.
 */
package com.melvitix.mc.in.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分隔线：每个条目的右边和下边各画一条 drawable 资源的分隔线
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;

    public DividerGridItemDecoration(Context context, int drawableId) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getBottom() + params.bottomMargin;
            int right = child.getRight() + params.rightMargin;
            // The bottom strip runs from the left margin edge to right plus the divider width, so
            // it also fills the corner under the right strip. With right 200 and a 2 px divider it
            // ends at 202.
            mDivider.setBounds(child.getLeft() - params.leftMargin, bottom, right + mDivider.getIntrinsicWidth(), bottom + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            // The right strip runs from the top margin edge down to the bottom of the margin,
            // meeting the bottom strip there.
            mDivider.setBounds(right, child.getTop() - params.topMargin, right + mDivider.getIntrinsicWidth(), bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same offsets, including the last row and column.
        outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
    }
}
