package com.melvitix.vpplus.ui.adapter.home;

import org.aspectj.runtime.internal.AroundClosure;

// Runs the original click body when the click aspect proceeds.
public final class ChannelHeaderClickClosure extends AroundClosure {

    public ChannelHeaderClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public final Object run(Object[] objArr) {
        // state[0] is the listener, placed first in the array built in onClick.
        ChannelHeaderClickListener.dispatchClick((ChannelHeaderClickListener) this.state[0]);
        return null;
    }
}
