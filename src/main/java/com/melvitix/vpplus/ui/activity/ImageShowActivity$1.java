/*
 * Click listener for the image viewer's close button. onClick does not finish the activity itself:
 * it builds an AspectJ join point for this onClick execution and hands a ClickClosure to
 * ClickCounter.countViewClick. When that closure runs, handleClick finishes the owning activity.
 */
package com.melvitix.vpplus.ui.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ImageShowActivity$1
  implements View.OnClickListener
{
  private static final JoinPoint.StaticPart clickPoint;
  final ImageShowActivity activity;

  /**
   * The static part describing onClick's signature is built once for the class and shared by all
   * clicks.
   */
  static
  {
    Factory factory = new Factory("ImageShowActivity.java", ImageShowActivity$1.class);
    clickPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.activity.ImageShowActivity$1", "android.view.View", "v", "",
        "void"), 45);
  }

  ImageShowActivity$1(ImageShowActivity activity)
  {
    this.activity = activity;
  }
  
  // Called from ClickClosure when the advised click proceeds
  static final void handleClick(ImageShowActivity$1 listener)
  {
    listener.activity.finish();
  }
  
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
    ClickCounter.getInstance().countViewClick(new ClickClosure(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
