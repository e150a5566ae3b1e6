package com.melvitix.vpplus.views.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

import com.melvitix.vpplus.R;

/**
 * One day cell of the month grid: the day number in the middle, "休" in the corner on rest days,
 * and a dot under the number in the colour of the day's work-log status. DayAdapter sets the
 * fields and calls postInvalidate.
 */
public class DayView extends View {
  /**
   * Day status from the day's work logs, in DayAdapter's ranking: refused, saved, submitted,
   * agreed; None draws no dot.
   */
  public enum Status {
    None, Agree, Submit, Save, Refuse
  }

  public String dayText = "";
  public boolean isRest;
  public boolean isToday;
  public Status status = Status.None;
  private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint restPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public DayView(Context context) {
    super(context);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
    restPaint.setTextAlign(Paint.Align.RIGHT);
    restPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9, getResources().getDisplayMetrics()));
    restPaint.setColor(getResources().getColor(R.color.colorRefuse));
  }

  public void setStatus(Status status) {
    this.status = status;
    postInvalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The grid column decides the width; the height is four fifths of it.
    int width = MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(width, width * 4 / 5);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int width = getWidth();
    int height = getHeight();
    if (!isEnabled()) {
      textPaint.setColor(Color.LTGRAY);
    } else if (isToday) {
      textPaint.setColor(getResources().getColor(R.color.colorPrimary));
    } else if (isRest) {
      textPaint.setColor(getResources().getColor(R.color.colorRefuse));
    } else {
      textPaint.setColor(Color.BLACK);
    }
    textPaint.setFakeBoldText(isToday);
    float baseline = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
    canvas.drawText(dayText == null ? "" : dayText, width / 2f, baseline, textPaint);
    if (isRest && isEnabled()) {
      canvas.drawText("休", width - getPaddingRight(), getPaddingTop() - restPaint.ascent(), restPaint);
    }
    int dotColor;
    switch (status) {
      case Agree:
        dotColor = R.color.colorAgreed;
        break;
      case Submit:
        dotColor = R.color.colorSubmit;
        break;
      case Save:
        dotColor = R.color.colorSaved;
        break;
      case Refuse:
        dotColor = R.color.colorRefuse;
        break;
      default:
        return;
    }
    dotPaint.setColor(getResources().getColor(dotColor));
    float radius = textPaint.getTextSize() / 6;
    canvas.drawCircle(width / 2f, baseline + textPaint.descent() + radius * 2, radius, dotPaint);
  }
}
