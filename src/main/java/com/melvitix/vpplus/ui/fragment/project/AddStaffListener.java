/*
 * Receives the staff picker's submission, maps its bundle keys (userNo, start, end, role) plus the
 * fragment's project id into request params, and posts appAddProPerson.json; AddStaffCallback then
 * reuses the same bundle and params for the follow-up request.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.os.Bundle;

import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class AddStaffListener implements SubmitCallback{
    final StaffMgrFragment fragment;

    AddStaffListener(StaffMgrFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubmit(Bundle args) {
        JSONObject params = new JSONObject();
        try {
            params.put("UserNo", args.getString("userNo"));
            params.put("ProId", fragment.getArguments().getString("data"));
            params.put("PreInDate", args.getString("start"));
            params.put("PreOutDate", args.getString("end"));
            // The role is sent under two keys, item and ProjectRole.
            params.put("item", args.getString("role"));
            params.put("ProjectRole", args.getString("role"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        fragment.requestData("appAddProPerson.json", params, new AddStaffCallback(fragment, args, params));
    }
}
