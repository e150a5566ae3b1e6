/*
 * Lets AspectJ around advice resume a male-checkbox click: run reads the listener, view and
 * JoinPoint from state slots 0, 1 and 2 and passes them to MaleClickListener.onClickBody.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MaleClickClosure extends AroundClosure
{
  public MaleClickClosure(Object[] state)
  {
    super(state);
  }

  // Runs the listener body once the around advice proceeds.
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    MaleClickListener.onClickBody((MaleClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
