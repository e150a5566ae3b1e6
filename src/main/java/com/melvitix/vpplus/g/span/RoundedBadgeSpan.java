/*
 * Draws a text run over a filled, anti-aliased rounded rectangle of one color. getSize stores the
 * measured width that draw later reuses, so draw relies on a measure pass having run first.
 */
package com.melvitix.vpplus.g.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public final class RoundedBadgeSpan extends ReplacementSpan {
    private int padding = 5;
    private Paint backgroundPaint;
    private int textWidth;
    public RoundedBadgeSpan(int color) {
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setStyle(Paint.Style.FILL);
        this.backgroundPaint.setColor(color);
        this.backgroundPaint.setAntiAlias(true);
    }
    @Override
    public final void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        // The background spans ascent to descent, widened by padding / 2, which is 2 with integer
        // division, on each side.
        RectF rect = new RectF(x, y + paint.ascent() - padding / 2, textWidth + x, y + paint.descent() + padding / 2);
        canvas.drawRoundRect(rect, padding, padding, backgroundPaint);
        canvas.drawText(text, start, end, x + padding, y, paint);
    }
    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        // Adds three paddings: 5 pixels before the text, where draw insets it, and 10 after.
        textWidth = (int) (paint.measureText(text, start, end) + padding * 3);
        return textWidth;
    }
}
