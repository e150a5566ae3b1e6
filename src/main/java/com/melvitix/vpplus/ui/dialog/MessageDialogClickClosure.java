/*
 * Runs MessageDialog.handleButtonClick when the closure is run, passing the dialog from state
 * index 0 and the clicked View from index 1.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class MessageDialogClickClosure extends AroundClosure {
    public MessageDialogClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        MessageDialog dialog = (MessageDialog) this.state[0];
        MessageDialog.handleButtonClick(dialog, (View) this.state[1]);
        return null;
    }
}
