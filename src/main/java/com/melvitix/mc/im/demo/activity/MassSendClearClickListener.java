/*
 * Handles the clear tap on the mass-send settings screen: onClick builds a JoinPoint and hands a
 * MassSendClearClickClosure to ClickCounter, and the closure's run calls doOnClick. doOnClick asks
 * for confirmation and, if the user confirms, clears the "MassSend" conversation one second later
 * while the activity's progressDialog spins.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.ContactCallBack;
import com.melvitix.mc.im.datamodel.Group;
import com.melvitix.mc.im.datamodel.User;
import com.melvitix.mc.im.demo.widget.CustomAlertDialog;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class MassSendClearClickListener implements View.OnClickListener {
    /**
     * Supplies the progressDialog field and the context for the dialogs and toasts.
     */
    final MassSendSettingActivity activity;

    MassSendClearClickListener(MassSendSettingActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Builds a confirm/cancel dialog; both buttons close it, and only confirm goes on to clear.
     */
    static final void doOnClick(MassSendClearClickListener listener, View v, JoinPoint joinPoint) {
        final CustomAlertDialog dialog = new CustomAlertDialog(listener.activity);
        dialog.setTitle("清空群发记录");
        dialog.setMessage("确定清空群发记录吗?");
        dialog.setYesContent("确定");
        dialog.setConfirmOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
            @Override
            public void onDialogClick(CustomAlertDialog mcAlertDialog) {
                dialog.cancel();
                // The spinner is shown before the delayed work is posted, so it stays up through
                // the one-second delay and the clear call.
                listener.activity.progressDialog.setMessage("正在清空...");
                listener.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                listener.activity.progressDialog.show();
                // A Handler built with no arguments binds to the looper of the thread running
                // doOnClick, so run executes on that thread after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        MC_IM.getInstance().getChatManager()
                                .clearConversation("MassSend",
                                        new ContactCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                // On success the adapter reached through the static
                                                // ChatActivity.instance is told its data changed,
                                                // then the spinner is hidden.
                                                ChatActivity.instance.adapter.notifyDataSetChanged();
                                                listener.activity.progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onError() {
                                                listener.activity.progressDialog.dismiss();
                                                Toast.makeText(listener.activity, "操作失败",
                                                        Toast.LENGTH_SHORT).show();
                                            }

                                            // Per-user and per-group results are ignored for this
                                            // call.
                                            @Override
                                            public void onUserSuccess(User user) {

                                            }

                                            @Override
                                            public void onGroupSuccess(
                                                    Group group) {

                                            }
                                        });
                    }
                }, 1000);
            }
        });
        dialog.setCancelOnClickListener(new CustomAlertDialog.AlertDialogOnClickListener() {
            @Override
            public void onDialogClick(CustomAlertDialog mcAlertDialog) {
                dialog.cancel();
            }
        });
        dialog.show();
    }


    /**
     * Static description of the onClick execution, built once when the class loads; each click
     * pairs it with this listener and the view in a fresh JoinPoint.
     */
    private static JoinPoint.StaticPart clickJoinPoint = null;
    private static void initJoinPoints() {
        Factory localFactory = new Factory("MassSendSettingActivity.java", MassSendClearClickListener.class);
    clickJoinPoint = localFactory.makeSJP("method-execution", localFactory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.MassSendSettingActivity$1", "android.view.View", "v", "", "void"), 41);}

    static {
        initJoinPoints();
    }

    @Override
    public void onClick(View v) {
        // the click body runs through the aspect's around advice
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
        // The array order must match the casts in MassSendClearClickClosure.run: listener, view,
        // JoinPoint.
        ClickCounter.getInstance().countViewClick(new MassSendClearClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }
}
