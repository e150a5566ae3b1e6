/*
 * Dividers between items of a vertical or horizontal linear list. getItemOffsets reserves the
 * drawable's intrinsic height below each item (vertical) or its intrinsic width to the right
 * (horizontal), and onDraw paints the drawable into that gap for each attached child. Any
 * orientation value other than VERTICAL is treated as horizontal in both methods. Drawing and
 * offsets use the same intrinsic size, so the painted line fills exactly the reserved space.
 */
package com.melvitix.mc.in.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 线性列表分隔线，分隔线为 drawable 资源（按其固有高度/宽度绘制）
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable mDivider;
    private int mOrientation;

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL(0) 或 VERTICAL(1)
     */
    public DividerItemDecoration(Context context, int drawableId, int orientation) {
        mDivider = ContextCompat.getDrawable(context, drawableId);
        mOrientation = orientation;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                int top = child.getBottom() + params.bottomMargin;
                // The line spans the list's width inside its padding and starts below the child's
                // bottom margin. With bottom 300 and margin 8 it covers 308 to 308 plus the
                // intrinsic height.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                // The line starts at the child's right margin edge and spans the list's height
                // inside its padding.
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // The last item gets this offset too, so space is reserved after it as well.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
