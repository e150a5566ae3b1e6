/*
 * Closure built by AppDialog.onClick. run ignores its arguments and calls handleButtonClick with
 * the dialog and view stored at state indexes 0 and 1.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class AppDialogClickClosure extends AroundClosure {
    public AppDialogClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        AppDialog.handleButtonClick((AppDialog) state[0], (View) state[1]);
        return null;
    }
}
