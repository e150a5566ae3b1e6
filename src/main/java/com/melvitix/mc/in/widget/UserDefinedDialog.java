/*
 * Inflates a layout with a message and left and right text buttons into an AlertDialog. Each
 * button first dismisses the dialog, then runs its optional listener with the clicked view. The
 * dialog is built in the constructor but appears only when show() is called.
 */
package com.melvitix.mc.in.widget;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;

/**
 * 自定义提示对话框：内容加左右两个按钮，点击按钮先关闭对话框再执行对应监听
 */
public class UserDefinedDialog {
    private AlertDialog dialog;

    public UserDefinedDialog(Activity activity, String content, final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.in_dialog_user_defined, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        dialog = new AlertDialog.Builder(activity).setView(view).create();
        view.findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog closes even if the listener throws. A null
                // listener makes the button a plain close.
                dialog.dismiss();
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
            }
        });
        view.findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
