/*
 * Draws the theme's listDivider drawable between the items of a RecyclerView laid out by a
 * LinearLayoutManager, plus one before the first item. getItemOffsets reserves divider-thickness
 * space after each item and also before adapter position 0. onDraw paints the drawable into that
 * same space, clipped to the padding when the RecyclerView clips to padding. The orientation is
 * read once in the constructor, so a later change to the layout manager's orientation leaves the
 * decoration using the old value.
 */
package com.melvitix.vpplus.widget.divider;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
    private static final int[] ATTRS = {android.R.attr.listDivider};
    private Drawable divider;
    /**
     * 1 is LinearLayoutManager.VERTICAL; any other value is handled as horizontal.
     */
    private int orientation;
    /**
     * A scratch rectangle reused for each child in onDraw, so drawing allocates no new rectangles.
     */
    private final Rect bounds = new Rect();

    public DividerItemDecoration2(RecyclerView recyclerView) {
        // Resolves the divider through the RecyclerView's context theme, and the TypedArray is
        // recycled right after reading.
        TypedArray typedArray = recyclerView.getContext().obtainStyledAttributes(ATTRS);
        this.divider = typedArray.getDrawable(0);
        typedArray.recycle();
        // The cast needs a LinearLayoutManager already set on the RecyclerView when the decoration
        // is created.
        this.orientation = ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation();
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // For a vertical list with a 2px divider, position 0 gets 2px above and 2px below, and
        // each later item gets only 2px below; a view without an adapter position reports -1 and
        // takes the later-item case.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            // the first item also gets a divider before it
            if (this.orientation == 1) {
                outRect.set(0, this.divider.getIntrinsicHeight(), 0, this.divider.getIntrinsicHeight());
            } else {
                outRect.set(this.divider.getIntrinsicWidth(), 0, this.divider.getIntrinsicWidth(), 0);
            }
        } else if (this.orientation == 1) {
            outRect.set(0, 0, 0, this.divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager() != null) {
            int startIndex = 0;
            int end;
            int childCount;
            int index;
            int drawStart;
            int drawEnd;
            int edge;
            if (this.orientation == 1) {
                // save and restore bracket the clip so that it does not affect the rest of the
                // RecyclerView's drawing.
                canvas.save();
                int start;
                // With clipToPadding, dividers span only the area inside the padding and the
                // canvas is clipped to it; without it, they run the full width.
                if (parent.getClipToPadding()) {
                    start = parent.getPaddingLeft();
                    end = parent.getWidth() - parent.getPaddingRight();
                    canvas.clipRect(start, parent.getPaddingTop(), end, parent.getHeight() - parent.getPaddingBottom());
                } else {
                    start = 0;
                    end = parent.getWidth();
                }
                childCount = parent.getChildCount();
                index = startIndex;
                drawStart = start;
                drawEnd = end;
                for (; index < childCount; index++) {
                    View view = parent.getChildAt(index);
                    parent.getDecoratedBoundsWithMargins(view, this.bounds);
                    // The decorated bottom includes offsets and margins, so it is the bottom of
                    // the reserved gap, and adding translationY keeps the divider with an
                    // animating child; for example, edge 200 with height 2 fills 198 to 200.
                    edge = this.bounds.bottom + Math.round(ViewCompat.getTranslationY(view));
                    int edgeStart = edge - this.divider.getIntrinsicHeight();
                    this.divider.setBounds(drawStart, edgeStart, drawEnd, edge);
                    this.divider.draw(canvas);
                    // This keys on adapter position, so the leading divider is drawn only at the
                    // top of the item that getItemOffsets reserved space above.
                    if (parent.getChildAdapterPosition(view) == 0) {
                        // The decorated top of position 0 is the top of the gap reserved before
                        // it, so this fills that gap's first divider-height pixels.
                        int firstStart = bounds.top + Math.round(ViewCompat.getTranslationY(view));
                        int firstEnd = firstStart + this.divider.getIntrinsicHeight();
                        this.divider.setBounds(drawStart, firstStart, drawEnd, firstEnd);
                        this.divider.draw(canvas);
                    }
                }
                canvas.restore();
            } else {
                canvas.save();
                int start;
                if (parent.getClipToPadding()) {
                    // Horizontal lists use the vertical padding for the divider span but clip to
                    // the full padded rectangle.
                    start = parent.getPaddingTop();
                    end = parent.getHeight() - parent.getPaddingBottom();
                    canvas.clipRect(parent.getPaddingLeft(), start, parent.getWidth() - parent.getPaddingRight(), end);
                } else {
                    start = 0;
                    end = parent.getHeight();
                }
                childCount = parent.getChildCount();
                index = startIndex;
                drawStart = start;
                drawEnd = end;
                for (; index < childCount; index++) {
                    View view = parent.getChildAt(index);
                    parent.getLayoutManager().getDecoratedBoundsWithMargins(view, this.bounds);
                    // Same layout as the vertical branch, mirrored: the divider goes at the right
                    // edge of each child, and the leading divider goes at the left of position 0.
                    edge = this.bounds.right + Math.round(ViewCompat.getTranslationX(view));
                    int edgeStart = edge - this.divider.getIntrinsicWidth();
                    this.divider.setBounds(edgeStart, drawStart, edge, drawEnd);
                    this.divider.draw(canvas);
                    if (parent.getChildAdapterPosition(view) == 0) {
                        int firstStart = bounds.left + Math.round(ViewCompat.getTranslationX(view));
                        int firstEnd = firstStart + this.divider.getIntrinsicWidth();
                        this.divider.setBounds(firstStart, drawStart, firstEnd, drawEnd);
                        this.divider.draw(canvas);
                    }
                }
                canvas.restore();
            }
        }
    }
}
