package com.melvitix.vpplus.event;

import com.melvitix.vpplus.ui.fragmentation.ActionFragment;

/**
 * A channel item was clicked; opens its fragment on the main screen like a SelectionEvent.
 */
public class ItemClickEvent extends SelectionEvent {
    public ItemClickEvent(ActionFragment fragment) {
        super(fragment);
    }
}
