/*
 * Holds a position and a View in final fields, each set once by the constructor.
 */
package com.melvitix.vpplus.ui.adapter.home;

import android.view.View;

public final class PositionedView {

    public final int     position;
    public final View    view;

    public PositionedView(int position, View view) {
        this.position = position;
        this.view = view;
    }

}
