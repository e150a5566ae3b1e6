/*
 * Lists reimbursement, allowance and loan records for one menu code and lets the user filter them,
 * open them and batch-approve them. onCreate reads the menu code and an optional serial number
 * from the arguments. onViewCreated wires the list, the approve button and the search menu.
 * onStartLoad then picks the type-name table and either opens the filter dialog or queries
 * directly by serial. Filter results flow through queryList, which builds a JSON body per menu
 * code and sends it with requestData to an endpoint whose callback calls showList; builders that
 * send serialNumber clear it afterwards, so a preset serial applies to one request only.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ReimInfo;
import com.melvitix.vpplus.model.State;
import com.melvitix.vpplus.ui.adapter.ViewFinder;
import com.melvitix.vpplus.ui.dialog.ReimFilterDialog;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.ToastUtils2;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报销/借款列表
 */
public final class ReimburseFragment extends BaseFragment {
    /**
     * 请求时附加的参数Bundle
     */
    Bundle pendingArgs;
    /**
     * 事项编码
     */
    String menuCode = "";
    /**
     * 业务名
     */
    private TextView typeText;
    /**
     * 不同业务类型码-名称对应表
     */
    private Map<Integer,String> typeNames = null;
    /**
     * 业务号
     */
    String selectedType = "";
    /**
     * Serial preset from the 'serial' argument or from the filter dialog result; empty means no
     * preset. Request builders that send it reset it to empty right after.
     */
    private String serialNumber = "";
    ListView listView;
    /**
     * Column header row, visible only while the last query returned records.
     */
    View titleView;
    /**
     * Placeholder row built in code rather than taken from the layout; showList adds it as a
     * non-selectable list header when a query returns nothing.
     */
    TextView emptyView;
    /**
     * Header label of the serial column; showList changes its text only for the loan menus 60205
     * and 60111.
     */
    TextView serialText;
    /**
     * Shows the record count from the last showList call.
     */
    TextView countText;
    /**
     * Set to true in onStartLoad for menu codes 60201 to 60205 and left false for the apply menus.
     */
    private boolean autoQuery = false;
    /**
     * 底部审批栏,审批列表查询到记录时显示
     */
    private LinearLayout bottomLayout;
    /**
     * loadDisposeList enables it when the approval list has records and disables it otherwise; its
     * clicks go to ApproveClickListener.
     */
    private Button agreeButton;

    /**
     * Packs the menu code and serial into the arguments so they survive re-creation. A non-empty
     * serial skips the filter dialog in onStartLoad, and only menu codes 60201 and 60101 then load
     * directly.
     */
    public static ReimburseFragment newInstance(String menuCode,String Serial){
        Bundle args = new Bundle();
        args.putString("menu",menuCode);
        args.putString("serial", Serial);
        ReimburseFragment frm = new ReimburseFragment();
        frm.setArguments(args);
        return frm;
    }

    /**
     * With no serial, onStartLoad opens the filter dialog first.
     */
    public static ReimburseFragment newInstanceByMenu(String menuCode){
        // Leaves 'serial' unset, which onCreate reads as an empty string.
        Bundle args = new Bundle();
        args.putString("menu",menuCode);
        ReimburseFragment frm = new ReimburseFragment();
        frm.setArguments(args);
        return frm;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_reimburse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both default to empty strings when the key is missing, so the later equals and isEmpty
        // checks see a non-null value.
        serialNumber= getArguments().getString("serial","");
        menuCode = getArguments().getString("menu","");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes from the menu code, which onCreate has already read, since onCreate runs
        // before onViewCreated.
        setTitle((CharSequence) ActionHelper.getActionName(menuCode));

        listView = (ListView) view.findViewById(R.id.listReimburse);
        titleView = view.findViewById(R.id.titleView);
        serialText = (TextView) view.findViewById(R.id.titleSerial);
        bottomLayout = (LinearLayout) view.findViewById(R.id.linBottom);
        // Inflated without a parent so showList can add it as a list header and remove it again.
        emptyView= (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1,null);
        emptyView.setText("查询无记录");
        emptyView.setGravity(Gravity.CENTER);
        countText = (TextView) view.findViewById(R.id.tvCount);
        typeText = (TextView) view.findViewById(R.id.tvType);
        listView.setOnItemClickListener(new ItemClickListener(this));
        agreeButton = (Button) view.findViewById(R.id.btnAgree);
        agreeButton.setOnClickListener(new ApproveClickListener(this));
        // The search menu item opens the same filter dialog that onStartLoad shows when no serial
        // is preset.
        setSearchMenu(new MenuCallback(this));
    }

    @Override
    protected void onStartLoad(Bundle savedInstanceState) {
        // Each case fixes the type-name table used by setSelectedType and buildTypeJson. An
        // unknown menu code leaves typeNames null, and showSearchDialog then returns without
        // showing anything.
        switch (menuCode){
            case "60201":
            case "60202":
            case "60204":
                autoQuery = true;
                typeNames = State.STATE_REIMBURSE_APPROVE;
                break;
            case "60203":
                autoQuery = true;
                typeNames = State.STATE_POC_APPROVE;
                break;
            case "60101":
                // The apply menus only toast that new forms can't be entered on the phone; they go
                // on to the filter dialog and list existing records like the others.
                ToastUtils2.showToast(activity, "由于手机录入不便,暂不支持新增报销单");
                typeNames = State.STATE_REIMBURSE_APPLY;
                break;
            case "60102":
                ToastUtils2.showToast(activity,"由于手机录入不便,暂不支持新增报销单");
                typeNames = State.STATE_ALLOWANCE_APPLY;
                break;
            case "60103":
                ToastUtils2.showToast(activity, "由于手机录入不便,暂不支持新增报销单");
                typeNames = State.STATE_POC_APPLY;
                break;
            case "60111":
                ToastUtils2.showToast(activity,"由于手机录入不便,暂不支持新增借款单");
                typeNames = State.STATE_DISPOSE_APPLY;
                break;
            case "60205":
                autoQuery = true;
                typeNames = State.STATE_REIMBURSE_APPROVE;
                break;
        }
        /**
         * 无预设条件，显示筛选条件对话框
         */
        if(TextUtils.isEmpty(serialNumber)){
            // The dialog's submit handler runs queryList, so no request is sent here.
            showSearchDialog();
            return;
        }
        //预设了流水号的情形，根据事项类型和流水号直接查询
        if("60201".equals(menuCode)){
            loadDisposeList(null);
            // Type 2 labels the approval list and type 0 the reimbursement link list; the value
            // also becomes the selectedType handed to ReimDetailFragment2 on row taps.
            setSelectedType("2");
        }else if("60101".equals(menuCode)){
            loadReimburseLink(null);
            setSelectedType("0");
        }
    }

    //设置业务类型文字
    private void setSelectedType(String type){
        selectedType = type;
        // Needs typeNames set by onStartLoad and a type that parses as an integer; a code missing
        // from the table gives a null name, which TextView shows as empty text.
        String name = typeNames.get(Integer.valueOf(type));
        typeText.setText(name);
    }

    /**
     * Handed to ReimDetailFragment2 through ItemClickListener. A refresh re-runs queryList with no
     * bundle, so it uses type 0 and blank criteria instead of the last dialog filter.
     */
    ReimDetailFragment2.RefreshListener selectListener = new ReimDetailFragment2.RefreshListener() {
        @Override
        public void onRefresh() {
            queryList(null);
        }
    };

    //根据事项编码和筛选条件查询列表
    private void queryList(Bundle bundle) {
        // Without a bundle the type defaults to 0; with one, the dialog's 'state' string sets both
        // the label and the type sent.
        setSelectedType(bundle==null?"0":bundle.getString("state"));
        // The menu code picks the endpoint and the body shape: 60201, 60202 and 60101 reuse the
        // shared loaders, and the other codes build their bodies inline here.
        if("60201".equals(menuCode)){
            loadDisposeList(bundle);
        }else if("60202".equals(menuCode)){
            loadAllowance(bundle);
        }else if("60203".equals(menuCode)) {
            // POC approval query: serial and user name are always sent blank, and type goes as the
            // object built by buildTypeJson, which holds the code and its display name.
            JSONObject params = new JSONObject();
            try {
                params.put("SerialNumber", "");
                params.put("userName", "");
                params.put("proId", bundle==null?"":bundle.getString("proId"));
                params.put("proName", bundle==null?"":bundle.getString("proIdName"));
                params.put("type", buildTypeJson(bundle==null?"0":bundle.getString("state")));
                params.put("homeNumber", "");
                params.put("StartTime", bundle==null?"":bundle.getString("start"));
                params.put("EndTime", bundle==null?"":bundle.getString("end"));
                params.put("TransactionDate", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData("POCList.json",params,new PocListCallback(ReimburseFragment.this));
        }else if("60204".equals(menuCode)){
            // Same body as the 60203 query, sent to PsList.json and answered by PsListCallback.
            JSONObject params = new JSONObject();
            try {
                params.put("SerialNumber", "");
                params.put("userName", "");
                params.put("proId", bundle==null?"":bundle.getString("proId"));
                params.put("proName", bundle==null?"":bundle.getString("proIdName"));
                params.put("type", buildTypeJson(bundle==null?"0":bundle.getString("state")));
                params.put("homeNumber", "");
                params.put("StartTime", bundle==null?"":bundle.getString("start"));
                params.put("EndTime", bundle==null?"":bundle.getString("end"));
                params.put("TransactionDate", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData("PsList.json",params,new PsListCallback(ReimburseFragment.this));
        }else if("60101".equals(menuCode)){
            loadReimburseLink(bundle);
        }else if("60102".equals(menuCode)){
            JSONObject params = new JSONObject();
            try {
                // Unlike 60203 and 60204, this branch sends the preset serial and the dialog's
                // user name, then clears the serial.
                params.put("SerialNumber", serialNumber);
                params.put("userName", bundle==null?"":bundle.getString("userName"));
                params.put("proId", bundle==null?"":bundle.getString("proId"));
                params.put("proName", bundle==null?"":bundle.getString("proIdName"));
                params.put("type", buildTypeJson(bundle==null?"0":bundle.getString("state")));
                params.put("homeNumber", "");
                params.put("StartTime", bundle==null?"":bundle.getString("start"));
                params.put("EndTime", bundle==null?"":bundle.getString("end"));
                params.put("TransactionDate", "");
                serialNumber="";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData("noinvoice.json",params,new NoInvoiceCallback(ReimburseFragment.this));
        }else if("60103".equals(menuCode)){
            // POC allowance apply list: same body shape as the 60203 query, answered by
            // PocAllowanceCallback.
            JSONObject params = new JSONObject();
            try {
                params.put("SerialNumber", "");
                params.put("userName", "");
                params.put("proId", bundle==null?"":bundle.getString("proId"));
                params.put("proName", bundle==null?"":bundle.getString("proIdName"));
                params.put("type", buildTypeJson(bundle==null?"0":bundle.getString("state")));
                params.put("homeNumber", "");
                params.put("StartTime", bundle==null?"":bundle.getString("start"));
                params.put("EndTime", bundle==null?"":bundle.getString("end"));
                params.put("TransactionDate", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData("Pocallowance.json",params,new PocAllowanceCallback(ReimburseFragment.this));
        }else if("60205".equals(menuCode)){
            JSONObject params = new JSONObject();
            try {
                params.put("SerialNumber", serialNumber);
                params.put("userName", bundle==null?"":bundle.getString("userName"));
                params.put("proId", bundle==null?"":bundle.getString("proId"));
                params.put("proName", bundle==null?"":bundle.getString("proIdName"));
                // As in loadDisposeList, type is sent as the raw state string, not as a
                // buildTypeJson object, and the date range uses CreateTimeA and CreateTimeB;
                // SEndSum and EEndSum are sent blank.
                params.put("type", bundle==null?"0":bundle.getString("state"));
                params.put("homeNumber", "");
                params.put("CreateTimeA", bundle==null?"":bundle.getString("start"));
                params.put("CreateTimeB", bundle==null?"":bundle.getString("end"));
                params.put("SEndSum", "");
                params.put("EEndSum", "");
                serialNumber="";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData("deptDisposeList.json",params,new DeptDisposeListCallback(ReimburseFragment.this));
        }else if("60111".equals(menuCode)){
            JSONObject params = new JSONObject();
            try {
                params.put("SerialNumber", serialNumber);
                params.put("ProId", bundle==null?"":bundle.getString("proId"));
                params.put("ProIdName", bundle==null?"":bundle.getString("proIdName"));
                // CurBudgetPlanId takes the dialog state only when a bundle exists and no serial
                // is preset; otherwise it is 0. Example: state 3 with an empty serial sends 3, and
                // the same bundle with a serial set sends 0.
                params.put("CurBudgetPlanId", (bundle!=null&&TextUtils.isEmpty(serialNumber))?bundle.getString("state"):"0");
                params.put("homeNumber", "");
                params.put("CreateTimeA", bundle==null?"":bundle.getString("start"));
                params.put("CreateTimeB", bundle==null?"":bundle.getString("end"));
                serialNumber="";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData("deptList.json",params,new DeptListCallback(ReimburseFragment.this));
        }
    }

    //刷新列表及记录条数
    void showList(List<ReimInfo> infos) {
        // The adapter is detached before the header is changed because ListView before KitKat
        // accepts header changes only while no adapter is set; removing a header that was never
        // added does nothing.
        listView.setAdapter(null);
        listView.removeHeaderView(emptyView);
        // With records, the column header and 1-pixel dividers are shown. With none, the
        // placeholder becomes an unselectable header, so the list shows a single row that can't be
        // clicked.
        if(infos.size()>0){
            titleView.setVisibility(View.VISIBLE);
            if("60205".equals(menuCode) || "60111".equals(menuCode)){
                serialText.setText("借款主流水号");
            }
            listView.setDividerHeight(1);
        }else{
            titleView.setVisibility(View.GONE);
            listView.addHeaderView(emptyView,null,false);
            listView.setDividerHeight(0);
        }
        // A new adapter is built on every call, and it holds the given list itself as its items.
        listView.setAdapter(new ReimInfoAdapter(infos));
        // Counts only the records, not the placeholder header; for example, 5 records show "(共 5
        // 条)" and an empty result shows "(共 0 条)".
        countText.setText(String.format("(共 %d 条)",infos.size()));
    }

    //批量审批
    void approveAll(Bundle bundle) {
        // Builds {param: {amount, repulse}} for disposeConsentAll.json. A blank amount defaults to
        // 300 and a blank comment to 同意 ("agree"); for example, amount "" and repulse "ok" send
        // amount 300 and repulse "ok". ConsentAllCallback handles the reply.
        JSONObject body = new JSONObject();
        JSONObject param = new JSONObject();

        try {
            String amount = bundle.getString("amount");
            String repulse = bundle.getString("repulse");

            param.put("amount", TextUtils.isEmpty(amount) ? "300" : amount);
            param.put("repulse", TextUtils.isEmpty(repulse) ? "同意" : repulse);
            body.put("param", param);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData("disposeConsentAll.json", body, new ConsentAllCallback(this));
    }

    /**
     * Pairs a type code with its display name from typeNames; for example, "2" becomes {type: "2",
     * name: typeNames.get(2)}. A code missing from the table adds no name key, because
     * JSONObject.put with a null value removes the mapping.
     */
    private JSONObject buildTypeJson(String selectedType){
        JSONObject type = new JSONObject();
        try {
            type.put("type",selectedType);
            type.put("name",typeNames.get(Integer.parseInt(selectedType)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Approval list, called from onStartLoad, queryList and ConsentAllCallback. A non-empty result
     * shows the bottom approve bar.
     */
    void loadDisposeList(Bundle bundle) {
        JSONObject params = new JSONObject();
        try {
            params.put("SerialNumber", serialNumber);
            params.put("userName", bundle==null?"":bundle.getString("userName"));
            params.put("proId", bundle==null?"":bundle.getString("proId"));
            params.put("proName", bundle==null?"":bundle.getString("proIdName"));
            // Type is sent as the raw state string, unlike loadAllowance, which sends a
            // buildTypeJson object.
            params.put("type", bundle==null?"0":bundle.getString("state"));
            params.put("homeNumber", "");
            params.put("CreateTimeA", bundle==null?"":bundle.getString("start"));
            params.put("CreateTimeB", bundle==null?"":bundle.getString("end"));
            params.put("SEndSum", "");
            params.put("EEndSum", "");
            // Cleared so that later reloads, such as the one ConsentAllCallback triggers after
            // approval, are not pinned to the preset serial.
            serialNumber="";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The inline handler reads the list field like DeptDisposeListCallback and also toggles
        // the approve bar.
        requestData("disposeList.json", params, new ResponseHandler() {
            @Override
            public void handleResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    List<ReimInfo> infos = ReimInfo.arrayReimInfoFromData(json.optString("list", "[]"));
                    showList(infos);
                    if(infos.size()>0){
                        bottomLayout.setVisibility(View.VISIBLE);
                        agreeButton.setEnabled(true);
                    }else{
                        // An empty result hides the bar and disables the button, so approve-all
                        // can't be started from an empty list.
                        bottomLayout.setVisibility(View.GONE);
                        agreeButton.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reimbursement link list for menu 60101. It uses the same body shape and CurBudgetPlanId rule
     * as the 60111 query and reads the whole reply as the record array.
     */
    private void loadReimburseLink(Bundle bundle){
        JSONObject params = new JSONObject();
        try {
            params.put("SerialNumber", serialNumber);
            params.put("ProId", bundle==null?"":bundle.getString("proId"));
            params.put("ProIdName", bundle==null?"":bundle.getString("proIdName"));
            params.put("CurBudgetPlanId", (bundle!=null&&TextUtils.isEmpty(serialNumber))?bundle.getString("state"):"0");
            params.put("homeNumber", "");
            params.put("CreateTimeA", bundle==null?"":bundle.getString("start"));
            params.put("CreateTimeB", bundle==null?"":bundle.getString("end"));
            serialNumber="";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData("reimburseLink.json", params, new ResponseHandler() {
            @Override
            public void handleResponse(String result) {
                List<ReimInfo> infos = ReimInfo.arrayReimInfoFromData(result);
                showList(infos);
            }
        });
    }

    /**
     * Allowance approval list for menu 60202, also re-run by ConsentAllCallback with pendingArgs.
     * It sends the type through buildTypeJson and reads the records from the reply's list field,
     * treating a missing field as empty.
     */
    void loadAllowance(Bundle bundle){
        JSONObject params = new JSONObject();
        try {
            params.put("SerialNumber", serialNumber);
            params.put("userName", bundle==null?"":bundle.getString("userName"));
            params.put("proId", bundle==null?"":bundle.getString("proId"));
            params.put("proName", bundle==null?"":bundle.getString("proIdName"));
            params.put("type", buildTypeJson(bundle==null?"0":bundle.getString("state")));
            params.put("homeNumber", "");
            params.put("StartTime", bundle==null?"":bundle.getString("start"));
            params.put("EndTime", bundle==null?"":bundle.getString("end"));
            params.put("TransactionDate", "");
            serialNumber="";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData("allowance.json", params, new ResponseHandler() {
            @Override
            public void handleResponse(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    List<ReimInfo> infos = ReimInfo.arrayReimInfoFromData(json.optString("list", "[]"));
                    showList(infos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Works only after onStartLoad has set typeNames. The dialog result is stored as pendingArgs
     * and its serial as serialNumber before queryList runs, so a serial from the dialog reaches
     * the request builders.
     */
    final void showSearchDialog() {
        //错误拦截
        if(typeNames==null)return;
        new ReimFilterDialog(activity,menuCode,new SubmitCallback() {
            @Override
            public void onSubmit(Bundle result) {
                // Kept so ConsentAllCallback can reload with the same filter after a batch
                // approval.
                pendingArgs = result;
                serialNumber = result.getString("serial");
                queryList(result);
            }
        }).show();
    }

    /**
     * Row adapter over the list passed to showList; each row id is its position.
     */
    private final class ReimInfoAdapter extends BaseAdapter {
        List<ReimInfo> items;
        public ReimInfoAdapter(List<ReimInfo> infos) {
            this.items=infos;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReimInfo item=items.get(position);
            View cell;
            // A row is inflated only when no recycled view is offered. Each bind rewrites all four
            // text fields, so a recycled row keeps no values from its earlier record.
            if (convertView == null){
                cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reimburse,parent,false);
            } else {
                cell = convertView;
            }
            TextView serialNumber=(TextView) ViewFinder.findCachedView(cell,R.id.tvSerialNumber);
            serialNumber.setText(item.getSerialNumber());
            TextView proId=(TextView) ViewFinder.findCachedView(cell,R.id.tvProId);
            proId.setText(item.getProId());
            TextView createUserName=(TextView) ViewFinder.findCachedView(cell,R.id.tvCreateUserName);
            createUserName.setText(item.getCreateUserName());

            TextView proName=(TextView) ViewFinder.findCachedView(cell,R.id.tvProName);
            proName.setText(item.getProIdName());
            return cell;
        }
    }
}
