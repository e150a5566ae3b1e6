/*
 * Dialog that shows the dialog_finger layout under the fingerDialog style and has no behaviour of
 * its own.
 */
package com.melvitix.vpplus.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.melvitix.vpplus.R;

public final class FingerDialog extends Dialog {

    private Context context;

    /**
     * Fixed in the constructor and applied in onCreate.
     */
    private int layoutId;

    public FingerDialog(Context context) {
        super(context, R.style.fingerDialog);
        this.context = context;
        this.layoutId = R.layout.dialog_finger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(layoutId);
    }

}
