/*
 * Collects one work-log entry for a single day, checks it against per-day hour limits and role
 * rules, and on success appends it to AppState.draftWorkLogs before calling the submit callback.
 * The constructor turns the hours already logged into remaining allowances. onCreate wires the
 * views, and each project spinner selection flows through ProjectSelectedListener into
 * onProjectSelected, which shows or hides the input rows. handleButtonClick reads only the rows
 * that are visible, so the visibility set by onProjectSelected decides which values are checked
 * and saved. Button clicks reach handleButtonClick through onClick, which wraps them in an
 * AddWorkLogClickClosure handed to ClickCounter.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ProId;
import com.melvitix.vpplus.model.Projects;
import com.melvitix.vpplus.model.Wbs;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.ui.adapter.SpinnerBaseAdapter;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.util.DateRules;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.views.IOSSwitch;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * 工时填报新增弹出的对话框
 */
public class AddWorkLogDialog extends GravityDialog implements View.OnClickListener {
    /**
     * Parses the day string given to the constructor, so that string must match yyyy-MM-dd. Every
     * date comparison here and in ProIdSelectedListener goes through this format.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Formats the header as the weekday abbreviation followed by month.day, with no leading zeros.
     */
    private final SimpleDateFormat weekFormat = new SimpleDateFormat("EEE M.d", Locale.CHINA);
    /**
     * Field initializers run before the constructor body, so both limits already hold 8 and 11
     * when the remaining hours are derived there.
     */
    private int workHourLimit = 8;  //当前日期限制总工时
    private int dayHourLimit = 11;  //当前日期限制加班工时
    private int remainingWorkTime = 0;  //剩余总工时
    private int remainingDelayTime = 0;  //剩余加班工时
    boolean isLeave = false; //是否为请假
    /**
     * Starts empty and is overwritten only when limitInfo supplies a salesTrip object, so a value
     * read on an earlier selection can carry over to later ones.
     */
    String salesTripCode = ""; //出差编码
    boolean isRestDay = false; //是否是非工作日
    /**
     * Kept as text and parsed again at each date check, never stored as a Date.
     */
    String date;

    EditText workTimeInput;  //工时输入框
    EditText delayTimeInput; //申请加班工时
    private EditText contextInput; //工时内容输入框
    private IOSSwitch travelSwitch; //出差开关

    Spinner projectSpinner; //下拉项目
    Spinner proIdSpinner; //下拉项目ID
    private Spinner leaveTypeSpinner; //请假类型
    Spinner wbsSpinner; //WbsId 列表

    LinearLayout workTimeLayout; //工时布局
    LinearLayout delayTimeLayout; //申请加班工时
    LinearLayout proIdLayout; //项目ID布局
    LinearLayout leaveTypeLayout; //请假类型布局
    LinearLayout travelLayout; //出差布局
    LinearLayout contextLayout; //工情布局
    LinearLayout wbsLayout; //WbsId布局

    /**
     * Used by the two focus listeners to raise the soft keyboard.
     */
    InputMethodManager inputMethodManager;

    public AddWorkLogDialog(Context context, String date, int workTime, int delayTime, SubmitCallback callback) {
        super(context);
        filterCallback = callback;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.date = date;
        //判断是否为非工作日
        isRestDay = DateRules.isRestDay(date);
        // Remaining hours are the limit minus the hours already logged. For example, workTime 6
        // leaves 8 - 6 = 2 and delayTime 4 leaves 11 - 4 = 7. If the logged hours exceed the limit
        // the remainder is negative, and then even an entry of 0 hours fails the check in
        // handleButtonClick.
        remainingWorkTime = workHourLimit - workTime;
        remainingDelayTime = dayHourLimit - delayTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGravity(Gravity.TOP);
        getWindow().setContentView(R.layout.dialog_addworkinfo);

        //点击"X"按钮,注销本对话框
        findViewById(R.id.btnClose).setOnClickListener(this);
        findViewById(R.id.btnPositive).setOnClickListener(this);
        //显示所选日期
        TextView tvDate = (TextView) findViewById(R.id.tvDate);
        try {
            // If the date does not parse, tvDate keeps its layout text and the rest of onCreate
            // still runs.
            tvDate.setText(weekFormat.format(dateFormat.parse(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        //工时输入框
        workTimeInput = (EditText) findViewById(R.id.etWorkTime);
        //加班输入框
        delayTimeInput = (EditText) findViewById(R.id.etDelayTime);
        // The hints these listeners restore (8 and 0) match the values handleButtonClick uses when
        // a visible field is left empty.
        workTimeInput.setOnFocusChangeListener(new WorkTimeFocusListener(this));
        delayTimeInput.setOnFocusChangeListener(new DelayTimeFocusListener(this));
        workTimeLayout = (LinearLayout) findViewById(R.id.lin_worktime);
        delayTimeLayout = (LinearLayout) findViewById(R.id.linDelayTime);
        leaveTypeLayout = (LinearLayout) findViewById(R.id.linLeaveType);
        proIdLayout = (LinearLayout) findViewById(R.id.linProId);
        travelLayout = (LinearLayout) findViewById(R.id.linTravel);
        travelSwitch = (IOSSwitch) findViewById(R.id.cbIsTravel);
        contextLayout = (LinearLayout) findViewById(R.id.linContext);
        contextInput = (EditText) findViewById(R.id.etContext);
        proIdSpinner = (Spinner) findViewById(R.id.spiProId);
        projectSpinner = (Spinner) findViewById(R.id.spiTSType);
        leaveTypeSpinner = (Spinner) findViewById(R.id.spiLeaveType);
        wbsLayout = (LinearLayout) findViewById(R.id.linWbsId);
        wbsSpinner = (Spinner) findViewById(R.id.spiWbsId);
        leaveTypeSpinner.setAdapter(ArrayAdapter.createFromResource(getContext(), R.array.arrLeaveType, R.layout.item_spinner));
        // Once laid out, the spinner reports its first selection, which runs onProjectSelected and
        // sets the row visibility; until then each row keeps its XML state.
        projectSpinner.setAdapter(new ProjectSpinnerAdapter(AppState.projects));
        // Starts with an empty list; onProjectSelected replaces this adapter with the chosen
        // project's ID list.
        ProIdSpinnerAdapter proIdAdapter = new ProIdSpinnerAdapter(new ArrayList<ProId>());
        proIdSpinner.setAdapter(proIdAdapter);
        projectSpinner.setOnItemSelectedListener(new ProjectSelectedListener(this));
        proIdSpinner.setOnItemSelectedListener(new ProIdSelectedListener(this));
    }

    /**
     * 项目类型下拉框的adapter
     */
    private static final class ProjectSpinnerAdapter extends SpinnerBaseAdapter {
        public ProjectSpinnerAdapter(ArrayList<Projects> projectsList) {
            super(projectsList);
        }

        @Override
        public final String getLabel(Object item) {
            return ((Projects) item).getValueColumn();
        }
    }

    /**
     * 项目ID下拉框的adapter
     */
    private static final class ProIdSpinnerAdapter extends SpinnerBaseAdapter {

        public ProIdSpinnerAdapter(ArrayList<ProId> objects) {
            super(objects);
        }

        @Override
        public final String getLabel(Object item) {
            return ((ProId) item).getValueColumn();
        }
    }

    /**
     * WBS下拉框的adapter
     */
    final static class WbsSpinnerAdapter extends SpinnerBaseAdapter {

        public WbsSpinnerAdapter(ArrayList<Wbs> objects) {
            super(objects);
        }

        @Override
        public final String getLabel(Object item) {
            return ((Wbs) item).getWbsName();
        }
    }

    /**
     * Describes onClick for the join point built on each click.
     */
    private static final JoinPoint.StaticPart ON_CLICK_STATIC_PART;

    static {
        Factory factory = new Factory("AddWorkLogDialog.java", AddWorkLogDialog.class);
        ON_CLICK_STATIC_PART = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick",
                "com.melvitix.vpplus.ui.dialog.AddWorkLogDialog", "android.view.View", "v", "", "void"), 320);
    }

    @Override
    public void onClick(final View v) {
        // The closure state holds the dialog, the view and the join point in that order, and
        // AddWorkLogClickClosure.run reads indexes 0 and 1. The two orders must stay in step, and
        // the real handling is in handleButtonClick, not here.
        ClickCounter.getInstance().countViewClick(new AddWorkLogClickClosure(
                new Object[]{this, v, Factory.makeJP(ON_CLICK_STATIC_PART, this, this, v)})
                .linkClosureAndJoinPoint(69648));
    }

    /**
     * 处理关闭和确认按钮的点击
     */
    static final void handleButtonClick(AddWorkLogDialog dialog, View v) {
        // Only the two buttons registered in onCreate call this; any other id falls through the
        // switch with no effect.
        switch (v.getId()) {
            case R.id.btnClose:
                dialog.dismiss();
                break;
            case R.id.btnPositive:
                // On a rest day, a user whose roles include "06" cannot submit at all, and this
                // check runs before every other validation.
                if (dialog.isRestDay && hasApproverRole()) {
                    ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_restday_work));
                    return;
                }
                // With no project selected, for example when AppState.projects is empty, the
                // submit stops here.
                Projects projects = (Projects) dialog.projectSpinner.getSelectedItem();
                if (projects == null) {
                    ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_select_tstype));
                    return;
                }
                // A hidden row adds 0 hours.
                int workTime = 0; //工作时间
                int delayTime = 0; //加班时间
                if (dialog.workTimeLayout.getVisibility() == View.VISIBLE) {
                    if (TextUtils.isEmpty(dialog.workTimeInput.getText().toString())) {
                        workTime = 8;//如果工时填写框为空，则工时为8小时
                    } else {
                        // The text must parse as an int, otherwise parseInt throws
                        // NumberFormatException.
                        workTime = Integer.parseInt(dialog.workTimeInput.getText().toString());
                    }
                }
                // An overtime field that is hidden or empty counts as 0 hours.
                if (dialog.delayTimeLayout.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(dialog.delayTimeInput.getText().toString())) {
                    delayTime = Integer.parseInt(dialog.delayTimeInput.getText().toString());
                }
                // Example: with remainingWorkTime 2 and an empty field, workTime becomes 8, which
                // exceeds 2 and is rejected.
                if (workTime > dialog.remainingWorkTime) {
                    ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_work_over));
                    return;
                }
                if (delayTime > dialog.remainingDelayTime) {
                    ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_delay_over));
                    return;
                }
                // The next three checks look only at visible rows: a lone visible row must not be
                // 0, and when both rows show, at least one must be non-zero. On a rest day the
                // work row is hidden, so the overtime value, preset to 8, must stay non-zero.
                if (dialog.workTimeLayout.getVisibility() != View.VISIBLE && dialog.delayTimeLayout.getVisibility() == View.VISIBLE && delayTime == 0) {
                    ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_delay_zero));
                    return;
                }
                if (dialog.delayTimeLayout.getVisibility() != View.VISIBLE && dialog.workTimeLayout.getVisibility() == View.VISIBLE && workTime == 0) {
                    ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_work_zero));
                    return;
                }
                /*
                 * 工时与加班都为0时提示
                 */
                if (dialog.delayTimeLayout.getVisibility() == View.VISIBLE && dialog.workTimeLayout.getVisibility() == View.VISIBLE && workTime == 0 && delayTime == 0) {
                    ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_work_delay_zero));
                    return;
                }
                int leaveTypePosition = dialog.leaveTypeSpinner.getSelectedItemPosition();
                // A leave entry is refused on a rest day and needs a leave type other than
                // position 0, the first entry of arrLeaveType.
                if (dialog.isLeave) {
                    if (dialog.isRestDay) {
                        ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_restday_leave));
                        return;
                    }
                    if (leaveTypePosition == 0) {
                        ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_select_leaveType));
                        return;
                    }
                }
                // The entry is kept only if every later check passes; any return below discards it
                // without touching the drafts.
                WorkLog workLog = new WorkLog();
                //设置基本属性的值
                workLog.setWorkTime(workTime);
                workLog.setDelayTime(delayTime);
                // Travel is true only when the travel row is shown and its switch is on; while the
                // row is hidden, the switch state is ignored.
                workLog.setIsTravel(dialog.travelLayout.getVisibility() == View.VISIBLE && dialog.travelSwitch.checked);
                workLog.setTSTypeId(projects.getKeyColumn());
                // A leave entry carries no project ID or WBS. For other types these are read only
                // when the project-ID row is shown, which onProjectSelected hides for key 5.
                if (!dialog.isLeave) {
                    if (dialog.proIdLayout.getVisibility() == View.VISIBLE) {
                        ProId proId = (ProId) dialog.proIdSpinner.getSelectedItem();
                        if (proId == null) {
                            ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_select_proId));
                            return;
                        }
                        workLog.setProId(proId.getKeyColumn());
                        workLog.setProName(proId.getValueColumn());
                        // ProIdSelectedListener filled the WBS spinner only with entries whose
                        // period covers the day, so an empty spinner ends the submit here.
                        if (isWbsRequired(proId)) {
                            Wbs wbs = (Wbs) dialog.wbsSpinner.getSelectedItem();
                            if (wbs == null) {
                                ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_select_wbs));
                                return;
                            }
                            workLog.setWbsId(wbs.getWbsProId());
                            workLog.setWbsName(wbs.getWbsName());
                            workLog.setWbsSeqNo(wbs.getSeqNo());
                        }
                        try {
                            // The day, parsed to midnight in the default time zone, must not fall
                            // before the project start given in milliseconds. If parsing fails,
                            // this check is skipped.
                            Date selectedDate = dialog.dateFormat.parse(dialog.date);
                            Date proStartTime = new Date(proId.getStart());
                            if (selectedDate.compareTo(proStartTime) < 0) {
                                ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_worktime_before_prostart));
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Content is required only where its row shows; leave hides it.
                if (dialog.contextLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(dialog.contextInput.getText().toString())) {
                    ToastUtils2.showToast(dialog.getContext(), dialog.getContext().getString(R.string.toast_select_text));
                    return;
                }
                // The ternary mixes int and String, so String.valueOf turns a leave position into
                // text (position 2 becomes "2"); a non-leave entry stores an empty string.
                workLog.setLeaveTypeId(String.valueOf(dialog.isLeave ? leaveTypePosition : ""));
                // Content is hidden for leave, and hidden content is saved as an empty string.
                workLog.setContext(dialog.contextLayout.getVisibility() == View.VISIBLE ? dialog.contextInput.getText().toString() : "");

                try {
                    // If parsing fails, startTime stays unset, but the entry is still saved with
                    // its string date.
                    workLog.setStartTime(dialog.dateFormat.parse(dialog.date).getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                workLog.setStart(dialog.date);
                // Without a callback the entry is not added to the drafts, yet the dialog still
                // closes; the callback always receives a null bundle.
                if (dialog.filterCallback != null) {
                    AppState.draftWorkLogs.add(workLog); //添加草稿
                    dialog.filterCallback.onSubmit(null);
                }
                dialog.dismiss();
                break;
        }
    }

    /**
     * 根据所选项目类型刷新项目ID列表和各输入项的显示
     */
    static void onProjectSelected(AddWorkLogDialog dialog, Projects projects) {
        boolean withoutProId = false; //是否为不需选择项目ID的类型
        // A null project skips the list and row updates, so isLeave and the project rows keep
        // their earlier state, while the overtime, travel and rest-day rules below still run.
        if (projects != null) {
            //改变项目ID的item的列表
            ArrayList<ProId> proIdlist = projects.getProId();
            // A project without an ID list gets an empty adapter, so the spinner simply shows
            // nothing.
            if (proIdlist == null) {
                proIdlist = new ArrayList<ProId>();
            }
            ProIdSpinnerAdapter adapter = new ProIdSpinnerAdapter(proIdlist);
            dialog.proIdSpinner.setAdapter(adapter);
            // Key 6 marks a leave entry and key 5 a type that needs no project ID; both hide the
            // project-ID and WBS rows.
            dialog.isLeave = projects.getKeyColumn() == 6;
            if (projects.getKeyColumn() == 5) {
                withoutProId = true;
            }
            /*
             * 根据项目类型显示隐藏不同的输入项
             */
            if (dialog.isLeave) {
                dialog.contextLayout.setVisibility(View.GONE);
                dialog.leaveTypeLayout.setVisibility(View.VISIBLE);
            } else {
                dialog.contextLayout.setVisibility(View.VISIBLE);
                dialog.leaveTypeLayout.setVisibility(View.GONE);
            }
            if (withoutProId || dialog.isLeave) {
                dialog.proIdLayout.setVisibility(View.GONE);
                dialog.wbsLayout.setVisibility(View.GONE);
            } else {
                // When the project-ID row shows, the WBS row is left alone here and is driven by
                // ProIdSelectedListener.
                dialog.proIdLayout.setVisibility(View.VISIBLE);
            }
            if (!withoutProId && !dialog.isLeave) {
                // Warns when a type that needs a project ID offers none, so no entry of that type
                // can pass submit.
                if (proIdlist.size() == 0) {
                    ToastUtils2.showToast(dialog.getContext(),
                            dialog.getContext().getString(R.string.toast_no_projects));
                }
            }
        }
        // Overtime is hidden for leave entries and for users with role code "06".
        if (dialog.isLeave || hasApproverRole()) {
            dialog.delayTimeLayout.setVisibility(View.GONE);
        } else {
            dialog.delayTimeLayout.setVisibility(View.VISIBLE); //是否显示加班
        }
        // For role "06", user status 2 or a leave entry, the travel row shows only when the
        // salesTrip value equals "0011". optString returns an empty string when the key is
        // missing, which hides the row. Every other user sees the travel row.
        if (hasApproverRole() ||
                (AppState.limitInfo.getUserStatus() == 2) || dialog.isLeave) {
            JSONObject object = AppState.limitInfo.getSalesTrip();
            if (object != null) {
                dialog.salesTripCode = object.optString("salesTrip");
            }
            if (!dialog.salesTripCode.equals("0011")) {
                dialog.travelLayout.setVisibility(View.GONE);
            } else {
                dialog.travelLayout.setVisibility(View.VISIBLE); //是否显示出差
            }
        } else {
            dialog.travelLayout.setVisibility(View.VISIBLE); //是否显示出差
        }
        // 非工作日不能填工时
        if (dialog.isRestDay) {
            dialog.workTimeLayout.setVisibility(View.GONE);
            // This runs on every project selection, so each change of project resets the overtime
            // text to 8 and discards a typed value.
            dialog.delayTimeInput.setText("8");
        }
    }

    /**
     * Returns true as soon as any of the user's role codes equals "06"; an empty role array gives
     * false.
     */
    static boolean hasApproverRole() {
        boolean approverRole = false;
        String[] userRoles = AppState.limitInfo.getUserRole();
        for (String userRole : userRoles) {
            if ("06".equals(userRole)) {
                approverRole = true;
                break;
            }
        }
        return approverRole;
    }

    /**
     * With WBS open in limitInfo, an ID with isTimeMaterial or isWbs set needs a WBS; otherwise
     * only isWbs counts. The same rule decides both whether the WBS row shows and whether submit
     * demands a WBS.
     */
    public static boolean isWbsRequired(ProId proId) {
        if (AppState.limitInfo.isWBSOpen()) {
            return proId.isTimeMaterial() || proId.isWbs();
        }
        return proId.isWbs();
    }

}
