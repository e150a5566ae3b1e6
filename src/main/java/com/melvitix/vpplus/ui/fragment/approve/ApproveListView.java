/*
 * Hosts an expandable list of approval groups, each holding work-log children, and pins a header
 * that mirrors the top expanded group while scrolling. The scroll listener reads the adapter's
 * group data and check state to fill the pinned header, and pushes it upward as the next group
 * header arrives. The public methods read and change the adapter's per-group, per-child check maps
 * to select all, test selection and collect checked work logs. Check states from the adapter are
 * read as 0, 1 or 2, where 2 marks the pinned checkbox checked and 1 counts as both partly
 * unchecked and partly selected.
 */
package com.melvitix.vpplus.ui.fragment.approve;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ApproveList;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.ui.adapter.ApproveAdp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Owns one adapter, created in the constructor with an empty list, so every query below goes
 * through that single adapter instance.
 */
public class ApproveListView extends FrameLayout {

    View topView;
    TextView proNameText;
    CheckBox groupCheck;
    ImageView groupIndicator;
    /**
     * Height of the last group header seen at the top; kept across scroll callbacks so it still
     * holds a value while a child row is on top.
     */
    int topViewHeight;
    ExpandableListView listView;
    ApproveAdp adapter;
    /**
     * Told after each collapse whether any group is still expanded; null until set, in which case
     * collapses are not reported.
     */
    private OnGroupCollapseListener collapseListener;

    public ApproveListView(Context context) {
        this(context, null);
    }

    public ApproveListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ApproveListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates with this view as parent and attaches, so the findViewById calls that follow
        // resolve inside the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_approve_list, this, true);

        topView = findViewById(R.id.topView);
        proNameText = (TextView) topView.findViewById(R.id.tvProName);
        groupCheck = (CheckBox) topView.findViewById(R.id.groupCheck);
        groupIndicator = (ImageView) topView.findViewById(R.id.groupIndicator);

        proNameText.setText("");
        // The pinned header starts hidden; only the scroll listener makes it visible once an
        // expanded group reaches the top.
        topView.setVisibility(GONE);

        listView = (ExpandableListView) findViewById(R.id.list_approve);
        adapter = new ApproveAdp(getContext(), new ArrayList<ApproveList>());
        listView.setAdapter(adapter);

        // Returning true consumes the click, so expand and collapse happen only through the manual
        // toggle here.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long l) {
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition);
                }
                return true;
            }
        });

        listView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {

                // Counts groups still expanded after the collapse; the callback receives true if
                // at least one remains, false if none.
                int count = 0;
                int allSize = adapter.getGroupCount();
                for (int group = 0; group < allSize; group++) {
                    if (listView.isGroupExpanded(group)) {
                        count++;
                    }
                }

                if (collapseListener != null) {
                    collapseListener.onCollapse(count > 0);
                }
            }
        });

        // topview的展开折叠
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // Finds the flat list position of the row touching the top edge, to learn which
                // group the pinned header should mirror.
                int firstPosition = absListView.pointToPosition(0, 0);

                if (firstPosition != AdapterView.INVALID_POSITION) {
                    long pos = listView.getExpandableListPosition(firstPosition);
                    final int childPos = ExpandableListView.getPackedPositionChild(pos);
                    final int groupPos = ExpandableListView.getPackedPositionGroup(pos);

                    int topViewTop = 0;

                    if (childPos == ExpandableListView.INVALID_POSITION) {
                        // Subtracting the first visible item index turns the flat position into an
                        // index among the list's attached child views.
                        View groupView = listView.getChildAt(firstPosition - i);
                        topViewHeight = groupView.getHeight();
                        topViewTop = groupView.getTop();
                    }

                    // 若topView大小降为零，不再进行如下处理
                    if (0 == topViewHeight) {
                        return;
                    }

                    // 若这里的组打开关闭并设置其内容
                    if (listView.isGroupExpanded(groupPos)) {
                        // The header shows the project name, or the department name when the
                        // project name is empty, and a fresh checkbox listener for this group.
                        ArrayList<ApproveList> listGroup = adapter.approveList;
                        if (listGroup != null) {
                            String proName = listGroup.get(groupPos).getProName();
                            proNameText.setText(TextUtils.isEmpty(proName) ? listGroup.get(groupPos).getDepName() : proName);
                            if (!adapter.isLocked(groupPos)) {
                                groupCheck.setVisibility(VISIBLE);
                                // Each scroll pass replaces the listeners with ones bound to the
                                // current group position, so toggling the pinned checkbox acts on
                                // the group now on top.
                                groupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                                        adapter.setChildrenChecked(groupPos, b, false);
                                    }
                                });
                                groupCheck.setOnClickListener(new ApproveListView$3$2(ApproveListView.this, groupPos));
                                int checkState = adapter.getCheckState(groupPos);
                                // Only a state of 2 shows the checkbox as checked; states 0 and 1
                                // both show it unchecked.
                                groupCheck.setChecked(checkState == 2);
                            } else {
                                groupCheck.setVisibility(INVISIBLE);
                            }
                            topView.setOnClickListener(new ApproveListView$3$3(ApproveListView.this, groupPos));
                            if (listView.isGroupExpanded(groupPos)) {
                                groupIndicator.setBackgroundResource(R.drawable.ic_expand_less_24dp);
                            } else {
                                groupIndicator.setBackgroundResource(R.drawable.ic_expand_more_24dp1);
                            }
                        }
                        // A positive top means the group header itself is still fully in view
                        // below the edge, so the pinned copy is hidden to avoid showing it twice.
                        if (topViewTop > 0) {
                            topView.setVisibility(GONE);
                        } else {
                            topView.setVisibility(VISIBLE);
                        }
                    } else {
                        topView.setVisibility(INVISIBLE);
                    }
                }

                // 获取Y轴方向偏移量
                int yy = topViewHeight;
                // 获取到底部当前的组位置（因为底部上升，所以需要将底部提前上升一个组）
                int firstVisiblePos = listView.pointToPosition(0, topViewHeight);

                // Probes the row one header height below the top; if it is the next group header,
                // its top becomes the offset. Example: height 100 and next header top 60 give
                // topMargin -(100 - 60) = -40, sliding the pinned header up by 40.
                if (firstVisiblePos != AdapterView.INVALID_POSITION) {
                    // 当前位置的同步位置
                    long firstVisiblePosition = listView.getExpandableListPosition(firstVisiblePos);
                    int firstChildPos = ExpandableListView.getPackedPositionChild(firstVisiblePosition);
                    // 第一个位置为父
                    if (firstChildPos == ExpandableListView.INVALID_POSITION) {
                        View groupView = listView.getChildAt(firstVisiblePos - listView.getFirstVisiblePosition());
                        yy = groupView.getTop();// 根据底部下一个组位置的top设置偏移量
                    }
                }
                // When no group header sits at that probe point, yy stays equal to the height and
                // the margin resolves to 0.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
                // 设置偏移量让头部滑动
                params.topMargin = -(topViewHeight - yy);
                topView.setLayoutParams(params);
            }
        });
    }

    /**
     * Delegates to the adapter, returning whatever it stores for that group position.
     */
    public final Object getGroup(int groupPosition) {
        return adapter.getGroup(groupPosition);
    }

    /**
     * 设置所有group选中
     */
    public final void setAllChecked(boolean checked) {
        ApproveAdp adp = adapter;
        int allSize = adp.approveList.size();
        // group check states
        HashMap<Integer, Boolean> groupAllStates;
        // Locked groups are skipped, so their check maps keep their previous values.
        for (int positon = 0; positon < allSize; positon++) {
            if (!adp.isLocked(positon)) {
                groupAllStates = adp.checkStates.get(positon);
                groupAllStates = groupAllStates == null ? new HashMap<Integer, Boolean>() :
                        groupAllStates;
                int len = adp.getChildrenCount(positon);
                // A group with no children still gets entries for indices 0 to 4, all set to the
                // requested value.
                len = len == 0 ? 5 : len;
                for (int i = 0; i < len; i++) {
                    groupAllStates.put(i, checked);
                }
                adp.checkStates.put(positon, groupAllStates);
            }
        }
        // Refreshes the rows so checkboxes redraw from the updated maps.
        adp.notifyDataSetChanged();
    }

    /**
     * 全选/反选按钮设置
     */
    public final boolean isAllSelected() {
        // Counts unlocked groups in state 0 or 1; a list with no unlocked groups therefore reports
        // true.
        int unCheckCount = 0;
        ApproveAdp adp = adapter;
        int allSize = adp.getGroupCount();
        for (int i = 0; i < allSize; i++) {
            if (!adp.isLocked(i)) {
                int groupCheckState = adp.getCheckState(i);
                if (groupCheckState == 0 || groupCheckState == 1) {
                    unCheckCount++;
                }
            }
        }
        return unCheckCount == 0;
    }

    public final ArrayList<WorkLog> getGroupSelectedData(int groupPosition) {
        ApproveAdp adp = adapter;
        ArrayList<WorkLog> selectedAll = new ArrayList<>();
        // Throws if the position is outside the adapter's list; a null child list yields an empty
        // result.
        ArrayList<WorkLog> approvalList = adp.approveList.get(groupPosition).getApprovalList();
        int childSize = approvalList == null ? 0 : approvalList.size();
        for (int i = 0; i < childSize; i++) {
            if (adp.isChildChecked(groupPosition, i)) {
                selectedAll.add(approvalList.get(i));
            }
        }
        return selectedAll;
    }

    /**
     * True when any unlocked group is in state 1 or 2; locked groups never count.
     */
    public final boolean hasSelected() {
        ApproveAdp adp = adapter;
        int allSize = adp.getGroupCount();
        int checkedCount = 0;
        for (int i = 0; i < allSize; i++) {
            if (!adp.isLocked(i)) {
                int groupCheckState = adp.getCheckState(i);
                if (groupCheckState == 2 || groupCheckState == 1) {
                    checkedCount++;
                }
            }
        }
        return checkedCount > 0;
    }

    public ArrayList<ApproveList> getData() {
        return adapter.approveList;
    }

    public int getGroupCount() {
        return adapter.getGroupCount();
    }

    /**
     * Unlocked group count, computed as all groups minus the size of the adapter's locked-position
     * collection.
     */
    public int getNoExceptCount() {
        ApproveAdp adp = adapter;
        return adp.approveList.size() - adp.lockedPositions.size();
    }

    /**
     * Walks every group and child, adding each work log the adapter reports as checked, in group
     * then child order; locked groups are not skipped here.
     */
    public ArrayList<WorkLog> getSelectedData() {
        ApproveAdp adp = adapter;
        ArrayList<WorkLog> dataList = new ArrayList();
        for (int i = 0; i < adp.approveList.size(); i++) {
            ArrayList<WorkLog> subList = adp.approveList.get(i).getApprovalList();
            int childSize = subList == null ? 0 : subList.size();
            for (int j = 0; j < childSize; j++) {
                if (adp.isChildChecked(i, j)) {
                    dataList.add(subList.get(j));
                }
            }
        }
        return dataList;
    }

    public void setDetailClickListener(ApproveAdp.OnDetailClickListener detailClickListener) {
        adapter.detailClickListener = detailClickListener;
    }

    /**
     * Copies the flag straight into the adapter's editable field; the list is not refreshed here.
     */
    public void setHasExcept(boolean hasExcept) {
        adapter.editable = hasExcept;
    }

    public void setOnGroupCollapseListener(OnGroupCollapseListener collapseListener) {
        this.collapseListener = collapseListener;
    }

    /**
     * Installed directly on the inner list, unlike collapse, which this view intercepts to compute
     * its own flag.
     */
    public void setOnGroupExpandListener(ExpandableListView.OnGroupExpandListener expandListener) {
        listView.setOnGroupExpandListener(expandListener);
    }

    /**
     * The boolean passed is whether any group remains expanded after a collapse, not the collapsed
     * group's state.
     */
    public interface OnGroupCollapseListener {
        void onCollapse(boolean expanded);
    }
}
