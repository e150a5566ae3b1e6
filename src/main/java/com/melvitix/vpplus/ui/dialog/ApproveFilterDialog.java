/*
 * Top-anchored filter dialog for approval lists. It holds a project or department spinner, a
 * status spinner, start and end date fields, a user-name box and a search box. onCreate inflates
 * the layout, fills the spinners, sets the default range from today back by dayOffset days, and
 * hands clicks to ApproveFilterClickListener and ApproveFilterSearchListener, which read and write
 * this dialog's package-visible fields. minDate, maxDate and the views are set only in onCreate,
 * so those listeners depend on it having run. Results reach the caller through filterCallback as a
 * Bundle.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.DateUtil;
import com.melvitix.vpplus.model.ProId;
import com.melvitix.vpplus.ui.adapter.SpinnerBaseAdapter;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class ApproveFilterDialog extends GravityDialog {

    Spinner proIdSpinner;
    Spinner statusSpinner;
    TextView startDateView;
    TextView endDateView;
    EditText userNameInput;
    ProIdAdapter proIdAdapter;
    private TextView deptLabel;
    private TextView selectButton;
    EditText selectInput;


    Date minDate;
    Date maxDate;
    /**
     * The click listener and both date listeners use this formatter for parsing and formatting, so
     * every date text in the dialog is in the yyyy-MM-dd form.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private int dayOffset = 0;

    /**
     * Switches between project and department mode. It changes two labels, the spinner's item
     * label and the field the search matches against.
     */
    boolean showDeptName = false;

    private View.OnClickListener clickListener = new ApproveFilterClickListener(this);

    ArrayList<ProId> proIds;

    public ApproveFilterDialog(Context context, int dayOffset, ArrayList<ProId> proIds, SubmitCallback filterCallback) {
        this(context, dayOffset, false, proIds, filterCallback);
    }

    public ApproveFilterDialog(Context context, int dayOffset, boolean showDeptName, ArrayList<ProId> proIds, SubmitCallback filterCallback) {
        super(context);
        this.dayOffset = dayOffset;
        this.showDeptName = showDeptName;
        this.proIds = proIds;
        this.filterCallback = filterCallback;
    }

    /**
     * Splits the date into year, zero-based Calendar month and day of month to seed the picker.
     * The date listeners write the month back into Calendar.MONTH in the same form.
     */
    static void showDatePicker(ApproveFilterDialog dialog, Date date, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(dialog.getContext(), listener, year, month, day).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGravity(Gravity.TOP);
        setContentView(R.layout.dialog_approve_filter);

        findViewById(R.id.btnPositive).setOnClickListener(clickListener);
        findViewById(R.id.btnClose).setOnClickListener(clickListener);

        deptLabel = (TextView) findViewById(R.id.tvProDept);
        if (showDeptName){
            deptLabel.setText("部门名称");
        }

        proIdSpinner = (Spinner) findViewById(R.id.spiProId);
        // The adapter gets a copy, so the search listener can rebuild the adapter's contents from
        // proIds at any time.
        ArrayList<ProId> values = (ArrayList<ProId>) proIds.clone();
        proIdAdapter = new ProIdAdapter(values);
        proIdSpinner.setAdapter(proIdAdapter);

        statusSpinner = (Spinner) findViewById(R.id.spiTSStatus);
        statusSpinner.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.arrTSStatus, R.layout.item_spinner));
        // Preselects the second status entry, which the click listener submits as state "2".
        statusSpinner.setSelection(1);

        startDateView = (TextView) findViewById(R.id.tvStartDate);
        startDateView.setOnClickListener(clickListener);
        endDateView = (TextView) findViewById(R.id.tvEndDate);
        endDateView.setOnClickListener(clickListener);

        userNameInput = (EditText) findViewById(R.id.etUserName);
        selectButton = (TextView) findViewById(R.id.tvSelect);
        if (showDeptName) {
            selectButton.setText("筛选部门");
        }
        selectInput = (EditText) findViewById(R.id.etSelect);
        selectButton.setOnClickListener(new ApproveFilterSearchListener(this));

        Calendar calendar = Calendar.getInstance();
        try {
            // Parsing today's formatted string puts the calendar at midnight, so maxDate and
            // minDate compare cleanly with dates parsed from the text views. If parsing fails, the
            // calendar keeps the current time.
            calendar.setTime(dateFormat.parse(DateUtil.getToday()));
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        maxDate = calendar.getTime();
        endDateView.setText(dateFormat.format(maxDate));
        // For example, a dayOffset of 7 puts minDate, and the start field, seven days before
        // maxDate. An offset of 0 makes both the same day.
        calendar.add(Calendar.DATE, -dayOffset);
        minDate = calendar.getTime();
        startDateView.setText(dateFormat.format(minDate));
    }

    final class ProIdAdapter extends SpinnerBaseAdapter {
        public ProIdAdapter(ArrayList<ProId> items) {
            super(items);
        }

        @Override
        public final String getLabel(Object item) {
            ProId proId = (ProId) item;
            // The label follows showDeptName, matching the field that ApproveFilterSearchListener
            // filters on.
            return showDeptName ? proId.getDepName() : proId.getValueColumn();
        }
    }
}
