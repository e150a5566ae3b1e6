/*
 * Runnable scheduled by OnVPFastClickListener.disableForDelay; when it runs after the delay it
 * enables the stored view again.
 */
package com.melvitix.vpplus.clicklisten;

import android.view.View;

final class ViewReenableTask implements Runnable {
    final OnVPFastClickListener listener;
    final View view;

    ViewReenableTask(OnVPFastClickListener onVPFastClickListener, View view) {
        this.listener = onVPFastClickListener;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setEnabled(true);
    }
}
