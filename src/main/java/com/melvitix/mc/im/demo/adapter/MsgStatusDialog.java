package com.melvitix.mc.im.demo.adapter;

import android.content.Context;

import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.widget.CustomAlertDialog;
import com.melvitix.mc.im.message.MCMessage;

/**
 * Opened from the failure mark of a sent message: asks whether to send the message again and, on
 * confirm, resends it from the open chat at its list position.
 */
public class MsgStatusDialog extends CustomAlertDialog {

    public MsgStatusDialog(Context context, final MCMessage message, final int position) {
        super(context);
        setTitle("提示");
        setMessage("消息发送失败，是否重新发送？");
        setYesContent("重发");
        setConfirmOnClickListener(new AlertDialogOnClickListener() {
            @Override
            public void onDialogClick(CustomAlertDialog dialog) {
                dialog.dismiss();
                ChatActivity.instance.resendMessage(message, position);
            }
        });
    }
}
