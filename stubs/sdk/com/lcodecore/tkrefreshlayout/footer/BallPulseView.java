// Stand-in for TwinklingRefreshLayout's footer (com.lcodecore.tkrefreshlayout, not served by Maven
// Central): three balls, drawn in the animating colour while shown, else in the normal colour.
package com.lcodecore.tkrefreshlayout.footer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class BallPulseView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mNormalColor = Color.GRAY;
    private int mAnimatingColor = Color.DKGRAY;

    public BallPulseView(Context context) {
        super(context);
    }

    public void setNormalColor(int color) {
        mNormalColor = color;
        invalidate();
    }

    public void setAnimatingColor(int color) {
        mAnimatingColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setColor(isShown() ? mAnimatingColor : mNormalColor);
        float radius = Math.min(getHeight(), getWidth()) / 8f;
        float cy = getHeight() / 2f;
        float cx = getWidth() / 2f;
        for (int i = -1; i <= 1; i++) {
            canvas.drawCircle(cx + i * radius * 3, cy, radius, mPaint);
        }
    }
}
