/*
 * Runs AddWorkLogDialog.handleButtonClick when the closure is run, taking the dialog from state
 * index 0 and the clicked View from index 1.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class AddWorkLogClickClosure extends AroundClosure {
    public AddWorkLogClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public final Object run(Object[] args) {
        AddWorkLogDialog dialog = (AddWorkLogDialog) this.state[0];
        AddWorkLogDialog.handleButtonClick(dialog, (View) this.state[1]);
        return null;
    }
}
