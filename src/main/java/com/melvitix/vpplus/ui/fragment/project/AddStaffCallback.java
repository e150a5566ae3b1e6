/*
 * Second step of adding a staff member: after appAddProPerson.json answers, takes days from the
 * parsed response, adds it and a nested user object to the params AddStaffListener built, and
 * posts them to php_InsertTeamUser.json.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.os.Bundle;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.ReimItems;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加人员后提交团队人员, 再刷新列表
 */

final class AddStaffCallback extends ResponseHandler {
    final StaffMgrFragment fragment;
    final Bundle bundle;
    final JSONObject params;

    AddStaffCallback(StaffMgrFragment fragment, Bundle bundle, JSONObject params) {
        this.fragment = fragment;
        this.bundle = bundle;
        this.params = params;
    }

    @Override
    public void handleResponse(String resp) {
        ReimItems bean = ReimItems.objectFromData(resp);
        try {
            JSONObject user = new JSONObject();
            user.put("UserNo", bundle.getString("userNo"));
            params.put("days", bean.getDays());
            params.put("user", user);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        fragment.requestData("php_InsertTeamUser.json", params, new ResponseHandler() {
            @Override
            public void handleResponse(String resp) {
                // Reloads with null rather than searchArgs, so the list comes back unfiltered even
                // when a search was active.
                fragment.loadStaff(null);
            }
        });
    }

}
