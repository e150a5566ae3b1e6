/*
 * Draws a small red count badge: a pill with the number in white bold text, "99+" above 99, a tiny
 * dot at zero unless hiding is on, and nothing for a negative count. The count and hide flag come
 * from layout attributes or setters, and the badge sizes itself to 14dp high and wide enough for
 * its text. setTargetView attaches it over another view by putting it in a FrameLayout, wrapping
 * the target in a new one when needed. The gravity and margin accessors read or change its
 * FrameLayout.LayoutParams.
 */
package com.melvitix.vpplus.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melvitix.vpplus.R;

public class BadgeView extends View {
	private static final int redColor = Color.parseColor("#FF0000");
	private static final int badgeBackgroundColor = redColor;

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Field initializers have already run at this point, so both paints exist, and badgeCount's -1
	 * is only a fallback that the attribute read then overwrites.
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.BadgeView, defStyle, 0);
		badgeCount = a.getInt(R.styleable.BadgeView_badgeCount, -1);
		hideOnZero = a.getBoolean(R.styleable.BadgeView_hideOnZero, false);
		a.recycle();

		// Gives the badge right-top gravity by default when its params are not yet FrameLayout
		// ones, so the gravity and margin accessors, which cast to that type, have params to work
		// on.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
			setLayoutParams(lp);
		}
		backgroundPaint.setColor(badgeBackgroundColor);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(dipToPx(TypedValue.COMPLEX_UNIT_SP, 10));
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The layout's hideOnZero attribute stays in force; setHideOnZero changes it later.
		setHideOnZero(hideOnZero);
	}

	/**
	 * Converts a value in the given unit to pixels, and falls back to system display metrics when
	 * no context is available.
	 */
	private float dipToPx(int unit, float value) {
		DisplayMetrics metrics;
		Context context = getContext();
		if (context == null) {
			metrics = Resources.getSystem().getDisplayMetrics();
		} else {
			metrics = context.getResources().getDisplayMetrics();
		}
		return TypedValue.applyDimension(unit, value, metrics);
	}

	/**
	 * Arguments are in dp, and each is converted and truncated to whole pixels.
	 */
	public final void setMargins(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.leftMargin = (int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, left);
		lp.topMargin = (int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, top);
		lp.rightMargin = (int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, right);
		lp.bottomMargin = (int) dipToPx(TypedValue.COMPLEX_UNIT_DIP, bottom);
		setLayoutParams(lp);
	}

	private Paint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private boolean hideOnZero;

	private int badgeCount = -1;

	public int getBadgeCount() {
		return badgeCount;
	}

	public int getBadgeGravity() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		return lp.gravity;
	}

	public int[] getBadgeMargin() {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		return new int[] { lp.leftMargin, lp.topMargin, lp.rightMargin,
				lp.bottomMargin };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		int height = getMeasuredHeight();
		int width = getMeasuredWidth();
		if (this.badgeCount == 0) {
			if (!this.hideOnZero) {
				// At zero the badge is only a dot of 3dp radius at its center.
				canvas.drawCircle(width / 2, height / 2, dipToPx(
						TypedValue.COMPLEX_UNIT_DIP, 3), this.backgroundPaint);
			}
		} else if (this.badgeCount >= 0) {
			String text = Integer.toString(this.badgeCount);

			if (this.badgeCount > 99) {
				text = "99+";
			}
			RectF rect = new RectF(0, 0, width, height);
			canvas.drawRoundRect(rect, height / 2, height / 2,
					this.backgroundPaint);
			// Shifts the baseline so the text sits centered vertically: with ascent -10 and
			// descent 3 the offset is 3.5, giving height/2 + 3.5.
			float baseline = -(textPaint.ascent() + textPaint.descent()) / 2;
			baseline = height / 2 + baseline;
			canvas.drawText(text, width / 2, baseline, this.textPaint);
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		float height = dipToPx(TypedValue.COMPLEX_UNIT_DIP, 14);
		String text = Integer.toString(this.badgeCount);
		if (this.badgeCount > 99) {
			text = "99+";
		}
		float v = textPaint.measureText(text);
		// Width is the larger of the 14dp height and the text width plus 3dp on each side, so a
		// single digit gives a circle and wider text gives a pill.
		int width = (int) Math.max(height, v + dipToPx(TypedValue.COMPLEX_UNIT_DIP, 3) * 2);
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
				MeasureSpec.AT_MOST);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height,
				MeasureSpec.AT_MOST);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
	}

	public void setBadgeCount(int count) {
		this.badgeCount = count;
		postInvalidate();
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}

	public void setBadgeMargin(int margin) {
		this.setMargins(margin, margin, margin, margin);
	}

	public void setHideOnZero(boolean hideOnZero) {
		this.hideOnZero = hideOnZero;
	}

	/**
	 * Removes the badge from any current parent first, so a null target just detaches it.
	 */
	public void setTargetView(View target) {
		if (null != getParent()) {
			ViewGroup container = (ViewGroup) getParent();
			container.removeView(this);
		}
		if (target == null)
			return;
		if (target.getParent() instanceof FrameLayout) {
			((FrameLayout) target.getParent()).addView(this);
		} else if (target.getParent() instanceof ViewGroup) {
			// Replaces the target with a FrameLayout at the same index that takes the target's own
			// params, then makes the target fill it and adds the badge last so it draws on top.
			ViewGroup group = (ViewGroup) target.getParent();
			int index = group.indexOfChild(target);
			group.removeView(target);

			FrameLayout container = new FrameLayout(getContext());
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			container.setLayoutParams(lp);
			target.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			group.addView(container, index, lp);
			container.addView(target);
			container.addView(this);
		} else if (target.getParent() == null) {
			Log.e(getClass().getSimpleName(), "ParentView is needed");
		}
	}
}
