/*
 * Passes the VPBottomDialog and the clicked View, held at state indexes 0 and 1, to
 * VPBottomDialog.onClick_aroundBody0 when the closure is run.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class DialogClickClosure extends AroundClosure {
    public DialogClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        VPBottomDialog dialog = (VPBottomDialog) this.state[0];
        VPBottomDialog.onClick_aroundBody0(dialog, (View) this.state[1]);
        return null;
    }
}
