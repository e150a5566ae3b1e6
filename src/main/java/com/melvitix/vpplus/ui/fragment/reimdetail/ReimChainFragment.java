/*
 * Shows the approval record list for one reimbursement or loan form. The factory methods store the
 * form's serial numbers, plus an optional loan flag, in the arguments Bundle. onViewCreated reads
 * them into fields and finds the list view, which onStartLoad needs before it runs. onStartLoad
 * posts both numbers to "reimburseLogDetails.json" and parses the response into ReimChain rows.
 * Those rows go to ChainAdapter, an inner adapter that also reads the fragment's serial number and
 * loan flag for every row.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.ReimChain;
import com.melvitix.vpplus.ui.adapter.ViewFinder;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请单查看详情审批记录列表
 */
public final class ReimChainFragment extends BaseFragment {
    /**
     * Read from the arguments in onViewCreated; onStartLoad sends both in the request, and the
     * adapter shows serialNumber on every row.
     */
    private String serialNumber, serialNumberJnlSeq;
    
    /**
     * When true, the adapter relabels each row's number tag as a loan number; it defaults to false
     * unless newJieKuanInstance created the fragment.
     */
    private boolean isJieKuan = false;
    ListView listView;

    /**
     * Builds a fragment whose arguments hold only the two numbers, so isJieKuan stays false.
     */
    public static ReimChainFragment newInstance(String serialNumber, String serialNumberJnlSeq) {
        Bundle bundle = new Bundle();
        bundle.putString("SerialNumber", serialNumber);
        bundle.putString("SerialNumberJnlSeq", serialNumberJnlSeq);
        ReimChainFragment fragment = new ReimChainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Same as newInstance, but it also stores isJieKuan = true so rows are labelled as loan forms.
     */
    public static ReimChainFragment newJieKuanInstance(String serialNumber, String serialNumberJnlSeq) {
        Bundle bundle = new Bundle();
        bundle.putString("SerialNumber", serialNumber);
        bundle.putString("SerialNumberJnlSeq", serialNumberJnlSeq);
        bundle.putBoolean("isJieKuan", true);
        ReimChainFragment fragment = new ReimChainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses serialNumber, serialNumberJnlSeq and listView, so onViewCreated must have set them
     * before this runs.
     */
    @Override
    protected final void onStartLoad(Bundle savedInstanceState) {
        JSONObject req = new JSONObject();
        // A JSONException from put is only printed, and the request is still sent with whatever
        // fields were added.
        try {
            req.put("SeriaSeqNumber", serialNumber);
            req.put("SerialNumberJnlSeq", serialNumberJnlSeq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestData("reimburseLogDetails.json", req, new ResponseHandler() {
            @Override
            public void handleResponse(String response) {
                List<ReimChain> arrayChainBeanFromData = ReimChain.arrayChainBeanFromData(response);
                // A new adapter is built on every response, which replaces any earlier list
                // content.
                listView.setAdapter(new ChainAdapter(activity, arrayChainBeanFromData));
                TextView emptyView = (TextView) LayoutInflater.from(activity).inflate(
                        android.R.layout.simple_list_item_1, null);
                // With no records, a centered "暂无记录" text row is added as a list header, because
                // the adapter itself has nothing to draw.
                if (arrayChainBeanFromData.size() == 0) {
                    emptyView.setGravity(Gravity.CENTER);
                    emptyView.setText("暂无记录");
                    emptyView.setTextColor(getResources().getColor(R.color.colorTextTag));
                    listView.addHeaderView(emptyView);
                }
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.frag_reim_chain;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("审批记录");
        serialNumber = getArguments().getString("SerialNumber");
        serialNumberJnlSeq = getArguments().getString("SerialNumberJnlSeq");
        listView = (ListView) view.findViewById(R.id.listView);
        
        // A missing flag reads as false, which is the case for fragments made by newInstance.
        isJieKuan = getArguments().getBoolean("isJieKuan", false);
    }

    /**
     * 审批列表适配器
     */
    final class ChainAdapter extends BaseAdapter {
        /**
         * Used only to inflate row layouts in getView.
         */
        private Context context;
        /**
         * The list from the response, used directly for count, items and row binding.
         */
        private List<ReimChain> chains;
        /**
         * Formats each record's creation time in the device's default time zone, for example
         * 2020-01-31 14:05:09.
         */
        private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        public ChainAdapter(Context context, List<ReimChain> chains) {
            this.context = context;
            this.chains = chains;
        }

        @Override
        public final int getCount() {
            return chains.size();
        }

        @Override
        public final Object getItem(int position) {
            return chains.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // The row position doubles as the id, since records carry no stable id here.
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            ReimChain chain = chains.get(position);
            // Inflates only when the list has no view to reuse; a reused view is rebound in full
            // below, apart from the tag label.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_reim_chain, parent, false);
            }
            TextView tvSerialNumberTag = (TextView) ViewFinder.findCachedView(convertView, R.id.tvSerialNumberTag);
            TextView tvSerialNumber = (TextView) ViewFinder.findCachedView(convertView, R.id.tvSerialNumber);
            TextView tvCreateTime = (TextView) ViewFinder.findCachedView(convertView, R.id.tvCreateTime);
            TextView tvCreateUserName = (TextView) ViewFinder.findCachedView(convertView, R.id.tvCreateUserName);
            TextView tvStatus = (TextView) ViewFinder.findCachedView(convertView, R.id.tvStatus);
            TextView tvRemark = (TextView) ViewFinder.findCachedView(convertView, R.id.tvRemark);

            // The tag is only changed for loan forms; other forms keep the layout's default label.
            if(isJieKuan){
                tvSerialNumberTag.setText("借款单号");
            }
            // Every row shows the same form number, taken from the fragment and not from the
            // record.
            tvSerialNumber.setText(serialNumber);

            Calendar instance = Calendar.getInstance();
            // getCreateTime is treated as epoch milliseconds.
            instance.setTimeInMillis(chain.getCreateTime());
            tvCreateTime.setText(timeFormat.format(instance.getTime()));

            tvCreateUserName.setText(chain.getUserName());
            String rls = chain.getRemark01();
            // A null or empty remark is shown as "同意".
            if (TextUtils.isEmpty(rls)) {
                rls = "同意";
            }
            tvRemark.setText(rls);
            // A curBudgetType of 1 reads "同意"; any other value, including 0, reads "拒绝".
            tvStatus.setText(chain.getCurBudgetType() == 1 ? "同意" : "拒绝");
            return convertView;
        }
    }
}
