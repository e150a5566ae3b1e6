/*
 * Draws a toggle switch as a rounded track with a white round thumb, animating between off and on
 * in animationSteps steps. A click goes through ClickCounter with an IOSSwitchToggleClosure, which
 * flips the state through setChecked with fromUser set. setChecked restarts a handler loop that
 * moves animationProgress one step per message toward 0 or animationSteps. onDraw maps that
 * progress to the overlay's alpha and the thumb's position.
 */
package com.melvitix.vpplus.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class IOSSwitch extends View implements View.OnClickListener {
	private static final JoinPoint.StaticPart onClickStaticPart;
	private int borderWidth = 3;
	private long animationSteps = 5;
	private int checkedColor = Color.parseColor("#00AEEF");
	private int uncheckedColor = Color.parseColor("#CCCCCC");
	private int trackColor = uncheckedColor;
	private int thumbColor = Color.WHITE;
	private int contentWidth, contentHeight;
	private RectF trackRect = new RectF();

	static {
		Factory factory = new Factory("IOSSwitch.java", IOSSwitch.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.views.IOSSwitch", "android.view.View", "v", "", "void"), 168);
	}

	public IOSSwitch(Context context) {
		this(context, null);
	}

	public IOSSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		trackPaint.setColor(trackColor);
		thumbPaint = new Paint();
		thumbPaint.setColor(thumbColor);
		setOnClickListener(this);
	}

	/**
	 * Writing this public field directly skips the animation and the listener, since setChecked is
	 * what drives both.
	 */
	public boolean checked = false;

	private long animationProgress = 0;
	/**
	 * Each message redraws and moves one step toward the target end, rescheduling after 1 ms until
	 * progress reaches 0 or animationSteps.
	 */
	private Handler animationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
			if(checked){
				if(animationProgress < animationSteps) animationProgress++;
				if(animationProgress < animationSteps){
					sendEmptyMessageDelayed(0,1);
				}
			}else {
				if(animationProgress > 0) animationProgress--;
				if(animationProgress > 0){
					sendEmptyMessageDelayed(0,1);
				}
			}
		}
	};

	private boolean fromUser = false;
	/**
	 * Marks the change as user-made before setChecked, which reports it and then clears the flag.
	 */
	static final void toggleFromUser(IOSSwitch cxt){
		cxt.fromUser = true;
		cxt.setChecked(!cxt.checked);
	}

	@Override
	public void onClick(View v) {
		JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
		ClickCounter.getInstance().countViewClick(new IOSSwitchToggleClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
	}

	private Paint trackPaint = new Paint();
	private Paint thumbPaint;


	private int dpToPx(float dp) {
	    return (int) (getContext().getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		int thumb_left_padding = dpToPx(this.borderWidth);

		trackRect.setEmpty();
		trackRect.left = getPaddingLeft();
		trackRect.top = getPaddingTop();
		trackRect.right = width - getPaddingRight();
		trackRect.bottom = height - getPaddingBottom();
		
		trackPaint.setColor(trackColor);
		canvas.drawRoundRect(trackRect, height / 2f, height / 2f, trackPaint);

		trackPaint.setColor(checkedColor);
		// Fades the checked color over the unchecked track: at step 3 of 5 the alpha is 153 and
		// the thumb is 60% of the way along.
		int alpha = (int) (255*((float)animationProgress/animationSteps));
		trackPaint.setAlpha(alpha);
		canvas.drawRoundRect(trackRect, height / 2f, height / 2f, trackPaint);

		// The thumb inset is borderWidth dp: at height 80, no padding and density 2, the inset is
		// 6 and the radius 34, so the thumb's center runs from x 40 to width - 40.
		int radius = (height - getPaddingTop() - getPaddingBottom() - 2 * thumb_left_padding) / 2;
		int begin = getPaddingLeft() + thumb_left_padding + radius;
		int end = width - getPaddingRight() - thumb_left_padding - radius;
		canvas.drawCircle(begin + (end - begin) * ((float)animationProgress / animationSteps), height / 2, radius, thumbPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		// Wrap-content sizes the switch to 60 by 40 dp, while other modes use the measured size
		// less padding.
		if (MeasureSpec.AT_MOST == widthSpecMode) {
		    contentWidth = dpToPx(60);
		}

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		if (MeasureSpec.AT_MOST == heightSpecMode) {
		    contentHeight = dpToPx(40);
		}
		setMeasuredDimension(contentWidth, contentHeight);
	}

	private OnCheckChangeListener checkChangeListener;

	public void setOnCheckChangeListener(OnCheckChangeListener listener) {
		this.checkChangeListener = listener;
	}
	
	@Override
	public boolean performClick() {
		
		return super.performClick();
	}

	public void setChecked(boolean checked) {
		if(this.checked!=checked){
			this.checked = checked;
			// Removing queued messages first keeps a single loop running when the state flips
			// mid-animation.
			animationHandler.removeMessages(0);
			animationHandler.sendEmptyMessage(0);
			if(checkChangeListener!=null){
				checkChangeListener.onCheckChanged(checked,fromUser);
			}
		}
		// Reset even when nothing changed, so later programmatic calls report fromUser as false.
		fromUser = false;
	}

	public static interface OnCheckChangeListener {
		public void onCheckChanged(boolean checked, boolean fromUser);
	}
}
