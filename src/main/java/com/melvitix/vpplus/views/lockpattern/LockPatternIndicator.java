package com.melvitix.vpplus.views.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 手势密码指示器：小九宫格显示上一次绘制的图案
 */
public class LockPatternIndicator extends View {
    private final boolean[][] selected = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(ArrayList<LockPatternView.Cell> cells) {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                selected[row][column] = false;
            }
        }
        for (LockPatternView.Cell cell : cells) {
            selected[cell.row][cell.column] = true;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getWidth() / 3f;
        float cellHeight = getHeight() / 3f;
        float radius = Math.min(cellWidth, cellHeight) / 4;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                paint.setStyle(selected[row][column] ? Paint.Style.FILL : Paint.Style.STROKE);
                paint.setColor(selected[row][column] ? Color.rgb(0x1E, 0x6F, 0xD9) : Color.GRAY);
                canvas.drawCircle(column * cellWidth + cellWidth / 2, row * cellHeight + cellHeight / 2, radius, paint);
            }
        }
    }
}
