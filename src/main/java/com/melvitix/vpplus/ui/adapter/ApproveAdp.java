/*
 * Backs an expandable approval list in which groups are ApproveList entries and children are their
 * WorkLog records, each with a checkbox. All check state lives in checkStates. The checkbox
 * listeners write it through setChildrenChecked or directly and call notifyDataSetChanged, and the
 * rebinding views read it back through isChildChecked and getCheckState. With editable set,
 * lockIfNotOwner marks groups the current user may not approve, and locked groups render without
 * checkboxes.
 */
package com.melvitix.vpplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.ApproveList;
import com.melvitix.vpplus.model.WorkLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public final class ApproveAdp extends BaseExpandableListAdapter {

    /**
     * Shared by every child row; formats a start time given in epoch milliseconds as
     * year.month.day with unpadded month and day.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);
    private LayoutInflater inflater;
    public ArrayList<ApproveList> approveList;
    public OnDetailClickListener detailClickListener;
    /**
     * Maps group position to child position to checked flag; a missing group map or child key
     * reads as unchecked. The constructor and setChildrenChecked give groups without children five
     * placeholder keys.
     */
    public HashMap<Integer, HashMap<Integer, Boolean>> checkStates;
    /**
     * Maps each locked group position to itself; isLocked tests presence only, with -1 as the
     * absent default.
     */
    public SparseIntArray lockedPositions;
    public boolean editable;

    /**
     * 标记当前角色不能审批的记录
     */
    public void lockIfNotOwner(int position) {
        // Only acts in editable mode. A group stays unlocked when AppState.searchKeyword equals
        // the entry's getProManager or getPrincipal; otherwise its position is locked. Nothing in
        // this adapter removes a lock.
        if (editable) {
            if (!AppState.searchKeyword.equals(approveList.get(position).getProManager())
                    && !AppState.searchKeyword.equals(approveList.get(position).getPrincipal())) {
                lockedPositions.put(position, position);
            }
        }
    }

    /**
     * Replaces a group and reconciles its check map with the new child count, reading the old
     * check state before trimming. For example, old keys 0–4 all true with 3 new children removes
     * keys 3 and 4 and leaves 0–2 true. Old keys 0–2 all true with 5 new children marks 0–4 true.
     * A partly checked or unchecked group gets no keys for added children, so those read as
     * unchecked.
     */
    public void updateItem(int groupPosition, ApproveList newCache) {
        approveList.set(groupPosition, newCache);
        lockIfNotOwner(groupPosition);
        HashMap<Integer, Boolean> children = checkStates.get(groupPosition);
        if (children == null) {
            children = new HashMap<>();
        }
        int childCount = getChildrenCount(groupPosition);
        int state = getCheckState(groupPosition);
        if (childCount == 0) childCount = 5;
        int size = children.size();
        for (int i = childCount; i < size; i++) {
            children.remove(i);
        }
        if (state == 2) {
            for (int i = 0; i < childCount; i++) {
                children.put(i, true);
            }
        }
        this.checkStates.put(groupPosition, children);
        this.notifyDataSetChanged();
    }

    /**
     * Seeds each group with all-false entries, one per WorkLog, or five when the list is null or
     * empty. The list is kept by reference, so groups appended later have no map and read as
     * unchecked until a check or updateItem creates one.
     */
    public ApproveAdp(Context context, ArrayList<ApproveList> approveList) {
        checkStates = new HashMap<>();
        lockedPositions = new SparseIntArray();
        editable = false;
        this.inflater = LayoutInflater.from(context);
        this.approveList = approveList;
        for (int i = 0; i < approveList.size(); i++) {
            HashMap<Integer, Boolean> children = new HashMap<>();
            ArrayList<WorkLog> childList = approveList.get(i).getApprovalList();
            if (childList == null) {
                childList = new ArrayList<>();
            }
            for (int m = 0; m < (childList.size() == 0 ? 5 : childList.size()); m++) {
                children.put(m, false);
            }
            checkStates.put(i, children);
        }
    }

    /**
     * Sets every child flag of the group, up to the child count or the five placeholders, then
     * rebinds. getGroupView sets a partly checked group's box to unchecked programmatically, and
     * that change reaches here through ApproveAdp$1 unforced; skipping that case keeps the mixed
     * child state. A real tap toggles the box first and then runs ApproveAdp$2, whose forced call
     * applies the change.
     */
    public void setChildrenChecked(int groupPosition, boolean isChecked, boolean force) {
        int checkState = getCheckState(groupPosition);
        //a partly checked group only changes when forced
        if (checkState != 1 || force) {
            HashMap<Integer, Boolean> children = checkStates.get(groupPosition);
            if (children == null) children = new HashMap<>();
            int childCount = getChildrenCount(groupPosition);
            if (childCount == 0) childCount = 5;
            for (int i = 0; i < childCount; i++) {
                children.put(i, isChecked);
            }
            checkStates.put(groupPosition, children);
            this.notifyDataSetChanged();
        }
    }

    public boolean isChildChecked(int groupPosition, int childPosition) {
        return checkStates.get(groupPosition) != null && checkStates.get(groupPosition).get(childPosition)
                != null && checkStates.get(groupPosition).get(childPosition);
    }

    public boolean isLocked(int groupPosition) {
        return lockedPositions.get(groupPosition, -1) != -1;
    }

    /**
     * @param groupPosition ;if there are no children, regard as unchecked
     * @return 0=unchecked 1=partlychecked 2=checked
     */
    public int getCheckState(int groupPosition) {
        HashMap<Integer, Boolean> children = checkStates.get(groupPosition);
        if (children == null || children.size() == 0) return 0;
        // A mix of true and false gives 1, all true gives 2, and all false gives 0; for example
        // {0:true,1:false} is 1 and {0:true,1:true} is 2. Placeholder keys count like real
        // children.
        return (children.containsValue(false) && children.containsValue(true)) ? 1 : (!children.containsValue(false) ? 2 : 0);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return approveList.get(groupPosition).getApprovalList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // Inflates item_child only when no recycled view is given, and keeps its ChildHolder in
        // the view tag for later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_child, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        WorkLog bean = approveList.get(groupPosition).getApprovalList().get(childPosition);
        if ("1".equals(bean.getTSStatus())) {
            holder.imgStatus.setVisibility(View.GONE);
        } else if ("2".equals(bean.getTSStatus())) {
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.imgStatus.setImageResource(R.drawable.status_submit);
        } else if ("3".equals(bean.getTSStatus())) {
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.imgStatus.setImageResource(R.drawable.status_agree);
        } else if ("4".equals(bean.getTSStatus())) {
            holder.imgStatus.setVisibility(View.VISIBLE);
            holder.imgStatus.setImageResource(R.drawable.status_refuse);
        }
        holder.tvWorkTime.setText(String.valueOf(bean.getWorkTime()));
        holder.tvDelayTime.setText(String.valueOf(bean.getDelayTime()));
        holder.tvIsTravel.setText(bean.isTravel() ? "是" : "否");
        holder.tvStartTime.setText(dateFormat.format(new Date(bean.getStartTime())));
        String userName = bean.getUserName();
        holder.tvName.setText(TextUtils.isEmpty(userName) ? bean.getSeqNo() : userName);

        // Children of a locked group get an invisible checkbox, which still takes its space, and
        // no row click, so they can't be checked from the row.
        if (isLocked(groupPosition)) {
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The listener is attached before setChecked, so binding a recycled box whose state
            // differs fires ApproveAdp$3, which stores the same value back and requests another
            // rebind.
            holder.checkBox.setOnCheckedChangeListener(new ApproveAdp$3(this, groupPosition, childPosition));
            //prevent the check state from interference when holder is reused
            holder.checkBox.setChecked(isChildChecked(groupPosition, childPosition));
            holder.itemView.setOnClickListener(new ApproveAdp$4(this, holder));
        }
        // The detail button is wired for locked groups too.
        holder.btnDetail.setOnClickListener(new ApproveAdp$5(this, groupPosition, childPosition));
        if (isLastChild) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null WorkLog list counts as zero; the check-state code substitutes five placeholders
        // for zero.
        return approveList.get(groupPosition).getApprovalList() == null ? 0 :
                approveList.get(groupPosition).getApprovalList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return approveList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return approveList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_parent, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        ApproveList bean = approveList.get(groupPosition);
        if (isLocked(groupPosition)) {
            holder.checkBox.setVisibility(View.INVISIBLE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Listeners are replaced on every bind so they carry this groupPosition, not the one
            // the recycled view last showed.
            holder.checkBox.setOnCheckedChangeListener(new ApproveAdp$1(this, groupPosition));
            //only fires when user clicks
            holder.checkBox.setOnClickListener(new ApproveAdp$2(this, groupPosition, holder));
            //partly checked shows as unchecked
            holder.checkBox.setChecked(getCheckState(groupPosition) == 2 ? true : false);
        }
        String proName = bean.getProName();
        holder.tvProName.setText(TextUtils.isEmpty(proName) ? bean.getDepName() : proName);
        if (isExpanded) {
            holder.indicator.setBackgroundResource(R.drawable.ic_expand_less_24dp);
        } else {
            holder.indicator.setBackgroundResource(R.drawable.ic_expand_more_24dp1);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they identify rows only while approveList keeps its order.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    final class GroupHolder {

        TextView tvProName;
        CheckBox checkBox;
        ImageView indicator;
        View itemView;

        GroupHolder(View view) {
            itemView = view;
            checkBox = (CheckBox) view.findViewById(R.id.groupCheck);
            tvProName = (TextView) view.findViewById(R.id.tvProName);
            indicator = (ImageView) view.findViewById(R.id.groupIndicator);
        }
    }

    /**
     * Caches the child row's views once per inflated item_child; getChildView keeps it in the view
     * tag, and ApproveAdp$4 toggles its checkbox.
     */
    final class ChildHolder {

        TextView tvName;
        TextView tvStartTime;
        TextView tvIsTravel;
        TextView tvWorkTime;
        TextView tvDelayTime;
        ImageView imgStatus;
        ImageView btnDetail;
        View divider;
        CheckBox checkBox;
        View itemView;

        ChildHolder(View view) {
            itemView = view;
            checkBox = (CheckBox) view.findViewById(R.id.childCheck);
            divider = view.findViewById(R.id.divider);
            btnDetail = (ImageView) view.findViewById(R.id.btnDetail);
            imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
            tvDelayTime = (TextView) view.findViewById(R.id.tvChildDelayTime);
            tvWorkTime = (TextView) view.findViewById(R.id.tvChildWorkTime);
            tvIsTravel = (TextView) view.findViewById(R.id.tvChildIsTravel);
            tvStartTime = (TextView) view.findViewById(R.id.tvChildStartTime);
            tvName = (TextView) view.findViewById(R.id.tvChildName);
        }
    }

    /**
     * Set through the public detailClickListener field; ApproveAdp$5 calls it with the row's group
     * and child positions.
     */
    public interface OnDetailClickListener {
        void onDetailClick(int groupPosition, int childPosition);
    }
}
