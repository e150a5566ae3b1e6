/*
 * A Runnable that, when run, asks the held InputMethodManager to show the soft keyboard for the
 * held view.
 */
package com.melvitix.vpplus.util;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils$1 implements Runnable {
    final InputMethodManager manager;
    final View view;

    public KeyboardUtils$1(InputMethodManager manager, View view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public final void run() {
        // The keyboard is requested implicitly, not forced.
        this.manager.showSoftInput(this.view, InputMethodManager.SHOW_IMPLICIT);
    }
}
