/*
 * Keeps the texts, the cancel visibility and the two listeners in fields through its setters, and
 * applies them once, when the dialog first builds its view in onCreate. Each button calls its
 * listener when one is set and otherwise just dismisses. A listener that is set takes over
 * dismissal, as MsgStatusDialog does by dismissing before it resends.
 */
package com.melvitix.mc.im.demo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvitix.mc.imdemo_v2.R;

/**
 * Confirmation dialog with a title, a message and a confirm and a cancel button. The texts and
 * the button listeners are set before show().
 */
public class CustomAlertDialog extends Dialog {
    /**
     * Each text is null until set, and a null text leaves the layout's own text in place.
     */
    private String title;
    private String message;
    private String yesContent;
    private String noContent;
    /**
     * False by default, so the cancel button shows unless hideCancel was called before the view
     * was built.
     */
    private boolean cancelHidden;
    private AlertDialogOnClickListener confirmListener;
    private AlertDialogOnClickListener cancelListener;

    public interface AlertDialogOnClickListener {
        void onDialogClick(CustomAlertDialog dialog);
    }

    public CustomAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the platform title bar, since the title goes in the layout's own title view. It
        // has to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mc_alert_dialog1);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        TextView tvMessage = (TextView) findViewById(R.id.alert_message);
        TextView btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        TextView btnCancel = (TextView) findViewById(R.id.btn_cancel);
        if (title != null) {
            tvTitle.setText(title);
        }
        if (message != null) {
            tvMessage.setText(message);
        }
        if (yesContent != null) {
            btnConfirm.setText(yesContent);
        }
        if (noContent != null) {
            btnCancel.setText(noContent);
        }
        btnCancel.setVisibility(cancelHidden ? View.GONE : View.VISIBLE);
        // A listener that is set replaces the default dismiss, so it must dismiss the dialog
        // itself if the dialog should close.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onDialogClick(CustomAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onDialogClick(CustomAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Only stores the text, so calls made after the dialog has been created do not change the
     * shown title. String arguments pick this overload over Dialog.setTitle(CharSequence).
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setYesContent(String yesContent) {
        this.yesContent = yesContent;
    }

    public void setNoContent(String noContent) {
        this.noContent = noContent;
    }

    public void hideCancel() {
        cancelHidden = true;
    }

    public void setConfirmOnClickListener(AlertDialogOnClickListener listener) {
        confirmListener = listener;
    }

    public void setCancelOnClickListener(AlertDialogOnClickListener listener) {
        cancelListener = listener;
    }
}
