/*
 * Confirmation sheet at the bottom of the screen with a message and positive and negative buttons,
 * assembled by Builder. Builder.create constructs the wrapper, which creates a BottomSheetDialog,
 * copies the texts and callbacks, inflates the layout and makes itself the click listener of both
 * buttons. create then shows the sheet at once. A button click goes through onClick, which wraps
 * the sheet, view and a join point in a DialogClickClosure for ClickCounter.countViewClick.
 * onClick_aroundBody0 holds the callback-and-dismiss logic.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.ui.dialog.callback.CancelCallback;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class VPBottomDialog implements View.OnClickListener {

    android.support.design.widget.BottomSheetDialog dialog;
    private CharSequence positiveText;
    private SubmitCallback positiveListener;
    private CharSequence negativeText;
    private CancelCallback negativeListener;
    private CharSequence messageText;

    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("VPBottomDialog.java", VPBottomDialog.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.VPBottomDialog", "android.view.View", "v", "", "void"), 74);
    }

    /**
     * Static, so it receives the sheet explicitly. A positive click calls onSubmit with a null
     * Bundle, a negative click calls onCancel, and any other id runs no callback. Every path ends
     * by dismissing the sheet, so callbacks never need to close it.
     */
    static final void onClick_aroundBody0(VPBottomDialog sheet, View v) {
        switch (v.getId()) {
            case R.id.btnPositive:
                if (sheet.positiveListener != null) {
                    sheet.positiveListener.onSubmit(null);
                    break;
                }
                break;
            case R.id.btnNegative:
                if (sheet.negativeListener != null) {
                    sheet.negativeListener.onCancel();
                    break;
                }
                break;
        }

        sheet.dialog.dismiss();
    }

    /**
     * Private, so instances come only from Builder. The cancel and dismiss listeners go straight
     * onto the underlying dialog, so the dismiss listener also fires after each button click that
     * dismisses.
     */
    private VPBottomDialog(Builder builder) {
        dialog = new android.support.design.widget.BottomSheetDialog(builder.context);

        positiveText = builder.positiveText;
        positiveListener = builder.positiveListener;
        negativeText = builder.negativeText;
        negativeListener = builder.negativeListener;
        messageText = builder.message;

        dialog.setCancelable(builder.cancelable);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        dialog.setOnCancelListener(builder.cancelListener);
        dialog.setOnDismissListener(builder.dismissListener);

        View content = LayoutInflater.from(builder.context).inflate(R.layout.dialog_action_sheet, null);
        dialog.setContentView(content);
        TextView tvContent = (TextView) content.findViewById(R.id.message);
        Button btnSubmit = (Button) content.findViewById(R.id.btnPositive);
        Button btnCancel = (Button) content.findViewById(R.id.btnNegative);

        bindClickListeners(btnCancel, btnSubmit);

        // Null or empty texts keep the layout's default button captions. An empty message hides
        // the message view entirely.
        if (!TextUtils.isEmpty(positiveText)) {
            btnSubmit.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            btnCancel.setText(negativeText);
        }
        if (!TextUtils.isEmpty(messageText)) {
            tvContent.setText(messageText);
        } else {
            tvContent.setVisibility(View.GONE);
        }
    }

    private void bindClickListeners(View... views) {
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The array order is this sheet, then the view, then the join point.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new DialogClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Its public fields may be set directly, and only the message and the positive listener have
     * setters here. cancelable and canceledOnTouchOutside both default to true, and all texts and
     * listeners start null.
     */
    public static final class Builder {
        public CharSequence positiveText;
        public SubmitCallback positiveListener;
        public CharSequence negativeText;
        public CancelCallback negativeListener;
        public CharSequence message;
        // 是否可通过BACK来取消
        boolean cancelable = true;
        // 点击空白区域关闭对话框
        boolean canceledOnTouchOutside = true;
        public Context context;
        DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setMessageRes(int resId) {
            // Resolved immediately with the builder's context, which the constructor always sets.
            message = context.getText(resId);
            return this;
        }


        public final Builder setPositiveListener(SubmitCallback listener) {
            positiveListener = listener;
            return this;
        }

        public final VPBottomDialog create() {
            VPBottomDialog sheet = new VPBottomDialog(this);
            // create already displays the sheet, so the returned wrapper is live as soon as it
            // comes back.
            sheet.dialog.show();
            // The window is fetched after show, and the translucent-status flag is added to that
            // window.
            sheet.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            return sheet;
        }

        public final VPBottomDialog show() {
            // Same as create: both build and display the sheet.
            return create();
        }

    }
}
