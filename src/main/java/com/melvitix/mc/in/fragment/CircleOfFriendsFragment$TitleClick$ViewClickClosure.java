package com.melvitix.mc.in.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Calls handleClick with the array captured in onClick (listener, view, join point). The argument
 * passed to run is not used.
 */
public class CircleOfFriendsFragment$TitleClick$ViewClickClosure extends AroundClosure {
  public CircleOfFriendsFragment$TitleClick$ViewClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public Object run(Object[] state) {
    Object[] thisState = this.state;
    CircleOfFriendsFragment$TitleClick.handleClick((CircleOfFriendsFragment$TitleClick) thisState[0], (View) thisState[1], (JoinPoint) thisState[2]);
    return null;
    }
  }
