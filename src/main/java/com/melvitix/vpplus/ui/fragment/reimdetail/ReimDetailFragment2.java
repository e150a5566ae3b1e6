package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.Allowance;
import com.melvitix.vpplus.model.Budget;
import com.melvitix.vpplus.model.OvertimeDetailItem;
import com.melvitix.vpplus.model.PocItem;
import com.melvitix.vpplus.model.PsItem;
import com.melvitix.vpplus.model.ReimAccounts;
import com.melvitix.vpplus.model.ReimInfo;
import com.melvitix.vpplus.ui.adapter.ListBaseAdapter;
import com.melvitix.vpplus.ui.adapter.ViewFinder;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.MoneyUtils;
import com.melvitix.vpplus.views.AmountEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单据详情及审批。报销、借款(60101, 60111, 60201, 60205)按费用科目列出,加班补助(60102, 60202)、
 * POC补助(60103, 60203)、售前支持(60204)按明细列出;审批事项(602xx)可同意、拒绝,POC还可忽略。
 * 审批成功后刷新详情,并通过RefreshListener刷新列表。
 */
public final class ReimDetailFragment2 extends BaseFragment {

    /**
     * 详情页审批后通知列表重新查询
     */
    public interface RefreshListener {
        void onRefresh();
    }

    public static ReimDetailFragment2 newInstance(String menuId, String type, ReimInfo info,
                                                  RefreshListener listener) {
        Bundle args = new Bundle();
        args.putString("MENU", menuId);
        args.putString("TYPE", type);
        args.putString("SERIAL", info.getSerialNumber());
        args.putParcelable("INFO", info);
        ReimDetailFragment2 fragment = new ReimDetailFragment2();
        fragment.refreshListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

    String menuId;
    private ReimInfo info;
    private RefreshListener refreshListener;

    ListView listView;
    BaseAdapter adapter;
    View bottomLayout;
    View agreeLayout;
    View refuseLayout;
    View ignoreLayout;
    Button agreeButton;
    Button refuseButton;
    Button ignoreButton;
    /**
     * 借款审批(60205)待审批时可修改各科目金额
     */
    boolean amountEditable = false;
    /**
     * 报销部门与成本中心,业务招待类科目查看明细时使用
     */
    String deptNo = "";
    long costCenter;

    private TextView serialText;
    private TextView projectText;
    private TextView userText;
    private TextView amountText;
    private TextView budgetText;
    private View progressButton;
    private View chainButton;

    @Override
    public int getLayoutId() {
        return R.layout.frag_reim_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("单据详情");
        menuId = getArguments().getString("MENU");
        info = getArguments().getParcelable("INFO");

        serialText = (TextView) view.findViewById(R.id.tvSerialNumber);
        projectText = (TextView) view.findViewById(R.id.tvProName);
        userText = (TextView) view.findViewById(R.id.tvCreateUserName);
        amountText = (TextView) view.findViewById(R.id.tvAmount);
        budgetText = (TextView) view.findViewById(R.id.tvBudget);
        progressButton = view.findViewById(R.id.btnProgress);
        chainButton = view.findViewById(R.id.btnChain);
        listView = (ListView) view.findViewById(R.id.listView);
        bottomLayout = view.findViewById(R.id.linBottom);
        agreeLayout = view.findViewById(R.id.linAgree);
        refuseLayout = view.findViewById(R.id.linRefuse);
        ignoreLayout = view.findViewById(R.id.linIgnore);
        agreeButton = (Button) view.findViewById(R.id.btnAgree);
        refuseButton = (Button) view.findViewById(R.id.btnRefuse);
        ignoreButton = (Button) view.findViewById(R.id.btnIgnore);

        View.OnClickListener actionListener = new ActionButtonClickListener(this);
        agreeButton.setOnClickListener(actionListener);
        refuseButton.setOnClickListener(actionListener);
        ignoreButton.setOnClickListener(actionListener);

        switch (menuId) {
            case "60102":
            case "60202":
                adapter = new OvertimeAdapter();
                break;
            case "60103":
            case "60203":
                adapter = new PocAdapter();
                break;
            case "60204":
                adapter = new PsAdapter();
                break;
        }
    }

    @Override
    protected void onStartLoad(Bundle savedInstanceState) {
        loadDetails();
    }

    private void loadDetails() {
        JSONObject params = new JSONObject();
        try {
            params.put("SerialNumber", getArguments().getString("SERIAL"));
            params.put("type", getArguments().getString("TYPE"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        switch (menuId) {
            case "60101":
                requestData("reimburseDetails.json", params, new ReimInfoLoadCallback(this, info));
                break;
            case "60111":
                requestData("deptDetails.json", params, new ReimInfoLoadCallback(this, info));
                break;
            case "60201":
                requestData("disposeDetails.json", params, new ReimInfoLoadCallback(this, info));
                break;
            case "60205":
                requestData("deptDisposeDetails.json", params, new ReimInfoLoadCallback(this, info));
                break;
            case "60102":
                requestData("noinvoiceDetails.json", params, new AllowanceLoadCallback(this));
                break;
            case "60202":
                requestData("allowanceDetails.json", params, new BudgetLoadCallback(this));
                break;
            case "60103":
                requestData("PocallowanceDetails.json", params, new PocLoadCallback(this));
                break;
            case "60203":
                requestData("POCDetails.json", params, new BudgetPocLoadCallback(this));
                break;
            case "60204":
                requestData("PsDetails.json", params, new BudgetListLoadCallback(this));
                break;
        }
    }

    /**
     * 审批、拒绝、忽略成功后调用
     */
    void reloadDetails() {
        refreshListener.onRefresh();
        loadDetails();
    }

    /**
     * 报销、借款:表头取列表记录,科目取详情应答的list;type为0时可审批
     */
    void bindReimInfo(JSONObject json, ReimInfo info) {
        serialText.setText(info.getSerialNumber());
        projectText.setText(info.getProId() + " " + info.getProIdName());
        userText.setText(info.getCreateUserName());
        progressButton.setVisibility(View.GONE);
        chainButton.setVisibility(View.GONE);
        deptNo = json.optString("DeptNo");
        costCenter = json.optLong("CostCenter");

        JSONObject params = new JSONObject();
        try {
            params.put("SerialNumber", info.getSerialNumber());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData("reimburseAmount.json", params, new AmountTextCallback(this, amountText));

        JSONArray list = json.optJSONArray("list");
        List<ReimAccounts> accounts = ReimAccounts.arrayReimAccountsFromData(list == null ? "" : list.toString());
        int type = json.optInt("type", 1);
        boolean approval = "60201".equals(menuId) || "60205".equals(menuId);
        amountEditable = "60205".equals(menuId) && type == 0;
        adapter = amountEditable ? new AmountAdapter(accounts) : new ReimAccountAdapter(accounts);
        listView.setAdapter(adapter);

        boolean canApprove = approval && type == 0;
        agreeButton.setEnabled(canApprove);
        agreeLayout.setVisibility(canApprove ? View.VISIBLE : View.GONE);
        refuseButton.setEnabled(canApprove);
        refuseLayout.setVisibility(canApprove ? View.VISIBLE : View.GONE);
        ignoreLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(canApprove ? View.VISIBLE : View.GONE);
    }

    /**
     * 加班补助申请(60102)
     */
    void bindAllowance(Allowance allowance, OvertimeDetailItem item) {
        bindAllowanceHead(allowance);
        progressButton.setOnClickListener(new ProgressClickListener(this));
        chainButton.setOnClickListener(new ReimDetailClickListener(this, item));
    }

    /**
     * 加班补助审批(60202)
     */
    void setBudgetInfo(Budget budget, OvertimeDetailItem item) {
        bindBudgetHead(budget, item.getSerialNumber(), item.getProId(), item.getProIdName(), item.getUserName());
        progressButton.setOnClickListener(new ProgressAltClickListener(this));
        chainButton.setOnClickListener(new ReimDetailAltClickListener(this));
    }

    /**
     * POC补助申请(60103)
     */
    void setAllowanceInfo(Allowance allowance, PocItem item) {
        bindAllowanceHead(allowance);
        progressButton.setOnClickListener(new SerialSubmitClickListener(this));
        chainButton.setOnClickListener(new PocItemSubmitClickListener(this, item));
    }

    /**
     * POC补助审批(60203)
     */
    void setBudgetPocInfo(Budget budget, PocItem item) {
        bindBudgetHead(budget, item.getSerialNumber(), item.getProId(), item.getProIdName(), item.getUserName());
        progressButton.setOnClickListener(new SerialSubmitClickListener30(this));
        chainButton.setOnClickListener(new PocSubmitClickListener31(this));
    }

    /**
     * 售前支持审批(60204)
     */
    void bindBudgetDetails(Budget budget, PsItem item) {
        bindBudgetHead(budget, item.getSerialNumber(), item.getProId(), item.getProIdName(), item.getUserName());
        progressButton.setOnClickListener(new SerialSubmitClickListener24(this));
        chainButton.setOnClickListener(new PsItemSubmitClickListener(this, item));
    }

    private void bindAllowanceHead(Allowance allowance) {
        serialText.setText(allowance.getSerialNumber());
        projectText.setText(allowance.getProId() + " " + allowance.getProIdName());
        userText.setText(allowance.getCreateUserName());
        amountText.setText(MoneyUtils.formatYuanValue(allowance.getSerialCount()));
    }

    private void bindBudgetHead(Budget budget, String serial, String proId, String proName, String userName) {
        serialText.setText(serial);
        projectText.setText(proId + " " + proName);
        userText.setText(userName);
        amountText.setText(MoneyUtils.formatYuanValue(info.getSerialCount()));
        budgetText.setVisibility(View.VISIBLE);
        budgetText.setText(String.format("预算%s 已用%s 在途%s 剩余%s",
                MoneyUtils.formatYuanValue(budget.getDeptAmount()), MoneyUtils.formatYuanValue(budget.getUsedAmount()),
                MoneyUtils.formatYuanValue(budget.getOnpassage()), MoneyUtils.formatYuanValue(budget.getSurplusAmount())));
    }

    /**
     * SerialNumber与审批意见repulse
     */
    private JSONObject buildParams(String reason) {
        JSONObject params = new JSONObject();
        try {
            params.put("SerialNumber", getArguments().getString("SERIAL"));
            params.put("repulse", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    void agreeReason60201(String reason) {
        requestData("disposeConsent.json", buildParams(reason), new ReloadCallback2(this));
    }

    void refuseVoucherReason(String reason) {
        requestData("disposeRepulse.json", buildParams(reason), new ReloadCallback3(this));
    }

    /**
     * 借款审批同意,金额可改时带上各科目金额
     */
    void agreeTotalReason(String reason) {
        JSONObject params = buildParams(reason);
        if (amountEditable) {
            AmountAdapter amountAdapter = (AmountAdapter) adapter;
            JSONArray list = new JSONArray();
            try {
                for (int i = 0; i < amountAdapter.getCount(); i++) {
                    ReimAccounts accounts = amountAdapter.getItem(i);
                    JSONObject item = new JSONObject();
                    item.put("SerialNumberJnlSeq", accounts.getSerialNumberJnlSeq());
                    item.put("Amount", accounts.getAmount());
                    list.put(item);
                }
                params.put("list", list);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestData("deptDisposeConsent.json", params, new ReloadCallback13(this));
    }

    void refuseReason60205(String reason) {
        requestData("deptDisposeRepulse.json", buildParams(reason), new ReloadCallback14(this));
    }

    void agreeDialog60202(Bundle bundle) {
        requestData("allowanceConsent.json", buildParams(bundle.getString("reason")), new ReloadCallback15(this));
    }

    void refuseDialog60202(Bundle bundle) {
        requestData("allowanceRepulse.json", buildParams(bundle.getString("reason")), new ReloadCallback19(this));
    }

    void agreeDialog60204(Bundle bundle) {
        requestData("PsConsent.json", buildParams(bundle.getString("reason")), new ReloadCallback20(this));
    }

    void refuseDialog60204(Bundle bundle) {
        requestData("PsRepulse.json", buildParams(bundle.getString("reason")), new ReloadCallback27(this));
    }

    void agreeDialog60203(Bundle bundle) {
        requestData("POCConsent.json", buildParams(bundle.getString("reason")), new ReloadCallback28(this));
    }

    void refuseDialog60203(Bundle bundle) {
        requestData("POCRepulse.json", buildParams(bundle.getString("reason")), new ReloadCallback29(this));
    }

    void ignore() {
        requestData("POCIgnore.json", buildParams(""), new ReloadCallback30(this));
    }

    /**
     * 费用科目:查看明细、进度、审批记录
     */
    class ReimAccountAdapter extends ListBaseAdapter<ReimAccounts> {
        final ReimDetailFragment2 fragment = ReimDetailFragment2.this;

        ReimAccountAdapter(List<ReimAccounts> accounts) {
            super(accounts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReimAccounts accounts = items.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reim_account, parent, false);
            }
            TextView tvBudgetName = (TextView) ViewFinder.findCachedView(convertView, R.id.tvBudgetName);
            TextView tvAmount = (TextView) ViewFinder.findCachedView(convertView, R.id.tvAmount);
            tvBudgetName.setText(accounts.getRsDictionaryName());
            tvAmount.setText(MoneyUtils.formatYuan(accounts.getAmount()));
            ViewFinder.findCachedView(convertView, R.id.btnDetail).setOnClickListener(new AccountClickListener(this, accounts));
            ViewFinder.findCachedView(convertView, R.id.btnProgress).setOnClickListener(new AccountSerialClickListener(this, accounts));
            ViewFinder.findCachedView(convertView, R.id.btnChain).setOnClickListener(new AccountCancelClickListener(this, accounts));
            return convertView;
        }
    }

    /**
     * 借款审批时各科目金额可修改;每次新建行,输入直接写回对应科目
     */
    final class AmountAdapter extends ReimAccountAdapter {

        AmountAdapter(List<ReimAccounts> accounts) {
            super(accounts);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ReimAccounts accounts = items.get(position);
            View cell = super.getView(position, null, parent);
            cell.findViewById(R.id.tvAmount).setVisibility(View.GONE);
            AmountEditText amountEdit = (AmountEditText) cell.findViewById(R.id.etAmount);
            amountEdit.setVisibility(View.VISIBLE);
            amountEdit.setText(accounts.getAmount());
            amountEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    accounts.setAmount(s.toString());
                }
            });
            return cell;
        }

        double getTotalAmount() {
            double total = 0;
            for (ReimAccounts accounts : items) {
                if (!TextUtils.isEmpty(accounts.getAmount())) {
                    total += Double.parseDouble(accounts.getAmount());
                }
            }
            return total;
        }
    }

    /**
     * 补助明细一行:人员、日期、人数、金额
     */
    private static View bindLine(View convertView, ViewGroup parent, String userName, String date, String count, String money) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_reim_line, parent, false);
        }
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tvUserName)).setText(userName);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tvDate)).setText(date);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tvCount)).setText(count);
        ((TextView) ViewFinder.findCachedView(convertView, R.id.tvMoney)).setText(money);
        return convertView;
    }

    final class OvertimeAdapter extends ListBaseAdapter<OvertimeDetailItem> {
        OvertimeAdapter() {
            super(null);
        }

        void updateItems(List<OvertimeDetailItem> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OvertimeDetailItem item = items.get(position);
            return bindLine(convertView, parent, item.getUserName(), item.getTransactionDate(),
                    item.getOvertimeNum(), MoneyUtils.formatYuan(item.getMoney()));
        }
    }

    final class PocAdapter extends ListBaseAdapter<PocItem> {
        PocAdapter() {
            super(null);
        }

        void updateItems(List<PocItem> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PocItem item = items.get(position);
            return bindLine(convertView, parent, item.getUserName(), item.getTransactionDate(),
                    item.getOvertimeNum(), MoneyUtils.formatYuanValue(item.getMoney()));
        }
    }

    final class PsAdapter extends BaseAdapter {
        final List<PsItem> items = new ArrayList<>();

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
            PsItem item = items.get(position);
            return bindLine(convertView, parent, item.getUserName(), item.getTransactionDate(),
                    item.getOvertimeNum(), MoneyUtils.formatYuan(item.getCurBudgetPer()));
        }
    }
}
