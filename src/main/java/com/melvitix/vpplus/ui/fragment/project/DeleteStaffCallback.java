/*
 * After appDelProPerson.json answers, ignores its body, builds fresh params from the deleted staff
 * entry (project id, planned in and out dates, nested UserNo), posts
 * php_UpdateTeamUserStatus.json, then reloads the list with the current search filter.
 */
package com.melvitix.vpplus.ui.fragment.project;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.Staff;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除人员后更新团队人员状态, 再刷新列表
 */
final class DeleteStaffCallback extends ResponseHandler {
    final StaffMgrFragment fragment;
    final Staff staff;

    DeleteStaffCallback(StaffMgrFragment fragment, Staff staff) {
        this.fragment = fragment;
        this.staff = staff;
    }

    @Override
    public void handleResponse(String resp) {
        JSONObject params = new JSONObject();
        try {
            JSONObject user = new JSONObject();
            user.put("UserNo", staff.getUserNo());
            params.put("ProId", fragment.getArguments().getString("data"));
            // Both dates come from the staff model rather than a dialog; PreOutDate is the numeric
            // value bindView compares with Date.getTime().
            params.put("PreInDate", staff.getPreInDate());
            params.put("PreOutDate", staff.getPreOutDate());
            params.put("user", user);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        fragment.requestData("php_UpdateTeamUserStatus.json", params, new ResponseHandler() {
            @Override
            public void handleResponse(String resp) {
                fragment.loadStaff(fragment.searchArgs);
            }
        });
    }
}
