/*
 * Behaves exactly like EditText and adds only the two constructors used from code and from layout
 * XML.
 */
package com.melvitix.mc.im.demo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Text input of the chat screens.
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
