/*
 * Alert dialog with a title, a scrolling message, and either one button or a positive and negative
 * pair, chosen at creation by the two factory methods. Title and message are public fields read in
 * onCreate, so they must be set before the first show. Every button routes through onClick, which
 * wraps the click in a MessageDialogClickClosure for ClickCounter. handleButtonClick then cancels
 * the dialog and, for the positive or single button, calls the confirm listener.
 */
package com.melvitix.vpplus.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.DialogUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 消息对话框，可显示单个按钮或确定、取消两个按钮
 */
public class MessageDialog extends AlertDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView messageView;
    private Button positiveButton;
    private Button negativeButton;
    private Button singleButton;

    private View.OnClickListener clickListener;
    private CharSequence positiveText;

    public CharSequence title;
    public CharSequence message;
    /**
     * Fixed at construction; onCreate uses it to decide which buttons are visible.
     */
    private boolean twoButtons = false;

    private MessageDialog(Context context, boolean twoButtons) {
        super(context);
        this.twoButtons = twoButtons;
    }

    public static MessageDialog createSingleButton(Context context) {
        MessageDialog dialog = new MessageDialog(context, false);
        return dialog;
    }

    public static MessageDialog createDoubleButton(Context context) {
        MessageDialog dialog = new MessageDialog(context, true);
        return dialog;
    }

    public final MessageDialog setOnConfirmListener(
            View.OnClickListener listener) {
        // Clears any custom positive text, so the positive button keeps its layout label.
        this.positiveText = null;
        this.clickListener = listener;
        return this;
    }

    @Override
    public void onClick(final View v) {
        ClickCounter.getInstance()
                .countViewClick(new MessageDialogClickClosure(
                        new Object[]{this, v, Factory.makeJP(ON_CLICK_STATIC_PART,
                                this, this, v)}).linkClosureAndJoinPoint(69648));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Color 0 is fully transparent, so only the layout's own background shows, over a 30% dim
        // behind the dialog.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.getWindow().setDimAmount(0.3f);
        this.getWindow().setWindowAnimations(R.style.ScaleDialogAnimation);

        setContentView(R.layout.vp_dialog_layout);
        titleView = (TextView) findViewById(R.id.tv_title);
        messageView = (TextView) findViewById(R.id.message);
        positiveButton = (Button) findViewById(R.id.button_positive);
        negativeButton = (Button) findViewById(R.id.button_negative);
        singleButton = (Button) findViewById(R.id.button_single);
        // Lets a long message scroll inside its view.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
        singleButton.setOnClickListener(this);

        negativeButton.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
        singleButton.setVisibility(twoButtons ? View.GONE : View.VISIBLE);

        // A null or empty title or message is shown as empty text.
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        messageView.setText(TextUtils.isEmpty(message) ? "" : message);

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }
    }

    static final void handleButtonClick(MessageDialog dialog, View view) {
        int id = view.getId();
        if ((id == R.id.button_positive) || (id == R.id.button_single)) {
            // The dialog is cancelled before the listener runs; the listener then receives the
            // clicked button view.
            dialog.cancel();
            if (dialog.clickListener != null) {
                dialog.clickListener.onClick(view);
            }
        }
        // The negative button only cancels, and no listener is called.
        if (id == R.id.button_negative)
            dialog.cancel();
    }

    @Override
    public void show() {
        // onCreate runs inside the first super.show(), so the layout and window exist by the time
        // the width is fitted.
        super.show();
        DialogUtils.fitDialogWidth(this);
    }

    private static final JoinPoint.StaticPart ON_CLICK_STATIC_PART;

    static {
        Factory factory = new Factory(
                "VPDialog.java", MessageDialog.class);
        ON_CLICK_STATIC_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.melvitix.vpplus.ui.dialog.VPDialog", "android.view.View",
                        "v", "", "void"), 94);
    }
}
