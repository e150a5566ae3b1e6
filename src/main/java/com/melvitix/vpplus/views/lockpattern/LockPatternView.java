package com.melvitix.vpplus.views.lockpattern;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格：手指划过的点按顺序连成图案，抬起时交给 OnPatternListener
 */
public class LockPatternView extends View {

    /**
     * 图案显示模式：正常绘制 / 错误提示
     */
    public enum DisplayMode {
        DEFAULT, ERROR
    }

    /**
     * 九宫格中的一个点。value 为 0-8 (行*3+列)，index 为 1-9 的序号
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        public final int row;
        public final int column;
        public final int value;
        public final int index;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
            this.value = row * 3 + column;
            this.index = value + 1;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        @Override
        public String toString() {
            return "(row=" + row + ",column=" + column + ")";
        }
    }

    /**
     * 手势事件监听
     */
    public static abstract class OnPatternListener {
        public void onPatternStarted() {
        }

        public void onPatternCleared() {
        }

        public abstract void onPatternDetected(List<Cell> pattern);
    }

    private static final int ERROR_CLEAR_DELAY = 1000;

    private final ArrayList<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] selected = new boolean[3][3];
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    private boolean inProgress;
    private float touchX;
    private float touchY;

    /**
     * 错误提示后延时清除图案
     */
    public final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStrokeWidth(4);
        linePaint.setStrokeWidth(8);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /**
     * 设置显示模式，图案保持不变
     */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        resetPattern();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    /**
     * 显示错误后延时清除
     */
    public void resetAfterError() {
        removeCallbacks(clearRunnable);
        postDelayed(clearRunnable, ERROR_CLEAR_DELAY);
    }

    private void resetPattern() {
        pattern.clear();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                selected[row][column] = false;
            }
        }
        displayMode = DisplayMode.DEFAULT;
        inProgress = false;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + column * cellWidth() + cellWidth() / 2;
    }

    private float centerY(int row) {
        return getPaddingTop() + row * cellHeight() + cellHeight() / 2;
    }

    private float radius() {
        return Math.min(cellWidth(), cellHeight()) / 4;
    }

    /**
     * 触点所在的点，不在任何点的圆内时为 null
     */
    private Cell hitCell(float x, float y) {
        float hitRadius = Math.min(cellWidth(), cellHeight()) / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return Cell.of(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // 两点之间跨过的中间点一并选中，如 0 到 2 经过 1
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
                if (!selected[middle.row][middle.column]) {
                    selected[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(clearRunnable);
                resetPattern();
                Cell first = hitCell(touchX, touchY);
                if (first != null) {
                    addCell(first);
                    inProgress = true;
                    if (listener != null) {
                        listener.onPatternStarted();
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                Cell cell = hitCell(touchX, touchY);
                if (cell != null && !selected[cell.row][cell.column]) {
                    addCell(cell);
                    if (!inProgress) {
                        inProgress = true;
                        if (listener != null) {
                            listener.onPatternStarted();
                        }
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress && !pattern.isEmpty()) {
                    inProgress = false;
                    if (listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = displayMode == DisplayMode.ERROR ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x1E, 0x6F, 0xD9);
        linePaint.setColor(color);
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), linePaint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        float radius = radius();
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (selected[row][column]) {
                    circlePaint.setStyle(Paint.Style.FILL);
                    circlePaint.setColor(color);
                } else {
                    circlePaint.setStyle(Paint.Style.STROKE);
                    circlePaint.setColor(Color.GRAY);
                }
                canvas.drawCircle(centerX(column), centerY(row), radius, circlePaint);
            }
        }
    }
}
