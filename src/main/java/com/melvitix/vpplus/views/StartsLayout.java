/*
 * Spawns twinkling stars at random spots while attached to a window. A handler loop started on
 * attach adds a star image every starInterval ms and places it by random margins within the last
 * laid-out size. Each star gets an animator set that spins it twice, shrinks it to nothing and
 * fades it out, and StarAnimatorListener removes it when the set ends. Detaching removes every
 * child and stops the loop.
 */
package com.melvitix.vpplus.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.melvitix.vpplus.R;

import java.util.ArrayList;
import java.util.Random;

public class StartsLayout extends FrameLayout {
	private static int starResId = R.drawable.star;
	private static long starDuration = 1000;
	private static long starInterval = 800;
	private static long animDuration = 1000;
	public StartsLayout(Context context) {
		this(context, null);
	}

	public StartsLayout(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public StartsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private ArrayList<ImageView> stars = new ArrayList<>();

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.sendEmptyMessage(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeAllViews();
		handler.removeMessages(0);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The size is cached here for the handler, which needs it to pick random margins.
		layoutWidth = getMeasuredWidth();
		layoutHeight = getMeasuredHeight();
	}

	private int layoutWidth,layoutHeight;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Random random = new Random();
			ImageView starImageView = new ImageView(getContext());
			starImageView.setImageResource(starResId);
			starImageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
			ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(starImageView, "rotation", 0f, 720f);
			rotationAnim.setDuration(starDuration);
			ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(starImageView, "scaleX", 1f, 0f);
			scaleXAnim.setDuration(starDuration);
			ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(starImageView, "scaleY", 1f, 0f);
			scaleYAnim.setDuration(starDuration);
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(starImageView, "alpha",1f,0f);
			alphaAnim.setDuration(starDuration);
			AnimatorSet set = new AnimatorSet();
			set.playTogether(rotationAnim,scaleXAnim,scaleYAnim,alphaAnim);
			// The set's duration is applied to all four animators, overriding their own.
			set.setDuration(animDuration);
			set.addListener(new StarAnimatorListener(StartsLayout.this,starImageView));
			try {
				addView(starImageView);
				MarginLayoutParams marginLayoutParams = (MarginLayoutParams) starImageView.getLayoutParams();
				// nextInt needs a positive bound, so before the first layout a star is still added
				// but neither placed nor animated. With width 1080 the left margin falls in 0 to
				// 1079.
				if(layoutWidth!=0 && layoutHeight!=0){
					marginLayoutParams.leftMargin = random.nextInt(layoutWidth);
					marginLayoutParams.topMargin = random.nextInt(layoutHeight);
					starImageView.setLayoutParams(marginLayoutParams);
					set.start();
				}
			}catch (Exception e){}
			// The loop reschedules even when adding or placing threw, since the catch swallows any
			// exception.
			handler.sendEmptyMessageDelayed(0,starInterval);
		}
	};
}
