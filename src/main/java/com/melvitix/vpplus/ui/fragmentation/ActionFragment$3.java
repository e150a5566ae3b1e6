/*
 * Posted runnable that forces the soft keyboard up for one view, using the InputMethodManager that
 * prepareSoftInput stores on the fragment.
 */
package com.melvitix.vpplus.ui.fragmentation;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the soft input for the view, posted after ActionFragment.prepareSoftInput.
 */
public final class ActionFragment$3 implements Runnable {
    final ActionFragment fragment;
    final View view;

    public ActionFragment$3(ActionFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public final void run() {
        // Relies on prepareSoftInput having run first; until then inputMethodManager is null.
        fragment.inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }
}
