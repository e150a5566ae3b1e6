/*
 * Dialog for choosing a staff member, planned start and end dates and a project role. The
 * constructor sorts the given users by pinyin and builds the name-to-number map and the suggestion
 * strings. onCreate wires every clickable view to one SubmitClickHandler, which validates the
 * fields and submits them, and requests the role list over the network. show asks for the soft
 * keyboard on the name field one second after the dialog appears.
 */
package com.melvitix.vpplus.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.model.LimitInfo;
import com.melvitix.vpplus.model.User;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.ui.adapter.GenericArrayAdapter;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.util.DensityUtil;
import com.melvitix.vpplus.util.PinyinHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StaffSelectDialog extends GravityDialog {

    protected BaseActivity activity;
    private final View.OnClickListener clickListener;
    /**
     * Suggestion strings in sorted user order, each made of the name, two spaces and the name's
     * lowercase pinyin. onCreate hands the adapter an array copy of this list.
     */
    private final ArrayList<String> displayNames = new ArrayList();
    AutoCompleteTextView userNameInput;
    TextView startDateView;
    TextView endDateView;
    TextView roleView;
    /**
     * Role names appended by the network response handler in onCreate. The role picker receives
     * this list, which is empty until a response is handled.
     */
    ArrayList<String> roles = new ArrayList();
    String selectedRole = "";

    /**
     * Maps each exact user name to its user number; submit accepts only a name that is a key here.
     * A duplicate name keeps its first insertion position but takes the later user's number.
     */
    final Map<String, String> userNos = new LinkedHashMap();

    public StaffSelectDialog(Context context, List<User> users, SubmitCallback submitCallback) {
        super(context);
        this.clickListener = new SubmitClickHandler(this);
        this.filterCallback = submitCallback;
        this.activity = ((BaseActivity) context);
        // Sorts the caller's list in place by pinyin, and the suggestions follow that order.
        Collections.sort(users, new Comparator() {
            @Override
            public final int compare(Object obj, Object obj2) {
                User lhs = (User) obj;
                User rhs = (User) obj2;
                return lhs.getUserNamePinyin().compareTo(rhs.getUserNamePinyin());
            }
        });
        this.userNos.clear();
        for (User user : users) {
            this.userNos.put(user.getUserName(), user.getUserNo());
            displayNames.add(String.format("%s  %s",
                    new Object[] { user.getUserName(),
                            PinyinHelper.toPinyin(user.getUserName()).toLowerCase() }));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyGravity(48);
        setContentView(R.layout.dialog_adduser);
        findViewById(R.id.btnPositive).setOnClickListener(this.clickListener);
        findViewById(R.id.btnClose).setOnClickListener(this.clickListener);
        this.startDateView = ((TextView) findViewById(R.id.tvStartDate));
        this.startDateView.setOnClickListener(this.clickListener);
        this.endDateView = ((TextView) findViewById(R.id.tvEndDate));
        this.endDateView.setOnClickListener(this.clickListener);
        this.roleView = ((TextView) findViewById(R.id.tvRole));
        this.roleView.setOnClickListener(this.clickListener);
        this.userNameInput = ((AutoCompleteTextView) findViewById(R.id.etUserName));
        // AutoCompleteTextView applies a threshold of 1 for values of 0 or less, so suggestions
        // appear after one typed character. Focus also opens the list through FocusChangeHandler.
        this.userNameInput.setThreshold(0);
        GenericArrayAdapter adapter = new GenericArrayAdapter<>(getContext(),
                this.displayNames.toArray());
        this.userNameInput.setAdapter(adapter);
        this.userNameInput.setOnItemClickListener(new ItemClickHandler(this));
        this.userNameInput.setDropDownHeight(DensityUtil.dipToPx(getContext(), 200.0F));
        this.userNameInput.setOnFocusChangeListener(new FocusChangeHandler(this));
        BaseActivity baseActivity = this.activity;
        getClass().getSimpleName();
        // The response is a JSON array of LimitInfo.Limit parsed by Gson. Each paramName is
        // appended to roles in response order.
        baseActivity.requestNetwork("getProjectRole.json", null, false, true, new ResponseHandler() {
            @Override
            public final void handleResponse(String response) {
                new ArrayList();
                ArrayList<LimitInfo.Limit> list = (ArrayList<LimitInfo.Limit>) new Gson().fromJson(response,
                        new TypeToken<ArrayList<LimitInfo.Limit>>() {
                        }.getType());
                for (int i = 0; i < list.size(); i++) {
                    roles.add(list.get(i).getParamName());
                }
            }
        });
    }

    @Override
    public final void show() {
        super.show();
        // The keyboard request runs on the main looper 1000 ms after super.show returns.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public final void run() {
                ((InputMethodManager) StaffSelectDialog.this.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(StaffSelectDialog.this.userNameInput,
                                                                                       1);
            }
        }, 1000);
    }
}
