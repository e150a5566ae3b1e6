/*
 * Handles the edit button of one staff row. onClick wraps the click in a join point and closure
 * for the ClickCounter aspect's aroundClick, so handleEdit runs only through the closure's run.
 * handleEdit opens EditUserDialog on the row's staff entry, and the dialog's submission goes to
 * EditConfirmListener.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.Staff;
import com.melvitix.vpplus.ui.dialog.EditUserDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ON_CLICK_PART;
    final StaffMgrFragment fragment;
    final Staff staff;

    static {
        Factory factory = new Factory("StaffMgrFragment.java", EditClickListener.class);
        ON_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.melvitix.vpplus.ui.fragment.project.StaffMgrFragment$StaffAdapter$StaffViewHolder$2",
                        "android.view.View", "v", "", "void"), 341);
    }

    EditClickListener(StaffMgrFragment fragment, Staff staff) {
        this.fragment = fragment;
        this.staff = staff;
    }

    static final void handleEdit(EditClickListener listener) {
        EditUserDialog dialog = new EditUserDialog(listener.fragment.activity, listener.staff, new EditConfirmListener(listener.fragment));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // 点击经由切面处理后再执行 handleEdit
        JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, v);
        ClickCounter counter = ClickCounter.aspectOf();
        // Slot 0 must be this listener, as EditClickClosure.run casts it back; slots 1 and 2 carry
        // the view and join point.
        Object[] state = {this, v, joinPoint};
        counter.aroundClick(new EditClickClosure(state).linkClosureAndJoinPoint(69648));
    }
}
