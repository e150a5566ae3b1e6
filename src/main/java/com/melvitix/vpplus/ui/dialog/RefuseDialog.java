/*
 * Dialog that collects a refusal reason, or an approval opinion when built with type 1, and hands
 * it to a SubmitCallback. onCreate binds the views and, for type 1, relabels the title, field
 * label and hint. Clicks go to a shared RefuseDialog$1, which reads reasonEdit, amountEdit,
 * refuseType and amountEnabled back from this dialog.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

/**
 * 拒绝对话框和审批意见对话框
 */
public final class RefuseDialog extends GravityDialog {

    EditText reasonEdit;
    EditText amountEdit;

    /**
     * 0 makes the reason mandatory. 1 switches the texts and makes the reason optional.
     */
    int refuseType = 0;
    /**
     * While false, the amount field's text is left out of the submitted Bundle.
     */
    boolean amountEnabled = false;
    private TextView titleView;
    private TextView editLabelView;

    public RefuseDialog(Context context, int refuse, SubmitCallback callback) {
        super(context);
        this.filterCallback = callback;
        this.refuseType = refuse;
    }

    private View.OnClickListener clickListener = new RefuseDialog$1(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGravity(Gravity.TOP);
        setContentView(R.layout.dialog_refuse);
        reasonEdit = (EditText) findViewById(R.id.etReason);
        amountEdit = (EditText) findViewById(R.id.etAmount);
        titleView = (TextView) findViewById(R.id.refuseDialogTitle);
        editLabelView = (TextView) findViewById(R.id.refuseDialogEditName);

        if (refuseType == 1) {
            titleView.setText("审批意见");
            editLabelView.setText("意见");
            reasonEdit.setHint("同意");
        }
        findViewById(R.id.btnClose).setOnClickListener(clickListener);
        findViewById(R.id.btnPositive).setOnClickListener(clickListener);
    }
}
