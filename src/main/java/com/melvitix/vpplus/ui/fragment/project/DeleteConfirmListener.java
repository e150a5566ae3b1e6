/*
 * Runs when the delete is confirmed: ignores the dialog bundle, sends the row's UserNo and the
 * project id from the fragment arguments to appDelProPerson.json, and hands the same fragment and
 * staff to DeleteStaffCallback for the next step.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.os.Bundle;

import com.melvitix.vpplus.model.Staff;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class DeleteConfirmListener implements SubmitCallback {
    final StaffMgrFragment fragment;
    final Staff staff;

    DeleteConfirmListener(StaffMgrFragment fragment, Staff staff) {
        this.fragment = fragment;
        this.staff = staff;
    }

    @Override
    public void onSubmit(Bundle args) {
        JSONObject params = new JSONObject();
        try {
            params.put("UserNo", staff.getUserNo());
            params.put("ProId", fragment.getArguments().getString("data"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        fragment.requestData("appDelProPerson.json", params, new DeleteStaffCallback(fragment, staff));
    }
}
