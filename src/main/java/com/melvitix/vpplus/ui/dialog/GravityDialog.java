/*
 * Base for the filter dialogs. onCreate makes the window full-width, wrap-content and transparent
 * with a light dim, and cancelable with back but not by touching outside. applyGravity anchors the
 * window to the top or bottom with a matching animation. Subclasses call applyGravity after
 * super.onCreate and hand their results to filterCallback.
 */
package com.melvitix.vpplus.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.callback.CancelCallback;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

public abstract class GravityDialog extends AlertDialog {
    public SubmitCallback filterCallback;

    protected CancelCallback dialogCallback;
    public GravityDialog(Context context) {
        super(context);
    }

    /**
     * Only Gravity.TOP gets the top animation; any other value, such as Gravity.BOTTOM or
     * Gravity.CENTER, gets the bottom animation.
     */
    public final void applyGravity(int gravity) {
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.gravity = gravity;
        getWindow().setAttributes(windowParams);
        if (gravity == Gravity.TOP) {
            getWindow().setWindowAnimations(R.style.TopDialogAnimation);
        } else {
            getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 清除 FLAG_ALT_FOCUSABLE_IM，使输入框可以弹出软键盘
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dims the content behind the dialog by 30 percent.
        getWindow().setDimAmount(0.3f);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

}
