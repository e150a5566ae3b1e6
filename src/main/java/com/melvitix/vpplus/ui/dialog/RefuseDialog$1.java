/*
 * Handles the close and submit buttons of RefuseDialog. onClick only wraps the listener, view and
 * a join point in a RefuseClickClosure for ClickCounter.countViewClick. The logic sits in
 * onClick_aroundBody0, which checks the reason, passes a Bundle to the owner's callback and closes
 * the dialog.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.ToastUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RefuseDialog$1 implements View.OnClickListener {

    final RefuseDialog owner;
    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("RefuseDialog.java", RefuseDialog$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.RefuseDialog$1", "android.view.View", "v", "", "void"), 68);
    }

    RefuseDialog$1(final RefuseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new RefuseClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(RefuseDialog$1 refuseDialog, View v) {
        switch (v.getId()) {
            case R.id.btnPositive:
                // An empty reason blocks submission only when refuseType is 0. With type 1 an
                // empty opinion is allowed. A blocked submit returns before the dismiss below, so
                // the dialog stays open for correction.
                if (TextUtils.isEmpty(refuseDialog.owner.reasonEdit.getText().toString()) && refuseDialog.owner.refuseType == 0) {
                    ToastUtils2.showToast(refuseDialog.owner.getContext(), "请填写拒绝原因");
                    return;
                } else if (refuseDialog.owner.filterCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("reason", refuseDialog.owner.reasonEdit.getText().toString());
                    // The amount key is present only when amountEnabled is set, so receivers must
                    // handle its absence.
                    if (refuseDialog.owner.amountEnabled) {
                        bundle.putString("amount", refuseDialog.owner.amountEdit.getText().toString());
                    }
                    refuseDialog.owner.filterCallback.onSubmit(bundle);
                }
                // 提交后同样关闭对话框
            default:
                // Reached by falling through from a non-blocked submit, by btnClose and by any
                // other id. Every click that is not blocked therefore closes the dialog, with or
                // without a callback.
                refuseDialog.owner.dismiss();
                return;
        }
    }
}
