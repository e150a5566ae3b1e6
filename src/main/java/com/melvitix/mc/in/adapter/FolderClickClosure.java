/*
 * Carries a folder-row click to ClickCounter and, when run, passes it on to
 * FolderClickListener.onClickBody; state holds the listener, the view and the JoinPoint in that
 * order, as packed by FolderClickListener.onClick.
 */
package com.melvitix.mc.in.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FolderClickClosure
  extends AroundClosure
{
  public FolderClickClosure(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    // The run argument is not used; the values stored at construction are cast back in their
    // packed order.
    Object[] state = this.state;
    FolderClickListener.onClickBody((FolderClickListener)state[0], (View)state[1], (JoinPoint)state[2]);
    return null;
  }
}
