/*
 * Records the female choice in RegisterActivity when its checkbox is clicked, sending each click
 * through ClickCounter first. The static block builds the join-point description once per class
 * load; onClick packs itself, the view and a new JoinPoint into a FemaleClickClosure, whose run is
 * the only caller of onClickBody.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FemaleClickListener
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart onClickStaticPart;
  final RegisterActivity activity;
  static
  {
    initJoinPoints();
  }

  FemaleClickListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  private static void initJoinPoints()
  {
    Factory factory = new Factory("RegisterActivity.java", FemaleClickListener.class);
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.RegisterActivity$1", "android.view.View", "v", "", "void"), 50);
  }

  static final void onClickBody(FemaleClickListener listener, View view, JoinPoint joinPoint)
  {
    // Unchecking leaves sex as it was, so it can still read "0" after the box is cleared.
    if (listener.activity.cb_female.isChecked())
      listener.activity.sex = "0";
  }

  // The click is routed through the click aspect, which then runs onClickBody.
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    Object[] state = new Object[3];
    state[0] = this;
    state[1] = view;
    state[2] = joinPoint;
    clickCounter.countViewClick(new FemaleClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}
