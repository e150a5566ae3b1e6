/*
 * Takes the edit dialog's bundle, builds the same params as an add (UserNo, project id, start and
 * end dates, role under both item and ProjectRole), and posts them to appUpdateProPerson.json;
 * UpdateStaffCallback reuses the bundle and params for the follow-up.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class EditConfirmListener implements SubmitCallback {
    final StaffMgrFragment fragment;

    EditConfirmListener(StaffMgrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(Bundle args) {
        JSONObject params = new JSONObject();
        try {
            // The user number comes from the dialog bundle, since this listener holds no staff
            // entry.
            params.put("UserNo", args.getString("userNo"));
            params.put("ProId", fragment.getArguments().getString("data"));
            params.put("PreInDate", args.getString("start"));
            params.put("PreOutDate", args.getString("end"));
            params.put("item", args.getString("role"));
            params.put("ProjectRole", args.getString("role"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        fragment.requestData("appUpdateProPerson.json", params, new UpdateStaffCallback(fragment, args, params));
    }
}
