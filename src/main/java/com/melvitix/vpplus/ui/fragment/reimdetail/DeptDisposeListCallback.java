/*
 * Handles the reply to deptDisposeList.json (menu 60205): it reads the list field of the JSON
 * object, treats a missing field as an empty array, and hands the parsed records to
 * ReimburseFragment.showList.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.ReimInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class DeptDisposeListCallback extends ResponseHandler {
    final ReimburseFragment fragment;

    DeptDisposeListCallback(ReimburseFragment reimburseFragment) {
        fragment = reimburseFragment;
    }

    @Override
    public void handleResponse(String result) {
        try {
            JSONObject accountInfo = new JSONObject(result);
            List<ReimInfo> infos = ReimInfo.arrayReimInfoFromData(accountInfo.optString("list", "[]"));
            fragment.showList(infos);
        } catch (JSONException e) {
            // A malformed reply is only logged, and the displayed list stays unchanged.
            e.printStackTrace();
        }
    }
}
