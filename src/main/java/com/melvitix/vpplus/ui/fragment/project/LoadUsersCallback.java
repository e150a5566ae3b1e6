/*
 * Completes the first add click: stores the parsed user list in the fragment's cache, so
 * AddClickListener skips the request next time, then opens the staff picker wired to
 * AddStaffListener.
 */
package com.melvitix.vpplus.ui.fragment.project;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.User;
import com.melvitix.vpplus.ui.dialog.StaffSelectDialog;

final class LoadUsersCallback extends ResponseHandler {
    final StaffMgrFragment fragment;

    LoadUsersCallback(StaffMgrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleResponse(String resp) {
        fragment.users = User.arrayUserFromData(resp);
        StaffSelectDialog dialog = new StaffSelectDialog(fragment.activity, fragment.users, new AddStaffListener(fragment));
        dialog.show();
    }
}
