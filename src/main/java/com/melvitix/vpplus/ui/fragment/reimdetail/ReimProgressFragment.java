/*
 * Shows the progress steps of one reimbursement. newInstance stores the serial number, journal
 * sequence and link type flag in the arguments. onViewCreated sets the title and finds
 * progressLayout, and onStartLoad sends the three stored values to returnLinkState.json.
 * ProgressStateCallback then adds one item per step to progressLayout, so it relies on the view
 * having been created before the reply arrives.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReimProgressFragment extends BaseFragment {
    LinearLayout progressLayout;

    @Override
    public final int getLayoutId() {
        return R.layout.frag_reim_progress;
    }

    @Override
    public final void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        this.setTitle((CharSequence) "进度");
        this.progressLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout);
    }

    @Override
    protected final void onStartLoad(Bundle savedInstanceState) {
        JSONObject param = new JSONObject();
        // If a put throws, the request is still sent with whatever keys were set before it.
        try {
            param.put("SerialNumber", this.getArguments().getString("serialNumber"));
            param.put("SerialNumberJnlSeq", this.getArguments().getString("serialNumberJnlSeq"));
            param.put("linkTypeFlag", this.getArguments().getString("linkTypeFlag"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.requestData("returnLinkState.json", param, new ProgressStateCallback(this));
    }

    /**
     * The keys written here must match the ones read in onStartLoad. A null value reaches
     * JSONObject.put there, and org.json drops that key instead of sending it.
     */
    public static ReimProgressFragment newInstance(String serialNum, String jnlNum, String type) {
        Bundle args = new Bundle();
        args.putString("serialNumber", serialNum);
        args.putString("serialNumberJnlSeq", jnlNum);
        args.putString("linkTypeFlag", type);
        ReimProgressFragment fragment = new ReimProgressFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
