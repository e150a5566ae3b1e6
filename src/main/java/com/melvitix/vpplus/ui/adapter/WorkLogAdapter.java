/*
 * Lists work logs in a RecyclerView, followed by one extra trailing row, or shows a single empty
 * placeholder row when there are no logs. getItemCount always adds one row, and getItemViewType
 * picks which of three holders onCreateViewHolder inflates. onBindViewHolder fills only work log
 * rows, choosing colors, a status icon and visible sections from each log's status and type. Type
 * names come from the shared AppState.projects list when it has a match, and from a string array
 * resource otherwise. Each delete button gets a listener that reports the log at its bound
 * position to the public listener field, which the caller sets.
 */
package com.melvitix.vpplus.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.Projects;
import com.melvitix.vpplus.model.WorkLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class WorkLogAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set by the caller; when null, delete taps still go through the click counter but reach no
     * one.
     */
    public OnWorkLogClickListener listener;
    /**
     * Read by the delete click listener to turn a bound position back into a log, so it must stay
     * in step with what the RecyclerView has bound.
     */
    public ArrayList<WorkLog> workLogs;

    public WorkLogAdapter(Context context, ArrayList<WorkLog> data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.workLogs = data;
    }

    /**
     * Finds the display name for a type id. The first project in AppState.projects whose key
     * equals the id wins. If the list is null or has no match, the id is used as an index into the
     * arrTSType string array, so such ids must fall inside that array.
     */
    private String getTypeName(int typeId) {
        if (AppState.projects != null) {
            Iterator<Projects> projectsIterator = AppState.projects.iterator();
            while (projectsIterator.hasNext()) {
                Projects project = projectsIterator.next();
                if (project.getKeyColumn() == typeId) {
                    return project.getValueColumn();
                }
            }
        } else {
            return this.context.getResources().getStringArray(R.array.arrTSType)[typeId];
        }
        return this.context.getResources().getStringArray(R.array.arrTSType)[typeId];
    }

    /**
     * Returns the log at a position; it does not cover the trailing row at position
     * workLogs.size().
     */
    public final Object getItem(int position) {
        return this.workLogs.get(position);
    }

    @Override
    public final int getItemCount() {
        // One row more than there are logs: with 3 logs there are 4 rows, and with none there is
        // 1, the empty placeholder.
        return this.workLogs.size() + 1;
    }

    // 2: empty placeholder, 1: trailing indicator, 0: work log item
    @Override
    public final int getItemViewType(int position) {
        // Example with 3 logs: positions 0 to 2 give 0 and position 3 gives 1. With no logs, the
        // single position 0 gives 2.
        return this.workLogs.size() == 0 ? 2 : (position == this.workLogs.size() ? 1 : 0);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Black is kept when the status is none of 1 to 4.
        int textColor = Color.BLACK;
        BaseItemHolder baseItemHolder = (BaseItemHolder) holder;
        // Skips the trailing row and, when the list is empty, the placeholder at position 0. Both
        // sit at position workLogs.size() and hold no log.
        if (position != this.workLogs.size()) {
            WorkLogViewHolder workLogViewHolder = (WorkLogViewHolder) baseItemHolder;
            WorkLog workLog = workLogs.get(position);
            // Defaults are set first because holders are reused. A log whose status matches no
            // branch would otherwise keep the previous row's icon, delete button and reason line.
            workLogViewHolder.reasonLayout.setVisibility(View.GONE);
            workLogViewHolder.deleteButton.setVisibility(View.VISIBLE);
            workLogViewHolder.statusImage.setVisibility(View.GONE);
            if ("1".equals(workLog.getTSStatus())) {
                // 未上报：
                textColor = context.getResources().getColor(R.color.colorSaved);
                workLogViewHolder.reasonLayout.setVisibility(View.GONE);
                workLogViewHolder.deleteButton.setVisibility(View.VISIBLE);
                workLogViewHolder.statusImage.setVisibility(View.VISIBLE);
                workLogViewHolder.statusImage.setImageResource(R.drawable.status_save);
            } else if ("2".equals(workLog.getTSStatus())) {
                // 提交：
                workLogViewHolder.reasonLayout.setVisibility(View.GONE);
                workLogViewHolder.deleteButton.setVisibility(View.VISIBLE);
                workLogViewHolder.statusImage.setVisibility(View.VISIBLE);
                workLogViewHolder.statusImage.setImageResource(R.drawable.status_submit);
                textColor = context.getResources().getColor(R.color.colorSubmit);
            } else if ("3".equals(workLog.getTSStatus())) {
                // 审核通过：
                workLogViewHolder.reasonLayout.setVisibility(View.GONE);
                // INVISIBLE hides the button but keeps its space in the layout, unlike GONE.
                workLogViewHolder.deleteButton.setVisibility(View.INVISIBLE);
                workLogViewHolder.statusImage.setVisibility(View.VISIBLE);
                workLogViewHolder.statusImage.setImageResource(R.drawable.status_agree);
                textColor = context.getResources().getColor(R.color.colorAgreed);
            } else if ("4".equals(workLog.getTSStatus())) {
                // 审核不通过：
                workLogViewHolder.reasonLayout.setVisibility(View.VISIBLE);
                workLogViewHolder.deleteButton.setVisibility(View.VISIBLE);
                workLogViewHolder.statusImage.setVisibility(View.VISIBLE);
                workLogViewHolder.statusImage.setImageResource(R.drawable.status_refuse);
                textColor = context.getResources().getColor(R.color.colorRefuse);
            }
            String proName = workLog.getProName();
            // For type ids 5 and 6, the project name shown is replaced by the type name from
            // getTypeName.
            if (workLog.getTSTypeId() == 5 || workLog.getTSTypeId() == 6) {
                proName = getTypeName(workLog.getTSTypeId());
            }
            workLogViewHolder.proName.setText(proName);
            workLogViewHolder.workTime.setText(String.valueOf(workLog.getWorkTime()));
            workLogViewHolder.delayTime.setText(String.valueOf(workLog.getDelayTime()));
            workLogViewHolder.workTime.setTextColor(textColor);
            workLogViewHolder.delayTime.setTextColor(textColor);
            workLogViewHolder.reason.setText(workLog.getReason());
            workLogViewHolder.contextText.setText(workLog.getContext());
            // The WBS line is hidden when the name is null or empty; its text is still set below
            // either way.
            if (TextUtils.isEmpty(workLog.getWbsName())) {
                workLogViewHolder.wbsLayout.setVisibility(View.GONE);
            } else {
                workLogViewHolder.wbsLayout.setVisibility(View.VISIBLE);
            }
            workLogViewHolder.wbs.setText(workLog.getWbsName());
            // Non-travel rows hide the whole travel line, so the text is set only for travel rows.
            if (workLog.isTravel()) {
                workLogViewHolder.travel.setText("是");
                workLogViewHolder.travelLayout.setVisibility(View.VISIBLE);
            } else {
                workLogViewHolder.travelLayout.setVisibility(View.GONE);
            }
            workLogViewHolder.tsType.setText(getTypeName(workLog.getTSTypeId()));
            if (6 == workLog.getTSTypeId()) {
                workLogViewHolder.leaveTypeLayout.setVisibility(View.VISIBLE);
                workLogViewHolder.contextLayout.setVisibility(View.GONE);
                // The leave type id is parsed as an integer and used as an index into
                // arrLeaveType. It must therefore be a numeric string within that array's range; a
                // non-numeric value throws NumberFormatException here.
                workLogViewHolder.leaveType.setText(context.getResources().getStringArray(R.array.arrLeaveType)[Integer.parseInt(workLog.getLeaveTypeId())]);
            } else {
                workLogViewHolder.leaveTypeLayout.setVisibility(View.GONE);
                // For types other than 6, the content line shows only when there is content text.
                if (TextUtils.isEmpty(workLog.getContext())) {
                    workLogViewHolder.contextLayout.setVisibility(View.GONE);
                } else {
                    workLogViewHolder.contextLayout.setVisibility(View.VISIBLE);
                }
            }
            // A new listener is made on each bind and keeps this position, which the click later
            // uses to look up the log in workLogs.
            workLogViewHolder.deleteButton.setOnClickListener(new WorkLogClickListener(this, position));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 inflates the indicator row, 0 a work log row, and any other value, which
        // getItemViewType gives only as 2, the empty placeholder.
        return (RecyclerView.ViewHolder) (viewType == 1 ? new IndicatorViewHolder(this.inflater.inflate(R.layout.item_indicator, parent, false)) : (viewType == 0 ? new WorkLogViewHolder(this.inflater.inflate(R.layout.item_work, parent, false)) : new EmptyViewHolder(this.inflater.inflate(R.layout.layout_empty, parent, false))));
    }

    /**
     * Called with the log whose delete button was tapped, once the click has passed through the
     * click counter.
     */
    public interface OnWorkLogClickListener {
        void onItemClick(WorkLog workLog);
    }

    public static final class EmptyViewHolder extends BaseItemHolder {
        public EmptyViewHolder(View view) {
            super(view);
        }
    }

    public static final class IndicatorViewHolder extends BaseItemHolder {
        public IndicatorViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds the views of one work log row, looked up once when the row is created so that binding
     * does not search the layout again.
     */
    public static final class WorkLogViewHolder extends BaseItemHolder {
        TextView delayTime;
        ImageView deleteButton;
        TextView leaveType;
        LinearLayout leaveTypeLayout;
        TextView proName;
        TextView reason;
        LinearLayout reasonLayout;
        TextView tsType;
        ImageView statusImage;
        TextView travel;
        LinearLayout travelLayout;
        TextView contextText;
        LinearLayout contextLayout;
        TextView wbs;
        LinearLayout wbsLayout;
        TextView workTime;

        public WorkLogViewHolder(View view) {
            super(view);
            this.proName = (TextView) view.findViewById(R.id.tvProName);
            this.workTime = (TextView) view.findViewById(R.id.tvWorkTime);
            this.delayTime = (TextView) view.findViewById(R.id.tvDelayTime);
            this.tsType = (TextView) view.findViewById(R.id.tvTSType);
            this.travel = (TextView) view.findViewById(R.id.tvIsTravel);
            this.wbs = (TextView) view.findViewById(R.id.tvWbs);
            this.contextText = (TextView) view.findViewById(R.id.tvContext);
            this.leaveType = (TextView) view.findViewById(R.id.tvLeaveType);
            this.reason = (TextView) view.findViewById(R.id.tvReason);
            this.travelLayout = (LinearLayout) view.findViewById(R.id.linIsTravel);
            this.wbsLayout = (LinearLayout) view.findViewById(R.id.linWbs);
            this.contextLayout = (LinearLayout) view.findViewById(R.id.linContext);
            this.leaveTypeLayout = (LinearLayout) view.findViewById(R.id.linLeaveType);
            this.reasonLayout = (LinearLayout) view.findViewById(R.id.linReason);
            this.deleteButton = (ImageView) view.findViewById(R.id.btnDelete);
            this.statusImage = (ImageView) view.findViewById(R.id.imgStatus);
        }
    }

    /**
     * Common base so that onBindViewHolder can cast any holder before checking whether the row
     * holds a log.
     */
    public static class BaseItemHolder extends RecyclerView.ViewHolder {
        public BaseItemHolder(View itemView) {
            super(itemView);
        }
    }
}
