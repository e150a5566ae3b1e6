/*
 * Places visible children in a grid of two columns one cell width apart, skipping GONE children,
 * and draws a thin vertical divider to the left of each child outside the first column. onMeasure
 * and onLayout walk the children in the same order, and both count removed children so that column
 * positions ignore hidden ones. All sizes come from density-scaled constants set in the
 * constructor.
 */
package com.melvitix.vpplus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

public class FixedGridLayout extends RelativeLayout {

	public FixedGridLayout(Context context) {
		this(context, null);
	}

	private int columns = 2;
	private Drawable divider;
	private int dividerHeight;
	private int dividerWidth;
	private int dividerSpacing;
	private boolean showDividers = true;
	private int dividerOffset = 0;
	private int paddingTopExtra = 0;

	public FixedGridLayout(Context context, AttributeSet attr) {
		super(context, attr);
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		divider = new ColorDrawable(Color.parseColor("#FFAAAAAA"));
		// Example at density 2: the divider is 1 px wide and 60 px tall, the spacing is 40 px and
		// the extra top padding is 20 px.
		dividerHeight = (int) (30 * displayMetrics.density);
		dividerWidth = (int) (0.5 * displayMetrics.density);
		dividerSpacing = (int) (20 * displayMetrics.density);
		paddingTopExtra = (int) (10 * displayMetrics.density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i % columns != 0) {
				View view = this.getChildAt(i);
				// The divider sits dividerWidth plus half the spacing to the left of the child's
				// left edge, starting below the child's top padding.
				int left = view.getLeft() - dividerWidth - dividerSpacing / 2;
				int top = view.getTop();
				divider.setBounds(left, top + dividerOffset
						+ view.getPaddingTop(), left + dividerWidth, top
						+ dividerOffset + dividerHeight);
				divider.draw(canvas);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// cellWidth is the measured width split evenly, e.g. 600 / 2 = 300 px.
		int cellWidth = getMeasuredWidth() / columns;
		int maxWidth = columns;
		int count = getChildCount();
		int left = 0, top = 0, removed = 0;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view.getVisibility() == View.GONE) {
				removed++;
				continue;
			}
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			int width = view.getMeasuredWidth();
			int height = view.getMeasuredHeight();
			int childLeft = left + getPaddingLeft();
			int childTop = top + getPaddingTop() + paddingTopExtra + lp.topMargin;
			view.layout(childLeft, childTop, childLeft + width, childTop + height);
			// With two columns, a child at an even visible index stays left and moves left on to
			// the next cell; an odd one ends the row, so left resets and top grows by its height.
			// Example: children A, B (GONE), C give C visible index 2 - 1 = 1, placing it beside
			// A.
			if ((i - removed) % maxWidth != 0) {
				left = 0;
				top += height;
			} else {
				left += cellWidth;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is measured against an exact width spec of one cell.
		int cellSpec = MeasureSpec.makeMeasureSpec(
				getMeasuredWidth() / columns, MeasureSpec.EXACTLY);
		int maxWidth = columns;
		int count = getChildCount();
		int removed = 0;
		int height = 0, acc_top = 0, topMargin = 0;
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view.getVisibility() == View.GONE) {
				removed++;
				continue;
			}
			measureChild(view, cellSpec, heightMeasureSpec);
			LayoutParams lp = (LayoutParams) view.getLayoutParams();
			topMargin = Math.max(topMargin, lp.topMargin);
			// Only the first child of each row adds its height to the total; the largest topMargin
			// of any child is added once.
			if ((i - removed) % maxWidth == 0) {
				acc_top += view.getMeasuredHeight();
			}
		}
		height += getPaddingBottom();
		height += getPaddingTop() + paddingTopExtra + topMargin;
		height += acc_top;
		setMeasuredDimension(getMeasuredWidth(), height);
	}

}
