package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class PasswordClickClosure extends AroundClosure {

    public PasswordClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        // state[0] must be a PasswordDialog$1 and state[1] the View, or the casts fail. The
        // args parameter is not used.
        PasswordDialog$1.handleClick((PasswordDialog$1) state[0], (View) state[1]);
        return null;
    }
}
