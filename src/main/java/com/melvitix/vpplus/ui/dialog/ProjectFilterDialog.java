/*
 * Top-anchored dialog that collects project filter criteria: a name, an id, and a status and a
 * department picked from spinners. The constructor stores the callback and the two key-to-label
 * maps. onCreate inflates the layout, wires both buttons to a shared ProjectFilterDialog$1
 * listener and fills each spinner with a map's values. That listener later reads these
 * package-private fields back and turns spinner positions into map keys.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

public final class ProjectFilterDialog extends GravityDialog {

    /**
     * Both maps must be non-null by the time onCreate runs, because it calls values() on each.
     * filterCallback is inherited and may be null. The click handler then skips the submit call.
     */
    public ProjectFilterDialog(Context context, Map<String, String> stateMap, Map<String, String> deptMap, SubmitCallback callback) {
        super(context);
        this.filterCallback = callback;
        this.stateMap = stateMap;
        this.deptMap = deptMap;
    }

    /**
     * One listener instance serves both buttons and switches on the clicked view's id.
     */
    private View.OnClickListener clickListener = new ProjectFilterDialog$1(this);

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    EditText proNameEdit;
    EditText proIdEdit;
    Spinner statusSpinner;
    Spinner deptSpinner;

    /**
     * 状态 下拉数据
     */
    Map<String, String> stateMap;

    /**
     * 部门  下拉数据
     */
    Map<String, String> deptMap;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGravity(Gravity.TOP);
        setContentView(R.layout.dialog_project_filter);
        findViewById(R.id.btnPositive).setOnClickListener(clickListener);
        findViewById(R.id.btnClose).setOnClickListener(clickListener);

        /**
         * 初始化界面
         * **/
        findViewById(R.id.lin0).setVisibility(View.GONE);
        findViewById(R.id.lin1).setVisibility(View.VISIBLE);
        findViewById(R.id.lin2).setVisibility(View.VISIBLE);

        proNameEdit = (EditText) findViewById(R.id.etProName);
        proIdEdit = (EditText) findViewById(R.id.etProId);

        /**状态**/
        statusSpinner = (Spinner) findViewById(R.id.spiProjectStatus);
        // Adapter items follow stateMap's value order. The click handler relies on keySet
        // iterating in that same order to recover the key, so the map must not change while the
        // dialog is open.
        ArrayAdapter<Object> statusAdapter = new ArrayAdapter<Object>(getContext(), R.layout.item_spinner, stateMap.values().toArray());
        statusSpinner.setAdapter(statusAdapter);

        /**部门**/
        deptSpinner = (Spinner) findViewById(R.id.spiDept);
        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(getContext(), R.layout.item_spinner, deptMap.values().toArray());
        deptSpinner.setAdapter(adapter);

    }
}
