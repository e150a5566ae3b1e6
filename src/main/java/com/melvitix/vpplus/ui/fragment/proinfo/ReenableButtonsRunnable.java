/*
 * Posted by the save branch to re-enable save and submit two seconds after a click, whatever the
 * save reply.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

final class ReenableButtonsRunnable implements Runnable {
    final ActionClickListener listener;

    ReenableButtonsRunnable(final ActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.fragment.saveButton.setEnabled(true);
        listener.fragment.submitButton.setEnabled(true);
    }
}
