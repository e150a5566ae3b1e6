/*
 * Copy-button listener of the phone number dialog opened by PhoneLongClickListener. onClick
 * creates a JoinPoint and stores this listener, the dialog, the boxed button index and the
 * JoinPoint in a state array; CopyClickClosure relies on slot 0. It then passes the closure to
 * ClickCounter.runClosure. The copy itself happens in copyPhoneNumber when the closure runs.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.ToastUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class CopyClickListener implements DialogInterface.OnClickListener {
    private static final JoinPoint.StaticPart copyJoinPoint;
    final PhoneLongClickListener phoneListener;

    CopyClickListener(PhoneLongClickListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    /**
     * Reads the phone view when the closure runs, not when the dialog opened. The clip has a null
     * label and holds the view's plain text. The toast comes after setPrimaryClip, so it appears
     * only if that call returns normally.
     */
    static final void copyPhoneNumber(CopyClickListener listener) {
        ClipboardManager clipManager = (ClipboardManager) listener.phoneListener.fragment.activity.getSystemService("clipboard");
        clipManager.setPrimaryClip(ClipData.newPlainText(null, listener.phoneListener.fragment.phoneText.getText().toString()));
        ToastUtils2.showToast(listener.phoneListener.fragment.activity, "复制成功");
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        JoinPoint joinPoint = Factory.makeJP(copyJoinPoint, this, this, dialog, Conversions.intObject(which));

        ClickCounter clickCounter = ClickCounter.getInstance();
        Object[] state = new Object[]{this, dialog, Conversions.intObject(which), joinPoint};
        CopyClickClosure closure = new CopyClickClosure(state);
        clickCounter.runClosure(closure.linkClosureAndJoinPoint(69648));
    }

    static {
        Factory factory = new Factory("CompanyFragment.java", CopyClickListener.class);
        copyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.CompanyFragment$1$2", "android.content.DialogInterface:int", "dialog:which", "", "void"), 89);
    }
}
