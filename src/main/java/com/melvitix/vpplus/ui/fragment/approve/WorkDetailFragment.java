/*
 * Shows one work log passed as a Parcelable argument under the key "WorkLog". newInstance stores
 * the log, and onViewCreated reads it back and fills the fields. Status and leave-type codes are
 * turned into display text, and rows are shown or hidden by the type id. Nothing is shown if the
 * arguments or the log are missing.
 */
package com.melvitix.vpplus.ui.fragment.approve;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.ProjectTypeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class WorkDetailFragment extends BaseFragment {

    /**
     * Month and day have no zero padding; the instance is shared by every fragment of this class.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);

    public static WorkDetailFragment newInstance(WorkLog workLog) {
        final WorkDetailFragment f = new WorkDetailFragment();
        Bundle args = new Bundle();
        // The key must match the one read in onViewCreated.
        args.putParcelable("WorkLog", workLog);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_work_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final LinearLayout linWbs = (LinearLayout) view.findViewById(R.id.linWbs);
        final TextView tvWbsName = (TextView) view.findViewById(R.id.tvWbsName);
        final LinearLayout linProName = (LinearLayout) view.findViewById(R.id.linProName);
        final TextView tvProName = (TextView) view.findViewById(R.id.tvProName);
        final TextView tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        final TextView tvStartTime = (TextView) view.findViewById(R.id.tvStartTime);
        final TextView tvIsTravel = (TextView) view.findViewById(R.id.tvIsTravel);
        final TextView tvWorkTime = (TextView) view.findViewById(R.id.tvWorkTime);
        final TextView tvDelayTime = (TextView) view.findViewById(R.id.tvDelayTime);
        final TextView tvStatus = (TextView) view.findViewById(R.id.tvTSStatus);
        final TextView tvTSType = (TextView) view.findViewById(R.id.tvTSType);
        final LinearLayout linContext = (LinearLayout) view.findViewById(R.id.linContext);
        final TextView tvContext = (TextView) view.findViewById(R.id.tvContext);
        final LinearLayout linLeaveType = (LinearLayout) view.findViewById(R.id.linLeaveType);
        final TextView tvLeaveType = (TextView) view.findViewById(R.id.tvLeaveType);

        Bundle bundle = getArguments();
        if (bundle != null) {
            WorkLog workLog = bundle.getParcelable("WorkLog");
            if (workLog != null) {
                String title;
                // The sequence number becomes both the title and the user field when the user name
                // is null or empty.
                if (TextUtils.isEmpty(workLog.getUserName())) {
                    title = workLog.getSeqNo();
                } else {
                    title = workLog.getUserName();
                }
                setTitle(title);
                tvUserName.setText(title);
                tvProName.setText(workLog.getProName());
                // getStartTime is passed to Date(long), so it is treated as epoch milliseconds.
                tvStartTime.setText(dateFormat.format(new Date(workLog.getStartTime())));
                tvIsTravel.setText(workLog.isTravel() ? "是" : "否");
                tvWorkTime.setText(String.valueOf(workLog.getWorkTime()));
                tvDelayTime.setText(String.valueOf(workLog.getDelayTime()));

                // Codes 1 to 4 map to saved, submitted, approved and rejected; any other value,
                // including null, leaves the status blank.
                String statusText = "";
                if ("1".equals(workLog.getTSStatus())) {
                    statusText = "已保存";
                } else if ("2".equals(workLog.getTSStatus())) {
                    statusText = "已提交";
                } else if ("3".equals(workLog.getTSStatus())) {
                    statusText = "已审批";
                } else if ("4".equals(workLog.getTSStatus())) {
                    statusText = "已拒绝";
                }
                tvStatus.setText(statusText);

                // ProjectTypeUtils turns the numeric type id into its display name.
                tvTSType.setText(ProjectTypeUtils.getProjectTypeName(getContext(), workLog.getTSTypeId()));

                tvContext.setText(workLog.getContext());

                String wbsName = workLog.getWbsName();
                // The WBS row is made visible only for a non-empty name; otherwise its layout
                // visibility stays as it is.
                if (!TextUtils.isEmpty(wbsName)) {
                    linWbs.setVisibility(View.VISIBLE);
                    tvWbsName.setText(wbsName);
                }

                // Types 5 and 6 hide the project row; type 6 also swaps the content row for the
                // leave-type row.
                if (workLog.getTSTypeId() == 6 || workLog.getTSTypeId() == 5) {
                    linProName.setVisibility(View.GONE);
                }

                if (workLog.getTSTypeId() == 6) {
                    linContext.setVisibility(View.GONE);
                    linLeaveType.setVisibility(View.VISIBLE);

                    Context context = getContext();
                    // The leave type id is parsed and used as an index into arrLeaveType. A
                    // non-numeric id throws NumberFormatException, and an id past the array's end
                    // throws ArrayIndexOutOfBoundsException.
                    int leaveType = Integer.parseInt(workLog.getLeaveTypeId());
                    tvLeaveType.setText(context.getResources().getStringArray(R.array.arrLeaveType)[leaveType]);
                }

            }
        }

    }

}
