/*
 * AspectJ around-closure whose run takes the popup and view from its state array, calls
 * SharePopupWindow.handleClick and returns null.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class SharePopupClickClosure extends AroundClosure {
    public SharePopupClickClosure(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        SharePopupWindow.handleClick((SharePopupWindow)state[0], (View)state[1]);
        return null;
    }
}
