/*
 * Draws a vertical wheel of text rows from a subclass's getItemCount and getItemText, with
 * currentItem centred and a pixel offset shifting every row during a drag. Touch moves change the
 * offset and step currentItem each time the drag passes half a row, so the rows stay in place on
 * screen. Release zeroes the offset and notifies the listener. Row height comes from the text size
 * plus itemSpace and governs measuring, drawing and dragging alike.
 */
package com.melvitix.vpplus.views.wheelpicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * One wheel of text items: the current item sits in the middle with two items above and two
 * below. Dragging turns the wheel an item at a time; on release it rests on the item nearest the
 * middle and reports it. Subclasses supply the items.
 */
public abstract class AbstractWheelPicker extends View {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    /**
     * Rows shown on each side of the current one; the measured height holds twice this plus one
     * rows.
     */
    private static final int HALF_VISIBLE = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.GRAY;
    private int currentTextColor = Color.BLACK;
    private int itemSpace;
    protected int currentItem;
    /**
     * How far the current item has been dragged from the middle, in pixels.
     */
    private float offset;
    /**
     * The previous touch y, so that each move adds only its own delta.
     */
    private float lastY;
    private OnWheelChangeListener listener;

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
    }

    protected abstract int getItemCount();

    protected abstract String getItemText(int index);

    public void setCurrentItem(int index) {
        // Clamped into range: with ten items, 12 gives 9 and -3 gives 0. With no items the upper
        // bound is -1, so the result is 0.
        currentItem = Math.max(0, Math.min(index, getItemCount() - 1));
        offset = 0;
        invalidate();
    }

    public String getCurrentText() {
        return getItemText(currentItem);
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    private int getItemHeight() {
        // Row height in pixels. At density 2 and font scale 1, the 18sp text is 36px and the 12dp
        // gap is 24px, giving 60.
        return (int) paint.getTextSize() + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (int i = 0; i < getItemCount(); i++) {
            textWidth = Math.max(textWidth, paint.measureText(getItemText(i)));
        }
        int width = (int) textWidth + getPaddingLeft() + getPaddingRight() + itemSpace;
        // Five rows tall: rows of 60px give 300 plus the vertical padding.
        int height = getItemHeight() * (HALF_VISIBLE * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float textCenter = (paint.descent() + paint.ascent()) / 2;
        // One extra row on each side, so a row sliding in during a drag is drawn before it reaches
        // the visible five.
        for (int i = -HALF_VISIBLE - 1; i <= HALF_VISIBLE + 1; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= getItemCount()) {
                continue;
            }
            // Row i sits i rows from the middle, shifted by the drag offset; textCenter moves the
            // baseline so the glyphs centre on y.
            float y = centerY + i * itemHeight + offset;
            paint.setColor(i == 0 ? currentTextColor : textColor);
            canvas.drawText(getItemText(index), getWidth() / 2f, y - textCenter, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down brings earlier items to the middle, dragging up later ones; the
                // wheel stops at either end.
                while (offset > itemHeight / 2f && currentItem > 0) {
                    // Stepping back re-indexes the rows by one, so the offset drops by a row and
                    // they stay in place. At 60px, an offset of 35 becomes -25 with the previous
                    // item now centred.
                    currentItem--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && currentItem < getItemCount() - 1) {
                    currentItem++;
                    offset += itemHeight;
                }
                // At either end the loops stop, so the wheel can be pulled at most half a row past
                // the first or last item.
                offset = Math.max(-itemHeight / 2f, Math.min(offset, itemHeight / 2f));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The moves already keep the nearest item current within half a row, so dropping
                // the offset rests the wheel on that item.
                offset = 0;
                invalidate();
                if (listener != null) {
                    listener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    listener.onWheelSelected(getCurrentText());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnWheelChangeListener {
        /**
         * SCROLL_STATE_DRAGGING while a finger turns the wheel, SCROLL_STATE_IDLE once it rests.
         */
        void onWheelScrollStateChanged(int state);

        /**
         * The text of the item the wheel came to rest on.
         */
        void onWheelSelected(String text);
    }
}
