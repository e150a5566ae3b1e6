/*
 * Shows and maintains the staff of one project, whose id travels in the fragment arguments under
 * data. onViewCreated wires the add button, an initially empty list and the search menu;
 * onStartLoad then runs an unfiltered loadStaff. The listeners and callbacks in this package share
 * two package-private fields: users, a lazily filled cache for the staff picker, and searchArgs,
 * the last submitted search. Add, edit and delete each run a two-request chain that ends in
 * loadStaff, which passes the server's list to the adapter.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.Staff;
import com.melvitix.vpplus.model.User;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.BaseViewHolder;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.DateUtils;
import com.melvitix.vpplus.util.PinyinHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员维护
 */
public final class StaffMgrFragment extends BaseFragment {
    private RecyclerView staffList;
    private StaffAdapter adapter;
    private Button addButton;
    /**
     * Null until LoadUsersCallback stores the first fetched list; AddClickListener uses null to
     * decide whether to fetch.
     */
    List<User> users;
    /**
     * Set by StaffSelectListener on each search; edit and delete reloads pass it to loadStaff,
     * while the add reload and the start load pass null.
     */
    Bundle searchArgs;

    /**
     * 根据项目编号, 创建fragment
     */
    public static StaffMgrFragment newInstance(String data) {
        // loadStaff and the confirm listeners read the project id back with
        // getArguments().getString("data").
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        StaffMgrFragment fragment = new StaffMgrFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_staff_mgr;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("人员维护");
        addButton = (Button) view.findViewById(R.id.btnAdd);
        addButton.setOnClickListener(new AddClickListener(this));
        staffList = (RecyclerView) view.findViewById(R.id.rvStaff);
        staffList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // Starts empty; loadStaff fills it through setItems once the first response arrives.
        adapter = new StaffAdapter(new ArrayList<Staff>());
        staffList.setAdapter(adapter);
        setSearchMenu(new MenuItemListener(this));
    }

    void loadStaff(Bundle args) {
        JSONObject params = new JSONObject();
        try {
            params.put("ProId", getArguments().getString("data"));
            // A null args sends empty strings for both filters, e.g. {ProId: id, UserName: "",
            // Status: ""}; otherwise the search bundle's user and state keys are sent.
            params.put("UserName", args == null ? "" : args.getString("user"));
            params.put("Status", args == null ? "" : args.getString("state"));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        requestData("appSearchProUser.json", params, new ResponseHandler() {
            @Override
            public void handleResponse(String resp) {
                List<Staff> list = Staff.arrayObjectFromData(resp);
                // Each response's full list goes to setItems; nothing is merged here.
                adapter.setItems(list);
            }
        });
    }

    @Override
    protected void onStartLoad(Bundle savedInstanceState) {
        loadStaff(null);
    }

    final class StaffAdapter extends BaseRecyclerAdapter<Staff> {
        /**
         * 根据已有数据初始化Adapter
         */
        public StaffAdapter(List<Staff> items) {
            super(items);
        }

        @Override
        public BaseViewHolder<Staff> createViewHolder(ViewGroup parent) {
            Context context = parent.getContext();
            // attachToRoot is false because RecyclerView attaches item views itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_staff, parent, false);
            return new StaffViewHolder(view);
        }

        public final class StaffViewHolder extends BaseViewHolder {
            TextView userName;
            TextView roleName;
            TextView emailName;
            TextView preInDate;
            TextView actInDate;
            TextView preOutDate;
            TextView status;
            View deleteButton;
            View editButton;
            LinearLayout container;

            public StaffViewHolder(View itemView) {
                super(itemView);
                userName = (TextView) itemView.findViewById(R.id.tvUserName);
                roleName = (TextView) itemView.findViewById(R.id.tvRoleName);
                emailName = (TextView) itemView.findViewById(R.id.tvUserEmailName);
                preInDate = (TextView) itemView.findViewById(R.id.tvPreInDate);
                actInDate = (TextView) itemView.findViewById(R.id.tvActInDate);
                preOutDate = (TextView) itemView.findViewById(R.id.tvPreOutDate);
                status = (TextView) itemView.findViewById(R.id.tvStatus);
                deleteButton = itemView.findViewById(R.id.btnDelete);
                editButton = itemView.findViewById(R.id.btnEdit);
                container = (LinearLayout) itemView.findViewById(R.id.background);
            }

            @Override
            public void bindView(Object obj, int position, RecyclerView.Adapter recyclerAdapter) {
                Staff staff = (Staff) obj;
                userName.setText(staff.getUserName());
                // Reserved field 1 is shown as the role in brackets, e.g. Lead becomes (Lead); an
                // empty value leaves the text blank.
                if (TextUtils.isEmpty(staff.getReserverStr1())) {
                    roleName.setText("");
                } else {
                    roleName.setText("(" + staff.getReserverStr1() + ")");
                }
                // The email line is derived from the user name: PinyinHelper.toPinyin, then
                // lower-cased.
                emailName.setText(PinyinHelper.toPinyin(staff.getUserName()).toLowerCase());
                preInDate.setText(DateUtils.formatDate(staff.getPreInDate()));
                actInDate.setText(DateUtils.formatDate(staff.getActInDate()));
                preOutDate.setText(DateUtils.formatDate(staff.getPreOutDate()));
                status.setText(staff.getStatus());
                // New listeners are made on every bind so a recycled holder's buttons act on the
                // staff entry it now shows.
                deleteButton.setOnClickListener(new DeleteClickListener(StaffMgrFragment.this, staff));
                editButton.setOnClickListener(new EditClickListener(StaffMgrFragment.this, staff));
                Date today = null;
                try {
                    // AppState.sysDate is parsed on every bind; if parsing fails, today stays null
                    // and the row keeps a white background.
                    today = DateUtils.parseDate(AppState.sysDate);
                } catch (ParseException ex) {
                    ex.printStackTrace();
                }
                // Rows whose PreOutDate lies before today get the tinted colour; an equal value
                // keeps white, since the test is strictly greater.
                if (today != null && today.getTime() > staff.getPreOutDate()) {
                    container.setBackgroundColor(0xFFFFEAF6);
                } else {
                    container.setBackgroundColor(0xFFFFFFFF);
                }
            }
        }
    }
}
