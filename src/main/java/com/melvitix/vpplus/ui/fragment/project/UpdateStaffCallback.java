/*
 * Second step of an edit: after appUpdateProPerson.json answers, parses the response as a staff
 * entry for its days, adds days and a nested UserNo object to the params EditConfirmListener sent,
 * posts them to php_InsertTeamUser.json as an add does, then reloads with the current search
 * filter.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.os.Bundle;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.Staff;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改人员后重新提交团队人员, 再刷新列表
 */
final class UpdateStaffCallback extends ResponseHandler {
    final StaffMgrFragment fragment;
    final Bundle bundle;
    final JSONObject params;

    UpdateStaffCallback(StaffMgrFragment fragment, Bundle bundle, JSONObject params) {
        this.fragment = fragment;
        this.bundle = bundle;
        this.params = params;
    }

    @Override
    public void handleResponse(String resp) {
        JSONObject user = new JSONObject();
        Staff bean = Staff.objectFromData(resp);
        try {
            // The user number comes from the edit dialog's bundle, the same value already sent as
            // UserNo.
            user.put("UserNo", bundle.getString("userNo"));
            params.put("user", user);
            params.put("days", bean.getDays());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        fragment.requestData("php_InsertTeamUser.json", params, new ResponseHandler() {
            @Override
            public void handleResponse(String resp) {
                fragment.loadStaff(fragment.searchArgs);
            }
        });
    }
}
