/*
 * Shows one of four budget lists behind a filter dialog. onStartLoad requests departments and
 * then, through BudgetTypesCallback, the budget types the user may see; that callback opens the
 * filter dialog. Submitting the dialog calls selectType, which installs an adapter for the chosen
 * type and requests its rows. The search menu item reopens the dialog once both maps are loaded.
 * Each response is applied only if the adapter it was requested for is still current, so a late
 * reply to an earlier selection cannot overwrite the list now shown.
 */
package com.melvitix.vpplus.ui.fragment.budget;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.DeptBudget;
import com.melvitix.vpplus.model.ProjectBudget;
import com.melvitix.vpplus.model.SaleBudget;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.DeptBudgetAdapter;
import com.melvitix.vpplus.ui.adapter.ProjectBudgetAdapter;
import com.melvitix.vpplus.ui.adapter.SaleBudgetAdapter;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.widget.divider.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BudgetFragment extends BaseFragment {
    private RecyclerView recyclerView;
    /**
     * Replaced on each selectType with types 0 to 3; response callbacks compare against it to
     * discard stale results.
     */
    BaseRecyclerAdapter adapter;

    /**
     * selectType branches on 0 to 3 only; any other value leaves the title and adapter unchanged
     * and sends no request.
     */
    int budgetType = 0;

    /**
     * Both stay null until their responses arrive, which the search handler checks. Department
     * keys are DeptNo values plus a literal "null" key for the all entry; type keys are the codes
     * "0" to "3" as strings.
     */
    Map<String, String> departments;
    Map<String, String> budgetTypes;

    public static BudgetFragment newInstance() {
        Bundle args = new Bundle();
        BudgetFragment fragment = new BudgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.frag_project_budget;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的预算");
        recyclerView = (RecyclerView) view.findViewById(R.id.listBudget);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new SpaceItemDecoration(8, 0, 5));

        // setTitle above has already added the main menu; this adds the search menu, and ids other
        // than search fall through to super, which handles home.
        setSearchMenu(new HomeMenuListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_search:
                        // Search does nothing until both maps exist; posting to a Handler shows
                        // the dialog on a later pass of the main message loop.
                        if (departments == null || budgetTypes == null) {
                            return true;
                        }
                        new Handler().post(new ShowBudgetDialogTask(BudgetFragment.this,
                                budgetTypes, departments));

                        return true;
                    default:
                }
                return super.onMenuItemClick(item);
            }
        });
    }

    @Override
    protected final void onStartLoad(final Bundle bundle) {
        // The two requests run one after the other, so budget types are handled only after the
        // department response.
        requestData("QueryDepartment.json", null, new ApiCallback() {
            @Override
            public void handleResponse(String jsonString) {
                JSONObject json = null;
                try {
                    json = new JSONObject(jsonString);
                } catch (JSONException e) {
                }
                // If the body fails to parse, departments keeps its old value, possibly null, yet
                // types are still requested; BudgetTypesCallback then skips the dialog while
                // departments is null.
                if (json != null) {
                    JSONArray list = json.optJSONArray("list");
                    if (departments == null) {
                        departments = new LinkedHashMap<>();
                    }
                    // Clearing and then putting the "null" key first keeps the all entry first in
                    // LinkedHashMap order; a list of two departments gives three entries.
                    departments.clear();
                    departments.put("null", "全部");
                    JSONObject item;
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        item = list.optJSONObject(i);
                        departments.put(item.optString("DeptNo"), item.optString("DepName"));
                    }
                }
                requestData("BudgetMenu.json", null, new BudgetTypesCallback(BudgetFragment.this));

            }
        });
    }

    /**
     * data is the Bundle from the filter dialog; a null bundle makes each request go out without
     * filters.
     */
    public final void selectType(int type, final Bundle data) {
        this.budgetType = type;
        if (budgetType == 0) {
            setTitle("项目预算");
        } else if (budgetType == 1) {
            setTitle("售前预算");
        } else if (budgetType == 2) {
            setTitle("销售预算");
        } else if (budgetType == 3) {
            setTitle("部门预算");
        }
        if (budgetType == 0) {
            // Types 1 and 2 share SaleBudgetAdapter and one request, and only the shown rows
            // differ.
            this.adapter = new ProjectBudgetAdapter(new ArrayList<ProjectBudget>());
        } else if (budgetType == 2 || budgetType == 1) {
            this.adapter = new SaleBudgetAdapter(new ArrayList<SaleBudget>());
        } else if (budgetType == 3) {
            this.adapter = new DeptBudgetAdapter(new ArrayList<DeptBudget>());
        }
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        // Captured so each callback can tell whether a later selectType has replaced the adapter.
        final BaseRecyclerAdapter requestAdapter = adapter;
        final int requestType = budgetType;

        if (budgetType == 0) {
            JSONObject params = new JSONObject();
            try {
                // Without a bundle, project id and name are sent as empty strings, and Status and
                // DeptNo are always empty.
                params.put("ProId", data == null ? "" : data.getString("proId"));
                params.put("ProName", data == null ? "" : data.getString("proIdName"));
                params.put("Status", "");
                params.put("DeptNo", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData("ProjectBudget.json", params, new ApiCallback() {
                @Override
                public void handleResponse(String jsonString) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        JSONArray data = json.optJSONArray("list");
                        List<ProjectBudget> items = ProjectBudget.arrayProjectBudgetFromData(data.toString());
                        // A reply that arrives after the user picked another type is dropped
                        // because the adapter reference differs.
                        if (adapter != null && adapter == requestAdapter) {
                            adapter.setItems(items);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (budgetType == 2 || budgetType == 1) {
            requestData("SaleBudget.json", new JSONObject(), new ApiCallback() {
                @Override
                public void handleResponse(String jsonString) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        // One response carries both arrays; setSale tags presale rows 0 and sale
                        // rows 1, and requestType picks which list is shown, so type 1 shows only
                        // the presale rows.
                        JSONArray presale = json.optJSONArray("presale");
                        JSONArray sale = json.optJSONArray("sale");
                        List<SaleBudget> presaleBudgets = SaleBudget.arraySaleBudgetFromData(presale.toString());
                        for (SaleBudget presaleBudget : presaleBudgets) {
                            presaleBudget.setSale(0);
                        }
                        List<SaleBudget> saleBudgets = SaleBudget.arraySaleBudgetFromData(sale.toString());
                        for (SaleBudget saleBudget : saleBudgets) {
                            saleBudget.setSale(1);
                        }
                        List<SaleBudget> items = new ArrayList<>();
                        // Uses the type the request was sent for, not the one current when the
                        // response arrives.
                        if (requestType == 1) {
                            items.addAll(presaleBudgets);
                        } else if (requestType == 2) {
                            items.addAll(saleBudgets);
                        }
                        if (adapter != null && adapter == requestAdapter) {
                            adapter.setItems(items);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (budgetType == 3) {
            JSONObject params = new JSONObject();
            try {
                // The dialog values "null" for department and "0" for type mean no filter and are
                // sent as empty strings, e.g. dept "null" and type "2" give DeptNo "" and Type
                // "2".
                String dept = data == null ? "null" : data.getString("dept");
                String typeValue = data == null ? "0" : data.getString("type");
                params.put("DeptNo", "null".equals(dept) ? "" : dept);
                params.put("Type", "0".equals(typeValue) ? "" : typeValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestData("DeptBudget.json", params, new ApiCallback() {
                @Override
                public void handleResponse(String jsonString) {
                    try {
                        JSONObject json = new JSONObject(jsonString);
                        JSONArray data = json.optJSONArray("deptbudget");
                        List<DeptBudget> items = DeptBudget.arrayDeptBudgetFromData(data.toString());
                        if (adapter != null && adapter == requestAdapter) {
                            adapter.setItems(items);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
