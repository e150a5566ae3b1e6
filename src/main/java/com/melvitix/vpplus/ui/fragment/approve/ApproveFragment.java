/*
 * Shows an approval list for one menu action, lets the user filter it, select whole groups or
 * single entries, and submit an agree or refuse decision. onViewCreated wires the views and reads
 * the action item from the arguments, and onStartLoad fetches a count and an option list and opens
 * the filter dialog. The dialog's filterCallback stores queryArgs and calls requestList, which
 * fills the adapter; expanding a group reuses queryArgs to fetch that group's details once. Button
 * clicks reach handleClick, which builds the selection with buildSelectedArray and calls
 * submitAgree or submitRefuse; both reload the list on success. totalCount, proList, queryArgs and
 * expandedGroups are shared state that these callbacks read and overwrite.
 */
package com.melvitix.vpplus.ui.fragment.approve;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.model.ApproveList;
import com.melvitix.vpplus.model.ProId;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.ui.adapter.ApproveAdp;
import com.melvitix.vpplus.ui.dialog.ApproveFilterDialog;
import com.melvitix.vpplus.ui.dialog.RefuseDialog;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作审批
 */
public final class ApproveFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the action item and onViewCreated reads it back.
     */
    private static final String ARG_MENU = "menu";
    /** 头部布局 */
    private LinearLayout topLayout;
    /** 内容列表 */
    ApproveListView listView;
    /** 底部布局 */
    LinearLayout bottomLayout;
    /** 显示日期 */
    private TextView dateView;
    /** 显示状态 */
    private TextView statusView;
    /** 无数据 */
    TextView emptyView;
    /** 同意按钮 */
    private Button agreeButton;
    /** 拒绝按钮 */
    private Button refuseButton;
    /** 全选按钮 */
    TextView selectAllView;
    /** 全收起按钮 */
    TextView collapseAllView;
    /** 一级菜单 */
    ActionItem actionItem;
    /** 查询条件中的用户名 */
    private String userName;
    /** 项目号 */
    ArrayList<ProId> proList;
    /**
     * Parsed from the timeApproval.json reply; it stays 0 if that reply is not a number, and the
     * search menu will not open the filter dialog while it is 0.
     */
    int totalCount = 0;
    /** 查询参数 */
    Bundle queryArgs = null;
    /** 展开列表 */
    SparseIntArray expandedGroups = new SparseIntArray();
    /**
     * Set to true only in the 20103 branch of onStartLoad, and passed to the filter dialog when it
     * is reopened from the search menu.
     */
    boolean hasExcept = false;

    /**
     * 创建审批查询页
     * @param actionItem 待审批、未审批、提前审批
     */
    public static ApproveFragment newInstance(ActionItem actionItem) {
        // The item goes into the fragment arguments, so Android restores it when the fragment is
        // recreated.
        Bundle args = new Bundle();
        args.putParcelable(ARG_MENU, actionItem);
        ApproveFragment instance = new ApproveFragment();
        instance.setArguments(args);
        return instance;
    }

    @Override
    protected void onStartLoad(final Bundle state) {
        // Two requests are chained: the count arrives first, then the option list that the chosen
        // branch fetches, and only then is the filter dialog shown.
        requestData("timeApproval.json", null, new ApiCallback() {
            @Override
            public void handleResponse(String data) {
                try {
                    // The reply is a quoted number, so the quotes are stripped before parsing: a
                    // reply of "12" in quotes becomes 12. A failed parse is only logged, and
                    // totalCount keeps its old value.
                    String countStr = data.replace("\"", "");
                    totalCount = Integer.valueOf(countStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // With no action item, the fragment behaves like the 20102 branch: the list gets
                // the except flag and the options come from ProIdQuery.json.
                if (actionItem == null) {
                    listView.setHasExcept(true);
                    requestData("ProIdQuery.json", null, new ApiCallback() {
                        @Override
                        public void handleResponse(String data) {
                            // proList is kept so that the search menu can reopen the dialog later
                            // without fetching the options again.
                            proList = ProId.arrayObjFromData(data);
                            new ApproveFilterDialog(getContext(),
                                    totalCount, proList, filterCallback).show();
                        }
                    });
                } else {
                    // Any other action id opens no dialog, so queryArgs stays null and the list
                    // stays empty until the search menu is used.
                    String actionId = actionItem.getActionId();
                    if ("20102".equals(actionId)) {
                        // 待审批
                        listView.setHasExcept(true);
                        requestData("ProIdQuery.json", null, new ApiCallback() {
                            @Override
                            public void handleResponse(String data) {
                                proList = ProId.arrayObjFromData(data);
                                new ApproveFilterDialog(getContext(),
                                        totalCount, proList, filterCallback).show();
                            }
                        });
                    } else if ("20103".equals(actionId)) {
                        // 未审批
                        hasExcept = true;
                        // For this action the options come from selectDeptment.json, and the
                        // dialog gets the extra true flag that matches hasExcept.
                        requestData("selectDeptment.json", null, new ApiCallback() {
                            @Override
                            public void handleResponse(String data) {
                                proList = ProId.arrayObjFromData(data);
                                new ApproveFilterDialog(getContext(),
                                        totalCount, true, proList, filterCallback).show();
                            }
                        });
                    } else if ("20104".equals(actionId)) {
                        // 提前审批
                        requestData("preProIdQuery.json", null, new ApiCallback() {
                            @Override
                            public void handleResponse(String data) {
                                // This branch leaves both the list's except flag and hasExcept
                                // unset.
                                proList = ProId.arrayObjFromData(data);
                                new ApproveFilterDialog(getContext(),
                                        totalCount, proList, filterCallback).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_approve;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Every header, footer and empty view is hidden here; filterCallback and the adapter
        // observer show them once there is query data.
        super.onViewCreated(view, savedInstanceState);
        dateView = view.findViewById(R.id.tvDate);
        // The date and status stay hidden until filterCallback parses a submitted range.
        dateView.setVisibility(View.GONE);
        statusView = view.findViewById(R.id.tvStatus);
        statusView.setVisibility(View.GONE);
        emptyView = view.findViewById(R.id.tvEmpty);
        emptyView.setVisibility(View.GONE);
        agreeButton = view.findViewById(R.id.btnAgree);
        refuseButton = view.findViewById(R.id.btnRefuse);
        refuseButton.setOnClickListener(clickListener);
        agreeButton.setOnClickListener(clickListener);
        topLayout = view.findViewById(R.id.linTop);
        bottomLayout = view.findViewById(R.id.linBottom);
        bottomLayout.setVisibility(View.GONE);
        selectAllView = view.findViewById(R.id.btnSelectAll);
        // INVISIBLE still takes up its space in the layout, so the header row keeps its layout
        // when the button is shown or hidden.
        selectAllView.setVisibility(View.INVISIBLE);
        selectAllView.setOnClickListener(clickListener);
        collapseAllView = view.findViewById(R.id.btnCollapseAll);
        collapseAllView.setOnClickListener(clickListener);
        // 初始隐藏
        collapseAllView.setVisibility(View.INVISIBLE);
        listView = view.findViewById(R.id.approveListView);
        // 查看到详情
        listView.setDetailClickListener(new ApproveAdp.OnDetailClickListener() {
            @Override
            public void onDetailClick(int groupId, int childId) {
                // groupId and childId index into listView.getData(), and the WorkLog found there
                // is handed to the detail page.
                WorkLog item = listView.getData().get(groupId).getApprovalList().get(childId);
                startFragment(WorkDetailFragment.newInstance(item));
            }
        });
        // 全收起按钮状态
        listView.setOnGroupCollapseListener(new ApproveListView.OnGroupCollapseListener() {
            @Override
            public void onCollapse(boolean expand) {
                // The flag comes from the list's own collapse listener, so collapse-all stays
                // visible while at least the list reports an expanded state.
                if (expand) {
                    collapseAllView.setVisibility(View.VISIBLE);
                } else {
                    collapseAllView.setVisibility(View.INVISIBLE);
                }
            }
        });
        // 展开监听
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // 展开后全收起按钮显示
                collapseAllView.setVisibility(View.VISIBLE);
                // 未初始化查询参数不请求接口
                if (queryArgs == null) {
                    return;
                }
                // 是否展开过不请求接口
                if (expandedGroups.get(groupPosition, -1) != groupPosition) {
                    // SparseIntArray.get returns -1 for a group that was never fetched, and stored
                    // values equal their keys. If group 3 is expanded a second time, the lookup
                    // finds 3 and no request is sent.
                    ApproveList item = (ApproveList) listView.getGroup(groupPosition);
                    expandedGroups.put(groupPosition, groupPosition);
                    // These keys are written into the shared queryArgs bundle. A project query
                    // reads the lowercase proId and deptNo instead, so these entries do not change
                    // it.
                    queryArgs.putString("ProId", item.getProId());
                    queryArgs.putString("DeptNo", item.getDeptNo());
                    // With queryDetail and a real position, requestList replaces only this group.
                    // On failure it removes the position from expandedGroups, so the next expand
                    // tries again.
                    requestList(ApproveFragment.this, queryArgs,
                            "queryDetail", groupPosition);
                }
            }
        });
        // 列表数据更新后显示状态
        listView.adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The observer runs on every notifyDataSetChanged, so the label, the empty view
                // and the footer follow each change in data or selection.
                if (listView.isAllSelected()) {
                    selectAllView.setText("全不选");
                } else {
                    selectAllView.setText("全选");
                }
                if (listView.getGroupCount() > 0) {
                    // 有数据显示列表
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    // 无数据显示空白
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // 是否有非外项
                if (listView.getNoExceptCount() > 0) {
                    // Select-all is offered only when getNoExceptCount reports at least one group.
                    selectAllView.setVisibility(View.VISIBLE);
                } else {
                    selectAllView.setVisibility(View.INVISIBLE);
                }
                // 是否选择条目
                if (listView.hasSelected()) {
                    // Checking visibility first stops the slide animation from replaying on every
                    // data change while the footer is already shown or already hidden.
                    if (bottomLayout.getVisibility() != View.VISIBLE) {
                        // 底部展开动画
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
                        bottomLayout.startAnimation(anim);
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 底部收起动画
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_out_bottom);
                        bottomLayout.startAnimation(anim);
                        bottomLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // actionItem is assigned only here. onStartLoad and requestList choose their endpoints
        // from it.
        Bundle args = getArguments();
        // If there are no arguments, actionItem stays null and no title is set.
        if (args != null) {
            actionItem = args.getParcelable(ARG_MENU);
            if (actionItem != null) {
                setTitle(actionItem.getActionName());
            } else {
                setTitleRes(R.string.title_work_approve);
            }
        }
        // 设置菜单及点击响应
        setSearchMenu(new HomeMenuListener() {
            @Override
            public boolean onMenuItemClick(MenuItem v) {
                boolean result;
                switch (v.getItemId()) {
                    case R.id.action_search:
                        // 选择查询条件
                        if (totalCount != 0 && proList != null) {
                            // The dialog needs both the count and the option list, so until both
                            // responses have arrived the user gets a loading toast. A count that
                            // parsed as 0 also leads to the toast.
                            new ApproveFilterDialog(getContext(), totalCount,
                                    hasExcept, proList, filterCallback).show();
                        } else {
                            ToastUtils.showToast(getContext(),
                                    activity.getString(R.string.toast_data_loading));
                        }
                        result = true;
                        break;
                    default:
                        // Other menu items fall through to the handler's default behaviour.
                        result = super.onMenuItemClick(v);
                        break;
                }
                return result;
            }
        });
    }

    /**
     * 获取用户选项
     * @return 用户选项数据
     */
    final JSONArray buildSelectedArray() {
        // Walks every group and reads its adapter check state. State 2 and state 1 produce an
        // entry, and any other state is skipped. For example, with states [2, 0, 1] and no user
        // name, the result has an "all" entry for group 0 and a "part" entry for group 2. A
        // JSONException ends the walk, and the entries built so far are returned.
        JSONArray result = new JSONArray();
        JSONObject item;
        try {
            int cnt = listView.getGroupCount();
            for (int i = 0; i < cnt; ++i) {
                item = new JSONObject();
                int state = listView.adapter.getCheckState(i);
                if (state == 2) {
                    // 选中
                    item.put("ProId", ((ApproveList) listView.getGroup(i)).getProId());
                    item.put("DeptNo", ((ApproveList) listView.getGroup(i)).getDeptNo());
                    // A fully checked group is sent as "all" with an empty appList only when no
                    // user name was queried. When a user name was queried, it is sent as "part"
                    // and lists the SeqNo of each selected child, just as a half-checked group is.
                    if (!TextUtils.isEmpty(userName)) {
                        item.put("approvalFlag", "part");
                        ArrayList<WorkLog> dataList = listView.getGroupSelectedData(i);
                        JSONArray cArray = new JSONArray();
                        int size = dataList.size();
                        for (int j = 0; j < size; ++j) {
                            JSONObject o = new JSONObject();
                            o.put("SeqNo", dataList.get(j).getSeqNo());
                            // Indices follow dataList order, so cArray holds one SeqNo object per
                            // selected child, with no gaps.
                            cArray.put(j, o);
                        }
                        item.put("appList", cArray);
                    } else {
                        item.put("approvalFlag", "all");
                        item.put("appList", new JSONArray());
                    }
                    result.put(item);
                } else if (state == 1) {
                    // 半选，只选择子项
                    item.put("ProId", ((ApproveList) listView.getGroup(i)).getProId());
                    item.put("DeptNo", ((ApproveList) listView.getGroup(i)).getDeptNo());
                    item.put("approvalFlag", "part");
                    ArrayList<WorkLog> dataList = listView.getGroupSelectedData(i);
                    JSONArray cArray = new JSONArray();
                    int size = dataList.size();
                    for (int j = 0; j < size; ++j) {
                        JSONObject o = new JSONObject();
                        o.put("SeqNo", dataList.get(j).getSeqNo());
                        cArray.put(j, o);
                    }
                    item.put("appList", cArray);
                    result.put(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 收起所有条目
     */
    final void collapseAll() {
        // Collapses every group up to the adapter's group count, then hides the button.
        // expandedGroups is not cleared here; requestList clears it before it calls this method.
        ApproveListView view = listView;
        int count = view.adapter.getGroupCount();
        for (int i = 0; i < count; ++i) {
            view.listView.collapseGroup(i);
        }
        collapseAllView.setVisibility(View.INVISIBLE);
    }

    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new ButtonClickListener(this);

    /**
     * 筛选回调
     */
    SubmitCallback filterCallback = new SubmitCallback() {
        @Override
        public void onSubmit(Bundle args) {
            // Stored first, because group expansion, submitAgree and submitRefuse all read the
            // last submitted conditions from queryArgs.
            queryArgs = args;
            SimpleDateFormat tFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            SimpleDateFormat sFormat = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);
            userName = args.getString("userName");
            String startStr = args.getString("start");
            String endStr = args.getString("end");
            String statusStr = args.getString("state");
            // The state is a 1-based number string that becomes an index into arrTSStatus: "2"
            // becomes index 1. This expects state to be present and numeric.
            int statusIndex = Integer.valueOf(statusStr) - 1;
            Date start;
            Date end;
            try {
                // Dates arrive as yyyy-MM-dd and are shown as yyyy.M.d, which drops the leading
                // zeros from month and day. If parsing fails, the header stays hidden, but the
                // list is still requested below.
                start = tFormat.parse(startStr);
                end = tFormat.parse(endStr);
                dateView.setText(sFormat.format(start) + "-" + sFormat.format(end));
                statusView.setText(getResources().getStringArray(R.array.arrTSStatus)[statusIndex]);
                dateView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // 更新列表内容
            requestList(ApproveFragment.this, args, "queryPro", -1);
        }
    };

    /**
     * 按钮监听实现类
     */
    static class ButtonClickListener implements View.OnClickListener {

        /**
         * The listener is a static nested class, so it reaches the fragment through this explicit
         * reference.
         */
        final ApproveFragment fragment;

        ButtonClickListener(ApproveFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        /** 点击 */
        public void onClick(View v) {
            // 经切面织入，实际处理在 handleClick
            JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
            // The state array must hold the listener first and the view second, because
            // ButtonClickInvoker.run reads those two positions.
            ClickCounter.getInstance().countViewClick(new ButtonClickInvoker(new Object[]{ButtonClickListener.this, v, joinPoint}).linkClosureAndJoinPoint(69648));
        }

        /**
         * Built once in the static initializer and shared by every click, so that each click only
         * creates the dynamic join point.
         */
        private static final JoinPoint.StaticPart clickJoinPoint;

        static {
            Factory
                    factory = new Factory("ApproveFragment.java", ButtonClickListener.class);
            clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
                    "onClick", "com.melvitix.vpplus.ui.fragment.approve.ApproveFragment$6",
                    "android.view.View", "v", "", "void"), 240);
        }

        /**
         * Dispatches on the view id. Agree and refuse both require at least one selected item and
         * show a toast otherwise. Select-all toggles between checking everything and nothing. Any
         * id not listed is ignored.
         */
        static final void handleClick(final ButtonClickListener listener, View view) {
            switch (view.getId()) {
                case R.id.btnAgree:
                    if (listener.fragment.listView.hasSelected()) {
                        JSONArray array = listener.fragment.buildSelectedArray();
                        submitAgree(listener.fragment, array);
                    } else {
                        ToastUtils.showToast(listener.fragment.activity, "未选择条目");
                    }
                    break;
                case R.id.btnRefuse:
                    if (listener.fragment.listView.hasSelected()) {
                        // 弹窗输入原因
                        new RefuseDialog(listener.fragment.activity, 0, new SubmitCallback() {
                            @Override
                            public void onSubmit(Bundle args) {
                                // The selection is built when the dialog is submitted, not when it
                                // opens. If the dialog returns null args, nothing is sent, and a
                                // missing reason is sent as an empty string.
                                if (args != null) {
                                    String reason = args.getString("reason", "");
                                    JSONArray array = listener.fragment.buildSelectedArray();
                                    submitRefuse(listener.fragment, array, reason);
                                }
                            }
                        }).show();
                    } else {
                        ToastUtils.showToast(listener.fragment.activity, "未选择条目");
                    }
                    break;
                case R.id.btnSelectAll:
                    // Toggles the selection: when everything is already checked, a press clears
                    // it; otherwise a press checks everything.
                    if (listener.fragment.listView.isAllSelected()) {
                        listener.fragment.listView.setAllChecked(false);
                    } else {
                        listener.fragment.listView.setAllChecked(true);
                    }
                    break;
                case R.id.btnCollapseAll:
                    listener.fragment.collapseAll();
                    break;
            }
        }
    }

    /**
     * 查询列表
     * @param fragment 审批页面
     * @param args 查询参数
     * @param queryFlag 查询标志
     * @param groupId 展开列表位置
     */
    static void requestList(final ApproveFragment fragment, final Bundle args,
                            final String queryFlag, final int groupId) {
        // 区分不同审批接口
        String urlPath = "approvalList.json";
        // The endpoint follows the action id. A null item or an id not listed keeps the
        // approvalList.json default.
        if (fragment.actionItem == null) {
            urlPath = "approvalList.json";
        } else {
            String actionId = fragment.actionItem.getActionId();
            if ("20102".equals(actionId)) {
                // 待审批
                urlPath = "approvalList.json";
            } else if ("20103".equals(actionId)) {
                // 未审批
                urlPath = "approvalListUn.json";
            } else if ("20104".equals(actionId)) {
                // 提前审批
                urlPath = "preapprovalList.json";
            }
        }
        // 查询项目时收起全部项目
        if ("queryPro".equals(queryFlag) || groupId == -1) {
            // A project query resets the memory of fetched groups and collapses everything, so
            // that details fetched under old conditions are not kept.
            fragment.expandedGroups.clear();
            fragment.collapseAll();
        }
        String start = args.getString("start");
        String end = args.getString("end");
        String userName = args.getString("userName");
        String status = args.getString("state");
        String proId = "";
        String deptNo = "";
        if ("queryDetail".equals(queryFlag)) {
            // Detail queries read ProId and DeptNo, which the expand listener wrote into the
            // bundle. Project queries read the lowercase keys from the dialog bundle. Any other
            // flag sends empty strings.
            proId = args.getString("ProId");
            deptNo = args.getString("DeptNo");
        } else if ("queryPro".equals(queryFlag)) {
            proId = args.getString("proId");
            deptNo = args.getString("deptNo");
        }
        JSONObject object = new JSONObject();
        try {
            object.put("start", start);
            object.put("end", end);
            object.put("UserName", userName);
            object.put("queryFlag", queryFlag);
            object.put("ProId", proId);
            object.put("DeptNo", deptNo);
            JSONObject item = new JSONObject();
            if (TextUtils.isEmpty(status)) {
                // An empty or missing state is sent as stateId "2"; submitAgree and submitRefuse
                // use the same default.
                item.put("stateId", "2");
            } else {
                item.put("stateId", status);
            }
            JSONArray stateArray = new JSONArray();
            stateArray.put(item);
            object.put("state", stateArray);
            JSONObject condition = new JSONObject();
            // Every request asks for page 1 with a page size of 10.
            condition.put("pagesize", 10);
            condition.put("page", 1);
            object.put("condition", condition);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.requestData(urlPath, object, new ApiCallback() {
            @Override
            public void handleResponse(String data) {
                // A project response rebuilds the adapter. It replaces approveList, clears
                // lockedPositions and then calls lockIfNotOwner for each group. It also resets
                // each group's child check map to false. A group that reports zero children gets
                // five false entries, so groups with 2, 0 and 4 children get maps of sizes 2, 5
                // and 4.
                if (groupId == -1 || "queryPro".equals(queryFlag)) {
                    // 初始化列表项目
                    ArrayList<ApproveList> dataList = ApproveList.arrayApproveListFromData(data);
                    ApproveAdp adp = fragment.listView.adapter;
                    adp.approveList.clear();
                    adp.approveList.addAll(dataList);
                    adp.lockedPositions.clear();
                    int gCnt = adp.approveList.size();
                    for (int i = 0; i < gCnt; ++i) {
                        adp.lockIfNotOwner(i);
                        // Maps are reused by group index. Entries for positions at or beyond the
                        // new group count are not touched by this loop.
                        HashMap<Integer, Boolean> children = adp.checkStates.get(i);
                        if (children == null) {
                            children = new HashMap<>();
                        }
                        children.clear();
                        int cCnt = adp.getChildrenCount(i);
                        if (cCnt == 0) {
                            cCnt = 5;
                        }
                        for (int j = 0; j < cCnt; ++j) {
                            children.put(j, false);
                        }
                        adp.checkStates.put(i, children);
                    }
                    adp.notifyDataSetChanged();
                } else {
                    // 替换某项
                    ArrayList<ApproveList> dataList = ApproveList.arrayApproveListFromData(data);
                    // A detail response replaces only the group at groupId, using the first
                    // returned element. An empty reply leaves that group as it was.
                    if (dataList.size() > 0) {
                        fragment.listView.adapter.updateItem(groupId, dataList.get(0));
                    }
                }
            }

            @Override
            public boolean shouldHandle(String errorCode) {
                // Every error is shown as a toast. A failed detail request also forgets that the
                // group was fetched and collapses the group, with a bounds check on the position,
                // so that expanding it again retries the request.
                ToastUtils.showToast(fragment.activity, extractErrorMessage(errorCode));
                if ("queryDetail".equals(queryFlag) || groupId != -1) {
                    // 重新加载失败收起
                    try {
                        fragment.expandedGroups.delete(groupId);
                        ApproveListView view = fragment.listView;
                        if (groupId >= 0 && groupId < view.adapter.getGroupCount()) {
                            view.listView.collapseGroup(groupId);
                        }
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });
    }

    /**
     * 同意
     * @param fragment 审批页面
     * @param array 用户选项
     */
    static void submitAgree(final ApproveFragment fragment, JSONArray array) {
        // The body puts the selection under events and copies start, end, user name and state from
        // queryArgs. When no query has been submitted, only events is sent.
        final JSONObject object = new JSONObject();
        try {
            object.put("events", array);
            if (fragment.queryArgs != null) {
                String start = fragment.queryArgs.getString("start");
                String end = fragment.queryArgs.getString("end");
                String userName = fragment.queryArgs.getString("userName");
                String status = fragment.queryArgs.getString("state");
                object.put("start", start);
                object.put("end", end);
                object.put("UserName", userName);
                JSONObject item = new JSONObject();
                if (TextUtils.isEmpty(status)) {
                    item.put("stateId", "2");
                } else {
                    item.put("stateId", status);
                }
                JSONArray stateArray = new JSONArray();
                stateArray.put(item);
                object.put("state", stateArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.requestData("approvalAgree.json", object,
                new ApiCallback() {
                    @Override
                    public void handleResponse(String data) {
                        // 更新列表
                        if (fragment.queryArgs != null) {
                            // Reloading as a project query also clears expandedGroups and
                            // collapses all groups, so any expanded detail must be fetched again.
                            requestList(fragment, fragment.queryArgs, "queryPro", -1);
                        }
                    }
                });
    }

    /**
     * 拒绝
     * @param fragment 审批页面
     * @param array 用户选项
     * @param reason 拒绝原因
     */
    static void submitRefuse(final ApproveFragment fragment, JSONArray array, String reason) {
        // Builds the same body as submitAgree, plus the Reason typed in the refuse dialog.
        final JSONObject object = new JSONObject();
        try {
            object.put("events", array);
            object.put("Reason", reason);
            if (fragment.queryArgs != null) {
                String start = fragment.queryArgs.getString("start");
                String end = fragment.queryArgs.getString("end");
                String userName = fragment.queryArgs.getString("userName");
                String status = fragment.queryArgs.getString("state");
                object.put("start", start);
                object.put("end", end);
                object.put("UserName", userName);
                JSONObject item = new JSONObject();
                if (TextUtils.isEmpty(status)) {
                    item.put("stateId", "2");
                } else {
                    item.put("stateId", status);
                }
                JSONArray stateArray = new JSONArray();
                stateArray.put(item);
                object.put("state", stateArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fragment.requestData("approvalRefuse.json", object,
                new ApiCallback() {
                    @Override
                    public void handleResponse(String data) {
                        // 更新列表
                        if (fragment.queryArgs != null) {
                            // After a successful refusal the list is reloaded in the same way as
                            // after agreeing, which collapses every group.
                            requestList(fragment, fragment.queryArgs, "queryPro", -1);
                        }
                    }
                });
    }

}
