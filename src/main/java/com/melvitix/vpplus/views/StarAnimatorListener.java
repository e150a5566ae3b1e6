package com.melvitix.vpplus.views;

import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;

/**
 * The end removes the star image from the layout; the other events do nothing.
 */
class StarAnimatorListener implements Animator.AnimatorListener {
	final StartsLayout layout;
	final ImageView view;
	StarAnimatorListener(StartsLayout layout, ImageView view) {
		this.layout = layout;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		layout.removeView(view);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
