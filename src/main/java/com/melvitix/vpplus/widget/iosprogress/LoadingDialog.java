/*
 * Wraps a platform Dialog with no title whose only content is a spinning ProgressBar. create
 * builds the dialog, configure makes it non-cancelable on a transparent window, build shows it and
 * dismiss closes it. isShowing reports the dialog's own state.
 */
package com.melvitix.vpplus.widget.iosprogress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A modal loading indicator: create(...).configure().build() shows it, dismiss() closes it.
 */
public final class LoadingDialog {
    public enum LoadingStyle {
        SPINNER
    }

    private final Dialog dialog;

    private LoadingDialog(Context context, LoadingStyle style) {
        dialog = new Dialog(context);
        // The platform requires requestWindowFeature to be called before setContentView, so the
        // title is removed first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
    }

    public static LoadingDialog create(Context context, LoadingStyle style) {
        return new LoadingDialog(context, style);
    }

    /**
     * Not cancelable by touch or back key, on a transparent window.
     */
    public LoadingDialog configure() {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return this;
    }

    public LoadingDialog build() {
        // The dialog is shown here and not in create, so configure can act on a dialog that is not
        // yet on screen.
        dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
