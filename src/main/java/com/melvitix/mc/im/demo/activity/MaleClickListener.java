/*
 * Records the male choice in RegisterActivity when its checkbox is clicked, sending each click
 * through ClickCounter first. The static block builds the join-point description once per class
 * load; onClick packs itself, the view and a new JoinPoint into a MaleClickClosure, whose run is
 * the only caller of onClickBody.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MaleClickListener
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart onClickStaticPart;
  final RegisterActivity activity;
  static
  {
    initJoinPoints();
  }

  MaleClickListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  private static void initJoinPoints()
  {
    Factory factory = new Factory("RegisterActivity.java", MaleClickListener.class);
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.RegisterActivity$2", "android.view.View", "v", "", "void"), 59);
  }

  static final void onClickBody(MaleClickListener listener, View view, JoinPoint joinPoint)
  {
    // Unchecking leaves sex as it was, so it can still read "1" after the box is cleared.
    if (listener.activity.cb_male.isChecked())
      listener.activity.sex = "1";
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
    clickCounter.countViewClick(new MaleClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}
