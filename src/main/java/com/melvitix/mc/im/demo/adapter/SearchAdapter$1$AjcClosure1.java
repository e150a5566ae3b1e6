/*
 * Wraps one click on a search result as an AspectJ around closure: run unpacks the stored
 * listener, view and join point and calls the listener's real click body.
 */
package com.melvitix.mc.im.demo.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SearchAdapter$1$AjcClosure1 extends AroundClosure {
  public SearchAdapter$1$AjcClosure1(Object[] args) {
    super(args);
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    SearchAdapter$1.onClick_aroundBody0((SearchAdapter$1)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
