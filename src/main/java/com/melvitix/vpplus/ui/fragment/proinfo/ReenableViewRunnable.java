/*
 * Posted by handleAction to re-enable the exact view that was clicked, two seconds after each
 * click.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import android.view.View;

final class ReenableViewRunnable implements Runnable {
    final ActionClickListener listener;
    final View view;

    ReenableViewRunnable(final ActionClickListener listener, final View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
