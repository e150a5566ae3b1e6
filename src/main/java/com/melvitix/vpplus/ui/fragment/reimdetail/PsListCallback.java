/*
 * Handles the reply to PsList.json (menu 60204) the same way as the POC list reply: it reads the
 * list field, treats a missing field as empty, and passes the records to
 * ReimburseFragment.showList.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.ReimInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class PsListCallback extends ResponseHandler {
    final ReimburseFragment fragment;

    PsListCallback(ReimburseFragment reimburseFragment) {
        fragment = reimburseFragment;
    }

    @Override
    public void handleResponse(String result) {
        try {
            JSONObject accountInfo = new JSONObject(result);
            List<ReimInfo> infos = ReimInfo.arrayReimInfoFromData(accountInfo.optString("list", "[]"));
            fragment.showList(infos);
        } catch (JSONException e) {
            // A malformed reply is only logged, so the old list stays on screen.
            e.printStackTrace();
        }
    }
}
