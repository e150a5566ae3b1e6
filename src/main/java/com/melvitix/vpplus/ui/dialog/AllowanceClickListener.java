/*
 * Handles both buttons of AllowanceDialog. Each click is wrapped in an AllowanceClickClosure for
 * ClickCounter, and handleButtonClick checks the reason and passes it to the dialog's callback.
 * The listener reads the dialog's fields only at click time, so AllowanceDialog.onCreate must have
 * set them up before any click.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.ToastUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AllowanceClickListener implements View.OnClickListener {
    final AllowanceDialog dialog;

    AllowanceClickListener(AllowanceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        ClickCounter.getInstance()
                .countViewClick(new AllowanceClickClosure(new Object[]{this,
                        v, Factory.makeJP(ON_CLICK_STATIC_PART, this, this, v)})
                        .linkClosureAndJoinPoint(69648));
    }

    static final void handleButtonClick(AllowanceClickListener listener, View v) {
        switch (v.getId()) {
            case R.id.btnClose:
                break;
            case R.id.btnPositive:
                String result = listener.dialog.reasonInput.getText().toString();
                // In mode 0, an empty reason shows a toast and returns before the dismiss below,
                // so the dialog stays open. Mode 1 accepts an empty reason and sends it as an
                // empty string.
                if (listener.dialog.mode == 0 && TextUtils.isEmpty(result)) {
                    ToastUtils2.showToast(listener.dialog.getContext(),
                            "请填写确认信息");
                    return;
                }
                if (listener.dialog.filterCallback != null) {
                    Bundle bundle = new Bundle();
                    // The callback receives the typed text under the key "reason".
                    bundle.putString("reason", listener.dialog.reasonInput.getText().toString());
                    listener.dialog.filterCallback.onSubmit(bundle);
                }
                break;
        }
        // Reached both for close and for a successful confirm, so each of them closes the dialog.
        listener.dialog.dismiss();
    }

    private static final JoinPoint.StaticPart ON_CLICK_STATIC_PART;

    static {
        Factory factory = new Factory("AllowanceDialog.java",
                AllowanceClickListener.class);
        ON_CLICK_STATIC_PART = factory
                .makeSJP("method-execution",

                        factory.makeMethodSig("1", "onClick",
                                "com.melvitix.vpplus.ui.dialog.AllowanceDialog$1",
                                "android.view.View", "v", "", "void"), 61);
    }
}
