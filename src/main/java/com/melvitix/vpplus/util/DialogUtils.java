/*
 * Builds alert dialogs with the app's shared title, showing only the buttons whose labels are
 * non-empty. Every dialog built here is then centered and sized to five sixths of the screen width
 * through fitDialogWidth. That helper can also be applied to any other dialog.
 */
package com.melvitix.vpplus.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.melvitix.vpplus.R;

public final class DialogUtils {

    public static void fitDialogWidth(Dialog dialog) {
        DisplayMetrics displayMetrics = dialog.getContext().getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        // Integer arithmetic: a 1080 px wide screen gives 1080 * 5 / 6 = 900 px.
        layoutParams.width = displayMetrics.widthPixels * 5 / 6;
        // The changed attributes only take effect once they are written back to the window.
        dialog.getWindow().setAttributes(layoutParams);
    }

    public static void showAlertDialog(Context context, String msg, String positiveLabel,
                                       DialogInterface.OnClickListener positiveOnClickListener,
                                       String negativeLabel,
                                       DialogInterface.OnClickListener negativeOnClickListener,
                                       String neutralLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.alertTitle);
        builder.setMessage(msg);
        if (!TextUtils.isEmpty(positiveLabel)) {
            builder.setPositiveButton(positiveLabel, positiveOnClickListener);
        }
        if (!TextUtils.isEmpty(negativeLabel)) {
            builder.setNegativeButton(negativeLabel, negativeOnClickListener);
        }
        if (!TextUtils.isEmpty(neutralLabel)) {
            // The neutral button gets no listener, so pressing it only dismisses the dialog.
            builder.setNeutralButton(neutralLabel, null);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
        // Sizing runs after show(), so the width is set on the window of the dialog already on
        // screen.
        DialogUtils.fitDialogWidth(dialog);
    }

}
