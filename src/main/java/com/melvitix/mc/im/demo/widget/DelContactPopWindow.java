package com.melvitix.mc.im.demo.widget;

import android.widget.PopupWindow;

/**
 * Popup menu of the profile screen holding the delete-contact item.
 */
public class DelContactPopWindow extends PopupWindow {
}
