/*
 * Handles the staff screen's add button. onClick wraps each click in a join point and closure and
 * hands them to the ClickCounter aspect's aroundClick, so handleAddClick is reached only through
 * the closure's run. handleAddClick opens the staff picker at once when the fragment has a cached
 * user list, and otherwise requests the list first.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.clicklisten.OnVPFastClickListener;
import com.melvitix.vpplus.ui.dialog.StaffSelectDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class AddClickListener extends OnVPFastClickListener {
    private static final JoinPoint.StaticPart ON_CLICK_PART;
    final StaffMgrFragment fragment;

    static {
        Factory factory = new Factory("StaffMgrFragment.java", AddClickListener.class);
        ON_CLICK_PART = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.project.StaffMgrFragment$2",
                        "android.view.View", "v", "", "void"), 95);
    }

    AddClickListener(StaffMgrFragment fragment) {
        this.fragment = fragment;
    }

    static final void handleAddClick(AddClickListener listener, View view) {
        listener.superOnClick(view);
        // The user list is fetched only while the fragment's cache is null; LoadUsersCallback
        // fills it, so later clicks go straight to the picker.
        if (listener.fragment.users == null) {
            listener.fragment.requestData("appselectUser.json", null, new LoadUsersCallback(listener.fragment));
        } else {
            StaffSelectDialog dialog = new StaffSelectDialog(listener.fragment.activity, listener.fragment.users, new AddStaffListener(listener.fragment));
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // 点击经由切面处理后再执行 handleAddClick
        JoinPoint joinPoint = Factory.makeJP(ON_CLICK_PART, this, this, view);
        ClickCounter counter = ClickCounter.aspectOf();
        // Slot order must match AddClickClosure.run, which casts slot 0 back to the listener and
        // slot 1 to the view.
        Object[] state = {this, view, joinPoint};
        counter.aroundClick(new AddClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    private void superOnClick(View view) {
        super.onClick(view);
    }
}
