/*
 * Draws a purple button near the bottom of the view: three concentric circles of rising opacity
 * with an icon on top, centered at half the width and four fifths of the height. While animating
 * is true and a message has been sent to animationHandler, an extra circle grows and fades out.
 * The waves repeat with a pause between them.
 */
package com.melvitix.vpplus.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.melvitix.vpplus.R;

public class RippleView extends View {
	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setColor(Color.parseColor("#8F43F5"));
		circlePaint.setAntiAlias(true);
		circlePaint.setStyle(Paint.Style.FILL);
		textPaint.setFakeBoldText(true);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);

		// maxRadius is 100dp in pixels, and the button's inner radius is a quarter of it.
		maxRadius = (int) (100 * (getContext().getResources()
				.getDisplayMetrics().density) + 0.5f);

		bitPaint = new Paint();
		bitPaint.setFilterBitmap(true);
		bitPaint.setAntiAlias(true);
		bitPaint.setDither(true);
		// The icon resource must be a BitmapDrawable for this cast to hold.
		BitmapDrawable icon_bitmap = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_add);
		icon = icon_bitmap.getBitmap();
		iconWidth = icon.getWidth();
		iconHeight = icon.getHeight();
	}
	private int maxRadius = 0;
	private Paint circlePaint = new Paint();
	public boolean animating = false;
	private int animationTick = 0;
	private Paint textPaint = new Paint();
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		float x = width/2;
		float y = height*4/5;
		float radius = maxRadius/4;
		if(animating){
			// Over ticks 0 to 100 the wave's alpha falls from 180 to 0 while its radius grows from
			// r to 2r. At density 2, r is 50, so tick 50 gives alpha 90 and radius 75.
			int alpha = 180-animationTick*180/100;
			circlePaint.setAlpha(alpha);
			float r = radius+animationTick*radius/100;
			canvas.drawCircle(x, y, r, circlePaint);
		}
		circlePaint.setAlpha(100);
		canvas.drawCircle(x, y, radius*3/2, circlePaint);
		circlePaint.setAlpha(160);
		canvas.drawCircle(x, y, radius*6/5, circlePaint);
		circlePaint.setAlpha(255);
		canvas.drawCircle(x, y, radius, circlePaint);
		drawBitmap(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int recommendHeight = 400;
		int recommendWidth = 400;
		int contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		int contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		// Wrap-content falls back to 400 by 400 raw pixels.
		if (MeasureSpec.AT_MOST == widthSpecMode) {
			contentWidth = recommendWidth;
		}

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		if (MeasureSpec.AT_MOST == heightSpecMode) {
			contentHeight = recommendHeight;
		}
		setMeasuredDimension(contentWidth, contentHeight);
	}


	private Paint bitPaint;
	private Bitmap icon;
	private int iconWidth = 0;
	private int iconHeight = 0;
	private void drawBitmap(Canvas canvas) {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		canvas.drawBitmap(icon, width / 2 - iconWidth / 2, height*4/5 - iconHeight / 2, bitPaint);
	}

	/**
	 * Ticks advance every 20 ms, and past 100 the count resets and the next wave waits 1000 ms.
	 * Clearing animating stops rescheduling after the next message.
	 */
	public Handler animationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			invalidate();
			if(animating){
				animationTick++;
				if(animationTick>100){
					animationTick = 0;
					sendEmptyMessageDelayed(0,1000);
				}else {
					sendEmptyMessageDelayed(0,20);
				}
			}

		}
	};
}
