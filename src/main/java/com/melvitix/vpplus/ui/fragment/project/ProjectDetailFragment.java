/*
 * Shows the details of a project passed in as a parcelable argument and lets the user open its
 * staff or budget screen. onViewCreated fills the static fields straight from the argument.
 * onStartLoad sends two requests: the string reply to the first decides which of the staff and
 * budget entries is shown, and the second reloads the shared status-name map and sets the status
 * label from it. Clicks on the two entries go through a listener that hands each click to the
 * click-counting aspect before navigating.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.MyProject;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.DateUtils;
import com.melvitix.vpplus.util.MoneyUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProjectDetailFragment extends BaseFragment {
    /**
     * The project is stored under "data". onStartLoad, onViewCreated and the click handler all read
     * it back from that key.
     */
    public static ProjectDetailFragment newInstance(MyProject project) {
        Bundle data = new Bundle();
        data.putParcelable("data", project);
        ProjectDetailFragment instance = new ProjectDetailFragment();
        instance.setArguments(data);
        return instance;
    }

    @Override
    protected void onStartLoad(Bundle savedInstanceState) {
        MyProject project = getArguments().getParcelable("data");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ProId", project.getProId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends the project id and compares the reply as a plain string. "1" shows both entries,
        // "2" hides staff but keeps its space, and "3" shows staff and removes budget from the
        // layout. Any other reply removes both entries.
        requestData("appSearchRole.json", jsonObject, new ApiCallback() {
            @Override
            public void handleResponse(String response) {
                if ("1".equals(response)) {
                    staffView.setVisibility(View.VISIBLE);
                    budgetView.setVisibility(View.VISIBLE);
                } else if ("2".equals(response)) {
                    staffView.setVisibility(View.INVISIBLE);
                    budgetView.setVisibility(View.VISIBLE);
                } else if ("3".equals(response)) {
                    staffView.setVisibility(View.VISIBLE);
                    budgetView.setVisibility(View.GONE);
                } else {
                    staffView.setVisibility(View.GONE);
                    budgetView.setVisibility(View.GONE);
                }
            }
        });

        // Sent with a null body; the reply is read as an array of objects with "id" and "value"
        // fields.
        requestData("appProStatus.json", null, new ApiCallback() {
            @Override
            public void handleResponse(String response) {
                JSONArray array = null;
                try {
                    array = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not an array leaves statusMap and the status label
                    // unchanged.
                    return;
                }

                // statusMap is static on MyProject and shared with anything else that reads it. It
                // is cleared first so ids the server no longer sends disappear, and a repeated id
                // keeps the value of its last entry.
                MyProject.statusMap.clear();
                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject object = array.optJSONObject(i);
                    String status = object.optString("id");
                    String statusName = object.optString("value");
                    MyProject.statusMap.put(status, statusName);
                }

                MyProject project = getArguments().getParcelable("data");
                // The project's status code is looked up in the freshly filled map, and a code
                // with no entry yields null from the map.
                statusView.setText(MyProject.statusMap.get(project.getStatus()));
            }
        });
    }

    /**
     * One listener instance serves both entries and tells them apart by view id in
     * onClickNotCounted.
     */
    private View.OnClickListener clickListener = new ProjectDetailClickListener(this);

    TextView staffView;
    TextView budgetView;
    TextView statusView;

    @Override
    public int getLayoutId() {
        return R.layout.frag_project_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("详细");

        staffView = (TextView) view.findViewById(R.id.staff);
        budgetView = (TextView) view.findViewById(R.id.budget);

        staffView.setOnClickListener(clickListener);
        budgetView.setOnClickListener(clickListener);

        TextView proIdView = (TextView) view.findViewById(R.id.tvProId);
        TextView proNameView = (TextView) view.findViewById(R.id.tvProName);
        TextView deptNoView = (TextView) view.findViewById(R.id.tvDeptNo);
        TextView proManagerNameView = (TextView) view.findViewById(R.id.tvProManagerName);
        TextView salesNoANameView = (TextView) view.findViewById(R.id.tvSalesNoAName);
        TextView salesNoBNameView = (TextView) view.findViewById(R.id.tvSalesNoBName);
        TextView principalNameView = (TextView) view.findViewById(R.id.tvPrincipalName);
        TextView deptNameView = (TextView) view.findViewById(R.id.tvDeptName);
        TextView directNoANameView = (TextView) view.findViewById(R.id.tvDirectNoAName);
        TextView budgetSDateView = (TextView) view.findViewById(R.id.tvBudgetSDate);
        TextView actSDateView = (TextView) view.findViewById(R.id.tvActSDate);
        TextView actEDateView = (TextView) view.findViewById(R.id.tvActEDate);
        TextView budgetEDateView = (TextView) view.findViewById(R.id.tvBudgetEDate);
        TextView endCustIdView = (TextView) view.findViewById(R.id.tvEndCustId);
        TextView projectLocationView = (TextView) view.findViewById(R.id.tvProjectLocation);
        TextView contractStatusView = (TextView) view.findViewById(R.id.tvContractStatus);
        TextView contractMoneyTagView = (TextView) view.findViewById(R.id.tvContractMoneyTag);
        TextView contractMoneyView = (TextView) view.findViewById(R.id.tvContractMoney);
        TextView descriptionView = (TextView) view.findViewById(R.id.tvDescription);

        statusView = (TextView) view.findViewById(R.id.tvStatus);

        // Every field is filled from the argument without any request; if no project was stored,
        // all views keep their layout defaults.
        MyProject project = getArguments().getParcelable("data");
        if (project != null) {
            proIdView.setText(project.getProId());
            proNameView.setText(project.getProName());
            deptNoView.setText(project.getDeptNo());
            proManagerNameView.setText(project.getProManagerName());
            salesNoANameView.setText(project.getSalesNoAName());
            salesNoBNameView.setText(project.getSalesNoBName());
            principalNameView.setText(project.getPrincipalName());
            deptNameView.setText(project.getDepName());
            directNoANameView.setText(project.getDirectNoAName());

            budgetSDateView.setText(DateUtils.formatDate(project.getBudgetSDate()));
            actSDateView.setText(DateUtils.formatDate(project.getActSDate()));
            actEDateView.setText(DateUtils.formatDate(project.getActEDate()));
            budgetEDateView.setText(DateUtils.formatDate(project.getBudgetEDate()));

            endCustIdView.setText(project.getEndCustId());
            projectLocationView.setText(project.getProjectLocation());

            // Contract status "1" selects the first text of each pair for both the status label
            // and the money label; any other value, including null, selects the second.
            contractStatusView.setText("1".equals(project.getContractStatus()) ? "已签" : "未签");
            contractMoneyTagView.setText("1".equals(project.getContractStatus()) ? "合同金额" : "预计合同金额");
            // Money stays empty when the field is null or empty. Otherwise it is parsed and
            // formatted, and a value that does not parse, for example "approx. 5000", is shown
            // unchanged.
            String contractMoneyText = "";
            if (!TextUtils.isEmpty(project.getContractMoney())) {
                try {
                    double contractMoney = Double.parseDouble(project.getContractMoney());
                    contractMoneyText = MoneyUtils.formatYuanValue(contractMoney);
                } catch (NumberFormatException e) {
                    contractMoneyText = project.getContractMoney();
                }
            }
            contractMoneyView.setText(contractMoneyText);

            descriptionView.setText(project.getDescription());
        }
    }

    /**
     * Static nested class that holds the fragment explicitly; onClick only builds the join point
     * and passes the click to ClickCounter.
     */
    static class ProjectDetailClickListener implements View.OnClickListener {
        final ProjectDetailFragment fragment;

        ProjectDetailClickListener(ProjectDetailFragment fragment) {
            this.fragment = fragment;
        }

        // Woven click: the actual handling runs in onClickNotCounted through the aspect's around advice
        @Override
        public void onClick(View v) {
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, v);
            ClickCounter counter = ClickCounter.aspectOf();
            // The array order matters: ClickClosure.run reads the listener from index 0 and the
            // view from index 1.
            Object[] state = {this, v, joinPoint};
            // The advice receives the closure instead of the click itself, so navigation happens
            // only if the advice proceeds.
            counter.aroundClick(new ClickClosure(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * Reads the project from the arguments again at click time and opens the staff or budget
         * screen with its id; views with any other id are ignored.
         */
        static void onClickNotCounted(ProjectDetailClickListener in, View v) {
            MyProject project = in.fragment.getArguments().getParcelable("data");
            switch (v.getId()) {
                case R.id.staff:
                    in.fragment.startFragment(StaffMgrFragment.newInstance(project.getProId()));
                    break;
                case R.id.budget:
                    in.fragment.startFragment(ProjectBudgetFragment.newInstance(project.getProId()));
                    break;
                default:
                    break;
            }
        }

        /**
         * Describes onClick's signature once per class; each click pairs it with the listener and
         * view in a new join point.
         */
        private static final JoinPoint.StaticPart staticPart;

        static {
            Factory factory = new Factory("ProjectDetailFragment.java", ProjectDetailClickListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.project.ProjectDetailFragment$3", "android.view.View", "v", "", "void"),
                    179);
        }
    }
}
