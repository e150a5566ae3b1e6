/*
 * Holds the listener, the clicked view and the join point, in that order, so run can call
 * ConversationClickListener.performClick with them and return null.
 */
package com.melvitix.mc.im.demo.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClickClosure extends AroundClosure {  public ClickClosure(Object[] args) {
  super(args);}  @Override
  public Object run(Object[] args) {
  Object[] state = this.state;
  ConversationClickListener.performClick((ConversationClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
  return null;}}
