package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * run reads state by index, so the order must stay listener, view, join point, as
 * RegisterSubmitClickListener.onClick packs it.
 */
public class RegisterSubmitClickClosure extends AroundClosure
{
  public RegisterSubmitClickClosure(Object[] state)
  {
    super(state);
  }

  // Runs the listener body once the around advice proceeds.
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    RegisterSubmitClickListener.onClickBody((RegisterSubmitClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
