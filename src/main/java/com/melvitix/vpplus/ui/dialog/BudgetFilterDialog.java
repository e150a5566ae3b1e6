/*
 * Top-anchored filter dialog for budgets. It has spinners for budget, type and department, and
 * text fields for the project id and name. The budget and department spinners show the values of
 * the given maps, and on submit BudgetFilterClickListener maps the chosen positions back to keys
 * through getKeyAt. BudgetSelectListener shows or hides the basic and market layouts on each
 * budget choice.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public final class BudgetFilterDialog extends GravityDialog{


    Spinner budgetSpinner;
    Spinner typeSpinner;

    EditText proNameInput;
    EditText proIdInput;
    Spinner deptSpinner;

    LinearLayout basicLayout;
    LinearLayout marketLayout;

    /**
     * Entries of the type spinner. Their positions are what the click listener submits as "type".
     */
    private static final String[] typeNames = new String[]{"全部","团队建设费","客户关系维护费","销售(市场费)"};

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private View.OnClickListener clickListener = new BudgetFilterClickListener(this);

    Map<String, String> budgetMap;

    Map<String, String> deptMap;

    public BudgetFilterDialog(Context context, Map<String, String> budgetMap, Map<String, String> deptMap, SubmitCallback filterCallback) {
        super(context);
        this.filterCallback = filterCallback;
        this.budgetMap = budgetMap;
        this.deptMap = deptMap;
    }

    /**
     * Position n gives the n-th key in the map's iteration order. This lines up with the spinner
     * because the adapter was filled from values() of the same map. A null map gives "".
     */
    static String getKeyAt(Map<String, String> map, int position) {
        return map == null ? "" : (String) map.keySet().toArray()[position];
    }

    /**
     * Picks the extra layouts by budget key: "0" shows basicLayout only, "3" shows marketLayout
     * only, and any other key hides both.
     */
    static void updateLayouts(BudgetFilterDialog dialog, String select) {
        if ("0".equals(select)){
            dialog.basicLayout.setVisibility(View.VISIBLE);
            dialog.marketLayout.setVisibility(View.GONE);
        } else if ("3".equals(select)) {
            dialog.basicLayout.setVisibility(View.GONE);
            dialog.marketLayout.setVisibility(View.VISIBLE);
        } else {
            dialog.basicLayout.setVisibility(View.GONE);
            dialog.marketLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGravity(Gravity.TOP);
        setContentView(R.layout.dialog_budget_filter);

        findViewById(R.id.btnPositive).setOnClickListener(clickListener);
        findViewById(R.id.btnClose).setOnClickListener(clickListener);

        budgetSpinner = (Spinner) findViewById(R.id.spiBudget);
        typeSpinner = (Spinner) findViewById(R.id.spiType);
        basicLayout = (LinearLayout) findViewById(R.id.lin1);
        marketLayout = (LinearLayout) findViewById(R.id.lin2);

        // The spinner lists the map's values, and getKeyAt turns the selected position back into a
        // key. The map must therefore not change while the dialog is open.
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getContext(), R.layout.item_spinner, budgetMap.values().toArray());
        budgetSpinner.setAdapter(adapter);

        ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_spinner, typeNames);
        typeSpinner.setAdapter(typeAdapter);

        budgetSpinner.setOnItemSelectedListener(new BudgetSelectListener(this));

        proNameInput = (EditText) findViewById(R.id.etProName);
        proIdInput = (EditText) findViewById(R.id.etProId);
        deptSpinner = (Spinner) findViewById(R.id.spiDept);
        ArrayAdapter<Object> adapter2 = new ArrayAdapter<Object>(getContext(), R.layout.item_spinner, deptMap.values().toArray());
        deptSpinner.setAdapter(adapter2);

    }

}
