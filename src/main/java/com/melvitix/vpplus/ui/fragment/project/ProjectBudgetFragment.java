/*
 * Shows one project's budget. The project id passed in the arguments is sent to the budget
 * endpoint, and the first record of the returned array becomes a ProjectBudget whose values are
 * written into labelled text views. onViewCreated looks up those views and the two containers. The
 * response callback then shows either the data container or the empty container, depending on
 * whether the array has any rows.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ProjectBudget;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.MoneyUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProjectBudgetFragment extends BaseFragment {

    /**
     * The id is stored under the key "data", and onStartLoad reads it back from there, so both sides
     * must use the same key.
     */
    public static ProjectBudgetFragment newInstance(String proId) {
        Bundle data = new Bundle();
        data.putString("data", proId);
        ProjectBudgetFragment instance = new ProjectBudgetFragment();
        instance.setArguments(data);
        return instance;
    }

    @Override
    protected void onStartLoad(Bundle savedInstanceState) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Any JSONException from put is only logged, and the request below is still sent with
            // whatever the body holds.
            String proId = getArguments().getString("data");
            jsonObject.put("ProId", proId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback writes to view fields that onViewCreated fills in, so it relies on that
        // method having run before the response is handled.
        requestData("appSearchProbudget.json", jsonObject, new ApiCallback() {
            @Override
            public void handleResponse(String response) {
                try {
                    JSONArray budgets = new JSONArray(response);
                    // An empty array, for example "[]", takes the else branch and shows only the
                    // empty container; one or more rows show the data container.
                    if (budgets.length() > 0) {
                        dataLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);

                        // Only the first row is shown, and any further rows in the array are
                        // ignored.
                        JSONObject budget = budgets.optJSONObject(0);

                        ProjectBudget projectBudget = ProjectBudget.objectFromData(budget.toString());
                        String proId = projectBudget.getProId();
                        String proName = projectBudget.getProName();
                        double teamAmount = projectBudget.getTeamAmount();
                        double oldUsedAmount = projectBudget.getOldUsedAmount();
                        String year = projectBudget.getYear();
                        double usedAmount = projectBudget.getUsedAmount();
                        double onpassage = projectBudget.getOnpassage();
                        double deptAmount = projectBudget.getDeptAmount();
                        double ticketAmount = projectBudget.getTicketAmount();

                        proIdView.setText(proId);
                        proNameView.setText(proName);
                        // The amount fields are doubles and go through MoneyUtils for display,
                        // while id, name, year and remark are shown as the strings received.
                        teamAmountView.setText(MoneyUtils.formatYuanValue(teamAmount));
                        oldUsedAmountView.setText(MoneyUtils.formatYuanValue(oldUsedAmount));
                        deptAmountView.setText(MoneyUtils.formatYuanValue(deptAmount));
                        ticketAmountView.setText(MoneyUtils.formatYuanValue(ticketAmount));
                        usedAmountView.setText(MoneyUtils.formatYuanValue(usedAmount));
                        onpassageView.setText(MoneyUtils.formatYuanValue(onpassage));
                        yearView.setText(year);
                        remark01View.setText(projectBudget.getRemark01());
                    } else {
                        dataLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    // A response that is not a JSON array is only logged, and both containers keep
                    // whatever visibility they had.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Filled in by onViewCreated and written only from the response callback.
     */
    TextView proIdView;
    TextView proNameView;
    TextView teamAmountView;
    TextView oldUsedAmountView;
    TextView usedAmountView;
    TextView onpassageView;
    TextView yearView;
    TextView remark01View;

    TextView deptAmountView;
    TextView ticketAmountView;

    /**
     * After a parsed response exactly one of these two is visible: dataLayout when rows exist,
     * emptyLayout when the array is empty.
     */
    LinearLayout dataLayout;
    LinearLayout emptyLayout;

    @Override
    public int getLayoutId() {
        return R.layout.frag_project_detail_budget;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("项目预算");

        dataLayout = (LinearLayout) view.findViewById(R.id.lin0);
        emptyLayout = (LinearLayout) view.findViewById(R.id.lin1);

        proIdView = (TextView) view.findViewById(R.id.tvProId);
        proNameView = (TextView) view.findViewById(R.id.tvProName);
        teamAmountView = (TextView) view.findViewById(R.id.tvTeamAmount);
        oldUsedAmountView = (TextView) view.findViewById(R.id.tvOldUsedAmount);
        usedAmountView = (TextView) view.findViewById(R.id.tvUsedAmount);
        onpassageView = (TextView) view.findViewById(R.id.tvOnpassage);
        yearView = (TextView) view.findViewById(R.id.tvYear);
        remark01View = (TextView) view.findViewById(R.id.tvRemark01);

        deptAmountView = (TextView) view.findViewById(R.id.tvDeptAmount);
        ticketAmountView = (TextView) view.findViewById(R.id.tvTicketAmount);
    }
}
