package com.melvitix.vpplus.views.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a pager, one per page; the current page's dot is filled. With a looping
 * pager the page count is given, and the current item is taken modulo it.
 */
public class VPPageIndicator extends View {
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int current;

    public VPPageIndicator(Context context) {
        this(context, null);
    }

    public VPPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
        normalPaint.setColor(Color.parseColor("#88FFFFFF"));
        selectedPaint.setColor(Color.parseColor("#FF1E6FD9"));
    }

    public void setViewPager(ViewPager pager, int count) {
        this.count = count;
        this.current = count == 0 ? 0 : pager.getCurrentItem() % count;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrent(position);
            }
        });
        requestLayout();
        invalidate();
    }

    void setCurrent(int position) {
        current = count == 0 ? 0 : position % count;
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (radius * 4);
        // Sized by its content, the row is as wide as its dots.
        setMeasuredDimension(resolveSize((int) (radius * 4 * count), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = radius * 4;
        float left = (getWidth() - step * count) / 2 + step / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, getHeight() / 2f, radius, i == current ? selectedPaint : normalPaint);
        }
    }
}
