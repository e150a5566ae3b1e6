/*
 * Top-anchored dialog for editing a staff member's role and date range. onCreate fills the name,
 * date and role views from the given Staff. It registers one EditUserButtonListener for close,
 * confirm and the three pickable fields. It also requests getProjectRole.json through the host
 * activity and appends each returned role's parameter name to roleOptions, the list that
 * DateRoleDialog later shows.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.LimitInfo;
import com.melvitix.vpplus.model.Staff;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.util.DateUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public final class EditUserDialog extends GravityDialog {

    /**
     * Starts empty and grows only when the role request answers. Each answer appends to it, and
     * nothing here clears it.
     */
    ArrayList<String> roleOptions = new ArrayList<>();

    TextView roleText;
    TextView endDateText;
    TextView startDateText;

    private AutoCompleteTextView userNameInput;

    /**
     * The constructor casts the context to BaseActivity, so creating this dialog with any other
     * Context throws ClassCastException.
     */
    protected BaseActivity activity;

    /**
     * Source of the initial field values and of the userNo sent on confirm.
     */
    Staff staff;

    /**
     * One shared listener dispatches on view id for all five clickable views.
     */
    private View.OnClickListener clickListener = new EditUserButtonListener(this);

    public EditUserDialog(Context context, Staff staff, SubmitCallback callback) {
        super(context);
        this.filterCallback = callback;
        this.staff = staff;
        this.activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGravity(Gravity.TOP);
        setContentView(R.layout.dialog_edituser);

        findViewById(R.id.btnPositive).setOnClickListener(clickListener);
        findViewById(R.id.btnClose).setOnClickListener(clickListener);
        roleText = (TextView) findViewById(R.id.tvRole);
        roleText.setOnClickListener(clickListener);
        startDateText = (TextView) findViewById(R.id.tvStartDate);
        startDateText.setOnClickListener(clickListener);
        endDateText = (TextView) findViewById(R.id.tvEndDate);
        endDateText.setOnClickListener(clickListener);
        userNameInput = (AutoCompleteTextView) findViewById(R.id.etUserName);

        userNameInput.setText(staff.getUserName());


        // Dates are shown with DateUtils.formatDate, and the button listener reads them back with
        // DateUtils.parseDate, so the two formats must agree.
        startDateText.setText(DateUtils.formatDate(staff.getPreInDate()));
        endDateText.setText(DateUtils.formatDate(staff.getPreOutDate()));
        roleText.setText(staff.getReserverStr1());

        getClass().getSimpleName();
        activity.requestNetwork("getProjectRole.json", null, false, true, new ResponseHandler() {
            @Override
            public void handleResponse(final String response) {
                ArrayList<LimitInfo.Limit> roles = new ArrayList<LimitInfo.Limit>();
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<LimitInfo.Limit>>() {
                }.getType();
                // Gson decodes the response as a JSON array of LimitInfo.Limit. The TypeToken
                // supplies the generic list type, and the result replaces the empty list created
                // above.
                roles = (ArrayList<LimitInfo.Limit>) new Gson().fromJson(response, type);
                for (int i = 0; i < roles.size(); i++) {
                    // Only the parameter names are kept, in response order, which becomes the
                    // order of the role wheel.
                    roleOptions.add(roles.get(i).getParamName());
                }

            }
        });
    }

    @Override
    public void show() {
        super.show();
    }



}
