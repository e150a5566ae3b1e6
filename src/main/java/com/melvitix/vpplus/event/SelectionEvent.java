package com.melvitix.vpplus.event;

import com.melvitix.vpplus.ui.fragmentation.ActionFragment;

/**
 * Opens the fragment on the main screen.
 */
public class SelectionEvent {
    public final ActionFragment menuKey;

    public SelectionEvent(ActionFragment menuKey) {
        this.menuKey = menuKey;
    }
}
