/*
 * Reacts only to switch changes the user made; changes with userTouched false are ignored. Turning
 * the switch on opens the fingerprint dialog and starts verification, or shows an error dialog
 * during a lockout. Turning it off asks for confirmation first. Each dialog button and callback is
 * a separate listener class that acts on the fragment's switch, preference or helper.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.FingerDialog;
import com.melvitix.vpplus.views.IOSSwitch;

final class FingerSwitchListener implements IOSSwitch.OnCheckChangeListener {
    final FingerPrintMenuFragment fragment;

    FingerSwitchListener(FingerPrintMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckChanged(boolean checked, boolean userTouched) {
        if (userTouched) {
            if (checked) {
                if (FingerPrintMenuFragment.canVerify) {
                    // Not cancelable, so back presses and outside touches do not close it; only
                    // the listeners here dismiss it.
                    final FingerDialog dialog = new FingerDialog(fragment.activity);
                    dialog.setCancelable(false);
                    dialog.show();
                    //获取屏幕大小
                    Display d = fragment.getActivity().getWindowManager().getDefaultDisplay();

                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // The width is 70 percent of the screen width, so a 1080 pixel display gives a
                    // 756 pixel dialog.
                    params.width = (int) (d.getWidth() * 0.7);
                    dialog.getWindow().setAttributes(params);

                    // Stored on the fragment so FingerVerifyListener can write the mismatch hint
                    // and shake it. It is replaced each time the dialog opens.
                    fragment.hintText = (TextView) dialog.findViewById(R.id.tv_finger_back);
                    TextView cancelText = (TextView) dialog.findViewById(R.id.tv_finger_cancel);
                    cancelText.setOnClickListener(new CancelClickListener(fragment, dialog));

                    //                If the device supports the fingerprint
                    boolean canAuthenticate = fragment.fingerPrintManager.canAuthenticate();
                    // When canAuthenticate is false, no scan starts and nothing else here closes
                    // the dialog; its cancel text still works.
                    if (canAuthenticate) {
                        fragment.fingerPrintManager.authenticate(new FingerVerifyListener(fragment, dialog));
                    }
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                    builder.setCancelable(false);
                    builder.setTitle("错误");
                    builder.setMessage("尝试次数过多，请稍后尝试。");
                    builder.setPositiveButton("确定", new ErrorOkClickListener(fragment));
                    builder.show();
                }
            } else {
                // Turning the switch off writes no preference here. ConfirmDisableClickListener
                // writes it, and CancelDisableClickListener turns the switch back on.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.activity);
                builder.setTitle("VP+");
                builder.setMessage("是否关闭指纹登录?");
                builder.setNegativeButton("取消", new CancelDisableClickListener(fragment));
                builder.setCancelable(false);
                builder.setPositiveButton("确定", new ConfirmDisableClickListener(fragment));
                builder.show();
            }
        }
    }
}
