/*
 * Wraps the image viewer's close click so that ClickCounter can proceed with it; run passes the
 * stored listener, state[0], to handleClick.
 */
package com.melvitix.vpplus.ui.activity;

import org.aspectj.runtime.internal.AroundClosure;

public final class ClickClosure
  extends AroundClosure
{
  public ClickClosure(Object[] args)
  {
    super(args);
  }
  
  @Override
  public final Object run(Object[] args)
  {
    ImageShowActivity$1.handleClick((ImageShowActivity$1)state[0]);
    return null;
  }
}
