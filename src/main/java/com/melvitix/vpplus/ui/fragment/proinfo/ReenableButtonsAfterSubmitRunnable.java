/*
 * Posted by the submit branch to re-enable save and submit two seconds after a click. canSubmit is
 * not touched, so a pending submit still blocks another.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

final class ReenableButtonsAfterSubmitRunnable implements Runnable {

    final ActionClickListener listener;

    ReenableButtonsAfterSubmitRunnable(final ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.saveButton.setEnabled(true);
        listener.fragment.submitButton.setEnabled(true);
    }
}
