/*
 * Handles the delete button of one staff row. onClick builds a join point and closure and passes
 * them to the ClickCounter aspect's aroundClick, so handleDelete is reached only through the
 * closure's run. handleDelete asks for confirmation in a bottom dialog naming the staff member,
 * and DeleteConfirmListener carries the fragment and staff on to the delete request.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.Staff;
import com.melvitix.vpplus.ui.dialog.VPBottomDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class DeleteClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ON_CLICK_PART;
    final StaffMgrFragment fragment;
    /**
     * The row's staff entry, fixed when bindView creates this listener.
     */
    final Staff staff;

    static {
        Factory factory = new Factory("StaffMgrFragment.java", DeleteClickListener.class);
        ON_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.melvitix.vpplus.ui.fragment.project.StaffMgrFragment$StaffAdapter$StaffViewHolder$1",
                        "android.view.View", "v", "", "void"), 335);
    }

    DeleteClickListener(StaffMgrFragment fragment, Staff staff) {
        this.fragment = fragment;
        this.staff = staff;
    }

    static final void handleDelete(DeleteClickListener listener) {
        VPBottomDialog.Builder builder = new VPBottomDialog.Builder(listener.fragment.activity);
        // concat needs a non-null user name; the message asks to confirm deleting the named staff
        // member.
        builder.message = "确定删除人员:".concat(listener.staff.getUserName()).concat("?");
        builder.setPositiveListener(new DeleteConfirmListener(listener.fragment, listener.staff)).show();
    }

    @Override
    public void onClick(View v) {
        // 点击经由切面处理后再执行 handleDelete
        JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, v);
        ClickCounter counter = ClickCounter.aspectOf();
        Object[] state = {this, v, joinPoint};
        counter.aroundClick(new DeleteClickClosure(state).linkClosureAndJoinPoint(69648));
    }

}
