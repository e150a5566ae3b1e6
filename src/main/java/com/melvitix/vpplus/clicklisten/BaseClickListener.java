/*
 * Abstract base for click listeners; it declares no members beyond View.OnClickListener.
 */
package com.melvitix.vpplus.clicklisten;

import android.view.View;

public abstract class BaseClickListener implements View.OnClickListener {
}
