/*
 * Draws a horizontal black shadow gradient over its whole measured area, from transparent at the
 * left, through alpha 23, to alpha 67 at the right.
 */
package com.melvitix.vpplus.ui.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

final class GradientView extends View {
	private Drawable shadowDrawable;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The drawable is built once on the first draw and reused, while its bounds are reset on
		// every draw so size changes are followed.
		if (shadowDrawable == null) {
			shadowDrawable = new GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0,
					Color.argb(23, 0, 0, 0),
					Color.argb(67, 0, 0, 0) });
		}
		shadowDrawable.setBounds(0,0, getMeasuredWidth(), getMeasuredHeight());
		shadowDrawable.draw(canvas);
	}

	public GradientView(Context context) {
		super(context);
	}
}
