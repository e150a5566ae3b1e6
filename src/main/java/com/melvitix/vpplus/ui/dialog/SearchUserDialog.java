/*
 * Top-anchored search dialog for people, with a name field and a three-entry state spinner.
 * onCreate binds both buttons to a shared SearchUserDialog$2 and fills the spinner. show also asks
 * for the soft keyboard on the name field after a delay. The listener reads userNameEdit and
 * stateSpinner back on submit.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.adapter.GenericArrayAdapter;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;

/**
 * 人员管理 - 搜索
 */

public final class SearchUserDialog extends GravityDialog {

    private View.OnClickListener clickListener = new SearchUserDialog$2(this);

    /**
     * Order matters because the click handler sends the selected index, and index 0 means no state
     * filter.
     */
    private static final String[] stateLabels = {"全部", "进入", "退出"};

    AutoCompleteTextView userNameEdit;
    Spinner stateSpinner;

    public SearchUserDialog(Context context, SubmitCallback callback) {
        super(context);
        this.filterCallback = callback;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyGravity(Gravity.TOP);
        setContentView(R.layout.dialog_searchuser);
        findViewById(R.id.btnPositive).setOnClickListener(clickListener);
        findViewById(R.id.btnClose).setOnClickListener(clickListener);

        userNameEdit = (AutoCompleteTextView) findViewById(R.id.etUserName);
        stateSpinner = (Spinner) findViewById(R.id.spiState);
        GenericArrayAdapter<String> adapter = new GenericArrayAdapter<String>(getContext(), stateLabels);
        stateSpinner.setAdapter(adapter);
    }

    @Override
    public final void show() {
        super.show();
        // Posted to the main looper with a 1000 ms delay, so the keyboard request runs one second
        // after show returns, not at once. The request uses userNameEdit, which onCreate has bound
        // by then.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(userNameEdit, 1);
            }
        }, 1000);
    }
}
