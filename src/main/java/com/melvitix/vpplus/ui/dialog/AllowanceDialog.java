/*
 * Shows one reason field with close and confirm buttons. Both clicks go to a single
 * AllowanceClickListener, which returns the reason through the inherited filterCallback.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

/**
 * 填写理由的对话框，确认后通过回调返回理由
 */
public final class AllowanceDialog extends GravityDialog {

    EditText reasonInput;
    /**
     * 0 requires a reason. 1, set by the three-argument constructor, allows an empty reason and
     * shows the hint 同意.
     */
    int mode = 0;

    /**
     * Created during field initialization, before the constructor body sets the callback, which is
     * safe because the listener reads the callback only when a button is clicked.
     */
    private View.OnClickListener clickListener = new AllowanceClickListener(this);

    public AllowanceDialog(Context context, SubmitCallback callback) {
        super(context);
        this.filterCallback = callback;
    }

    public AllowanceDialog(Context context, SubmitCallback callback, byte agree) {
        this(context, callback);
        mode = 1;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        applyGravity(Gravity.TOP);
        setContentView(R.layout.dialog_allowance);

        reasonInput = (EditText) findViewById(R.id.etReason);
        if (mode == 1) {
            reasonInput.setHint("同意");
        }

        findViewById(R.id.btnClose).setOnClickListener(clickListener);
        findViewById(R.id.btnPositive).setOnClickListener(clickListener);
    }

}
