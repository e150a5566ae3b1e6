/*
 * Handles taps on the fragment's approve-all button. Each click builds an AspectJ join point from
 * the static part and bundles it with the listener and view into an OnClickAdviceS10 closure,
 * which ClickCounter.countViewClick runs. The click body then opens the consent dialog, and
 * confirming that dialog reaches ReimburseFragment.approveAll through ApproveDialogCallback.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.clicklisten.OnVPFastClickListener;
import com.melvitix.vpplus.ui.dialog.DisposeConsentAllDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ApproveClickListener extends OnVPFastClickListener {
    /**
     * Static description of the onClick join point, built once in the static block and reused for
     * every click.
     */
    private static final JoinPoint.StaticPart clickJoinPoint;
    final ReimburseFragment fragment;

    static {
        Factory factory = new Factory("ReimburseFragment.java", ApproveClickListener.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.reimberse.ReimburseFragment$4", "android.view.View", "v", "", "void"), 168);
    }

    ApproveClickListener(ReimburseFragment reimburseFragment) {
        fragment = reimburseFragment;
    }

    //点击的实际处理,由切面闭包调用
    static final void onClickBody(ApproveClickListener listener, View view) {
        listener.superOnClick(view);
        new DisposeConsentAllDialog(listener.fragment.activity, new ApproveDialogCallback(listener)).show();
    }

    @Override
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
        ClickCounter counter = ClickCounter.getInstance();
        Object[] args = {this, view, point};
        counter.countViewClick(new OnClickAdviceS10(args).linkClosureAndJoinPoint(69648));
    }

    private void superOnClick(View view) {
        super.onClick(view);
    }
}
