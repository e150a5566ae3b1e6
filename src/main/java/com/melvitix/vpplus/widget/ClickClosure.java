/*
 * Closure handed to ClickCounter.aroundClick; running it posts the channel event for the listener
 * stored at state[0] and ignores its args.
 */
package com.melvitix.vpplus.widget;

import org.aspectj.runtime.internal.AroundClosure;

public final class ClickClosure extends AroundClosure {
  public ClickClosure(Object[] state) {
    super(state);
  }

  @Override
  public final Object run(Object[] args) {
    ChannelMoreClickListener.postChannelEvent((ChannelMoreClickListener) state[0]);
    return null;
  }
}
