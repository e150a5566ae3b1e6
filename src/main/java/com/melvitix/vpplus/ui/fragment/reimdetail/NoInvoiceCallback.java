/*
 * Handles the reply to noinvoice.json (menu 60102): the whole response string is parsed as the
 * record array and shown through ReimburseFragment.showList, with no list wrapper.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.ReimInfo;

import java.util.List;

final class NoInvoiceCallback extends ResponseHandler {
    final ReimburseFragment fragment;

    NoInvoiceCallback(ReimburseFragment reimburseFragment) {
        fragment = reimburseFragment;
    }

    @Override
    public void handleResponse(String result) {
        List<ReimInfo> infos = ReimInfo.arrayReimInfoFromData(result);
        fragment.showList(infos);
    }
}
