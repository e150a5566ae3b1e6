/*
 * Listens for the end of a SwipeBackLayout animation and reports back to that layout through
 * sendEmptyMessage, holding the three views the animation moved and a reset flag fixed at
 * construction.
 */
package com.melvitix.vpplus.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

final class SwipeBackLayout$1
  extends AnimatorListenerAdapter
{
  final SwipeBackLayout swipeBackLayout;
  final boolean reset;
  final View firstView;
  final View secondView;
  final View thirdView;

  SwipeBackLayout$1(SwipeBackLayout swipeBackLayout, boolean reset, View firstView, View secondView, View thirdView)
  {
    this.swipeBackLayout = swipeBackLayout;
    this.reset = reset;
    this.firstView = firstView;
    this.secondView = secondView;
    this.thirdView = thirdView;
  }
  
  @Override
  public final void onAnimationEnd(Animator animation)
  {
    // Restores the view positions before sending message 5; otherwise sends message 7
    if (reset)
    {
      SwipeBackLayout.resetLayout(swipeBackLayout);
      // The first and third views return to x 0, while the second goes to x -50 rather than 0.
      firstView.setX(0.0F);
      secondView.setX(-50.0F);
      thirdView.setX(0.0F);
      swipeBackLayout.sendEmptyMessage(5);
      return;
    }
    swipeBackLayout.sendEmptyMessage(7);
  }
}
