/*
 * Top-anchored filter dialog for a list of forms, chosen by a code string. The constructor maps
 * the code to a status map and decides whether the applicant row is shown. onCreate inflates the
 * layout, adjusts labels for two codes, fills the status spinner from that map, and wires the
 * buttons and date fields to one ReimFilterDialog$1 listener. That listener reads the
 * package-private views, dateFormat and stateMap back when the user submits.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.State;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * 报销单筛选
 */

public final class ReimFilterDialog extends GravityDialog {

    public ReimFilterDialog(Context context, String code, SubmitCallback callback) {
        super(context);
        this.filterCallback = callback;
        this.reimCode = code;

        /**
         * 根据报销单Code类型来进行筛选
         * **/
        switch (code) {
            case "60202":
            case "60204":
            case "60201":
            case "60205":
                /****需要申请人*****/
                approvalOnly = true;
                stateMap = State.STATE_REIMBURSE_APPROVE;
                break;
            case "60101":
                stateMap = State.STATE_REIMBURSE_APPLY;
                break;
            case "60111":
                stateMap = State.STATE_DISPOSE_APPLY;
                break;
            case "60103":
                stateMap = State.STATE_POC_APPLY;
                break;
            case "60203":
                /*需要申请人*/
                approvalOnly = true;
                stateMap = State.STATE_POC_APPROVE;
                break;
            case "60102":
                stateMap = State.STATE_ALLOWANCE_APPLY;
                break;
        }
    }

    EditText serialEdit;//报销单号/借款单号
    EditText proNameEdit;
    EditText proIdEdit;
    TextView startDateView;
    TextView endDateView;
    /**
     * Used by the date listeners for writing and by the submit check for parsing, so both sides
     * agree on yyyy-MM-dd.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    Spinner statusSpinner;
    EditText userNameEdit;

    private int stateIndex = 0;
    private LinearLayout userNameLayout;

    private String reimCode;
    /**
     * Set only for the codes marked as needing the applicant. onCreate uses it to show or hide the
     * user name row.
     */
    private boolean approvalOnly;

    /**
     * 状态 下拉数据
     */
    Map<Integer, String> stateMap;

    /**
     * Field initialisers run before the constructor body, so the listener holds this dialog from
     * construction on.
     */
    private View.OnClickListener clickListener = new ReimFilterDialog$1(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGravity(Gravity.TOP);

        setContentView(R.layout.dialog_reimburse_filter);

        findViewById(R.id.btnPositive).setOnClickListener(clickListener);
        findViewById(R.id.btnClose).setOnClickListener(clickListener);

        serialEdit = (EditText) findViewById(R.id.etSerialNumber);
        proNameEdit = (EditText) findViewById(R.id.etProName);
        proIdEdit = (EditText) findViewById(R.id.etProId);
        userNameEdit = (EditText) findViewById(R.id.etUserName);
        userNameLayout = (LinearLayout) findViewById(R.id.linUserName);
        TextView tvReimburseNumber = (TextView) findViewById(R.id.tvSerialNumber);
        TextView tvUserName = (TextView) findViewById(R.id.tvUserName);


        // Codes 60205 and 60111 relabel the serial and user name captions. All other codes keep
        // the layout's texts.
        if ("60205".equals(reimCode) || "60111".equals(reimCode)) {
            tvReimburseNumber.setText("借款单号");
            tvUserName.setText("借款人");
        }

        if (approvalOnly) {
            userNameLayout.setVisibility(View.VISIBLE);
        } else {
            userNameLayout.setVisibility(View.GONE);
        }

        /**状态**/
        statusSpinner = (Spinner) findViewById(R.id.spiReimStatus);
        // Spinner order follows values(). The submit handler maps the position back through keySet
        // in the same order.
        ArrayAdapter<Object> stateAdapter = new ArrayAdapter<Object>(getContext(), R.layout.item_spinner, stateMap.values().toArray());
        statusSpinner.setAdapter(stateAdapter);

        startDateView = (TextView) findViewById(R.id.tvStartDate);
        // The date fields share the button listener, which opens a picker when its id is clicked.
        startDateView.setOnClickListener(clickListener);
        endDateView = (TextView) findViewById(R.id.tvEndDate);
        endDateView.setOnClickListener(clickListener);
    }
}
