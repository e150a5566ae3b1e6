package com.melvitix.mc.im.demo.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * run reads state by index, so the order must stay listener, view, join point, as
 * RegisterClickListener.onClick packs it.
 */
public class RegisterClickClosure extends AroundClosure
{
  public RegisterClickClosure(Object[] state)
  {
    super(state);
  }

  // Runs the listener body once the around advice proceeds.
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    RegisterClickListener.onClickBody((RegisterClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
