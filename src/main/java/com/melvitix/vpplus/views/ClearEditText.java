/*
 * Auto-complete text field with a clear icon in the right compound-drawable slot, shown only while
 * the field has focus and holds text. Focus changes and a text watcher keep the icon in step with
 * that rule. A touch released over the icon's horizontal strip calls a listener that empties the
 * field.
 */
package com.melvitix.vpplus.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.melvitix.vpplus.R;

public class ClearEditText extends AppCompatAutoCompleteTextView {
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable[] compoundDrawables = getCompoundDrawables();
		// Keeps a right drawable set in the layout, or else falls back to the bundled clear icon.
		// Bounds must be set here because setCompoundDrawables does not size drawables.
		clearDrawable = compoundDrawables != null && compoundDrawables[2] != null ? compoundDrawables[2] : getContext().getResources().getDrawable(R.drawable.ic_clear_24dp);
		if (clearDrawable != null) {
			clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		}
		setClearBtnVisibility(false);
		// textWatcher is declared below, but its initializer has already run, so a non-null
		// watcher is registered.
		addTextChangedListener(textWatcher);
		setThreshold(1);
	}

	private void setClearBtnVisibility(boolean visible) {
		Drawable right = visible ? clearDrawable : null;

		Drawable[] compoundDrawables = getCompoundDrawables();
		if (compoundDrawables != null) {
			setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
								  Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearBtnVisibility(focused && !TextUtils.isEmpty(getText().toString()));
	}

	private OnClearClickListener clickListener = new ClearEditTextClickListener(this);

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable[] compoundDrawables = getCompoundDrawables();
		boolean inBounds = compoundDrawables != null && compoundDrawables[2] != null;
		// The hit test uses x only: with width 400, right padding 10 and a 48px icon, a touch
		// counts when x exceeds 342.
		inBounds = inBounds && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth();
		if (inBounds && event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
			clickListener.onClick();
		}
		// The event still reaches the superclass, so normal cursor and selection handling
		// continues.
		return super.onTouchEvent(event);
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			ClearEditText.this.setClearBtnVisibility(ClearEditText.this.hasFocus() && !TextUtils.isEmpty(getText().toString()));
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	public interface OnClearClickListener {
		void onClick();
	}
}
