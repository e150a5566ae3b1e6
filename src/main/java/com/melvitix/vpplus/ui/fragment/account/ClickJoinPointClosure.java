package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * 点击事件处理
 * 
 */

public final class ClickJoinPointClosure extends AroundClosure {
    public ClickJoinPointClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] obj) {
        // This reads the array built in PatternMenuClickListener.onClick: listener at 0, view at 1.
        PatternMenuClickListener.dispatchClick((PatternMenuClickListener) this.state[0], (View) this.state[1]);
        return null;
    }
}
