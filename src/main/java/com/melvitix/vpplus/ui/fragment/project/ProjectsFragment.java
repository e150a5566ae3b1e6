/*
 * Lists the user's projects and filters them through a dialog. onStartLoad chains three requests:
 * project statuses fill statusOptions, then departments fill deptOptions, and the filter dialog
 * opens with both maps. Submitting the dialog sends the chosen filters to the project search and
 * puts the returned projects into the adapter. Once both maps exist, the search menu item reopens
 * the same dialog, and tapping a list item reports the click to ClickCounter before opening the
 * detail screen for that project. The option maps, adapter and title layout are shared between
 * these paths.
 */
package com.melvitix.vpplus.ui.fragment.project;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.melvitix.vpplus.ApiCallback;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.MyProject;
import com.melvitix.vpplus.ui.dialog.ProjectFilterDialog;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter;
import com.melvitix.vpplus.ui.adapter.MyProjectAdapter;
import com.melvitix.vpplus.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProjectsFragment extends BaseFragment {

    /**
     * The arguments are an empty bundle, so getArguments returns a non-null Bundle.
     */
    public static ProjectsFragment newInstance() {
        Bundle data = new Bundle();
        ProjectsFragment instance = new ProjectsFragment();
        instance.setArguments(data);
        return instance;
    }

    @Override
    protected void onStartLoad(Bundle savedInstanceState) {
        requestData("appProStatus.json", null, new ApiCallback() {
            @Override
            public void handleResponse(String response) {
                JSONArray array = null;
                try {
                    array = new JSONArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not an array stops the whole chain here, so the department
                    // request and the dialog are skipped.
                    return;
                }

                // The map is reused across loads and cleared. Being a LinkedHashMap, it keeps
                // insertion order, so the placeholder entry under "null" always iterates first.
                if (statusOptions == null) {
                    statusOptions = new LinkedHashMap<>();
                }
                statusOptions.clear();
                statusOptions.put("null", "请选择");
                for (int i = 0, len = array.length(); i < len; i++) {
                    JSONObject object = array.optJSONObject(i);
                    String status = object.optString("id");
                    String statusName = object.optString("value");
                    statusOptions.put(status, statusName);
                }

                // The department request is nested in the status callback, so the dialog below
                // never opens before statusOptions has been filled.
                requestData("QueryDepartment.json", null, new ApiCallback() {
                    @Override
                    public void handleResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Departments come from the "list" array of the reply object. Each
                            // DeptNo maps to its DepName, after a leading entry under "null".
                            JSONArray list = object.optJSONArray("list");

                            if (deptOptions == null) {
                                deptOptions = new LinkedHashMap<>();
                            }
                            deptOptions.clear();
                            deptOptions.put("null", "全部");
                            for (int i = 0, len = list.length(); i < len; i++) {
                                JSONObject dept = list.optJSONObject(i);
                                String deptNo = dept.optString("DeptNo");
                                String deptName = dept.optString("DepName");
                                deptOptions.put(deptNo, deptName);
                            }

                            if (statusOptions == null || deptOptions == null) {
                                return;
                            }

                            // The dialog opens on its own once per load, without the user pressing
                            // search.
                            new ProjectFilterDialog(activity, statusOptions, deptOptions, new SubmitCallback() {
                                @Override
                                public void onSubmit(Bundle data) {
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // The dialog returns its choices under proId, proIdName,
                                        // state and dept. The "null" sentinel for status or
                                        // department becomes an empty string, so picking the
                                        // placeholder sends, for example, Status as "".
                                        jsonObject.put("ProId", data.getString("proId"));
                                        jsonObject.put("ProName", data.getString("proIdName"));
                                        String status = data.getString("state");
                                        String deptNo = data.getString("dept");
                                        jsonObject.put("Status", "null".equals(status) ? "" : status);
                                        jsonObject.put("DeptNo", "null".equals(deptNo) ? "" : deptNo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    requestData("appSelectProject.json", jsonObject, new ApiCallback() {
                                        @Override
                                        public void handleResponse(String response) {
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                // A reply with no "list" field falls back to "[]",
                                                // which gives an empty list and hides the title row.
                                                String data = object.optString("list", "[]");
                                                List<MyProject> projects = MyProject.arrayObjectFromData(data);
                                                if (projects.size() == 0) {
                                                    titleLayout.setVisibility(View.GONE);
                                                } else {
                                                    titleLayout.setVisibility(View.VISIBLE);
                                                }
                                                // adapter is set in onViewCreated; while it is still
                                                // null, the result is dropped.
                                                if (adapter != null) {
                                                    adapter.setItems(projects);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    private RecyclerView recyclerView;

    LinearLayout titleLayout;
    /**
     * Filled by onStartLoad's callbacks with "null" as the placeholder key; the search menu item
     * does nothing until both are non-null.
     */
    Map<String, String> statusOptions;
    Map<String, String> deptOptions;

    /**
     * Created empty in onViewCreated; search results replace its items, and item clicks read from
     * it.
     */
    BaseRecyclerAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.frag_project;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的项目");

        titleLayout = (LinearLayout) view.findViewById(R.id.titleView);

        recyclerView = (RecyclerView) view.findViewById(R.id.rvProject);
        // A vertical, non-reversed linear layout lists the projects from top to bottom.
        LinearLayoutManager manager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        // The item listener holds the fragment so it can read the adapter's items and start the
        // detail screen.
        ProjectItemClickListener itemClickListener = new ProjectItemClickListener(this);
        adapter = new MyProjectAdapter(new ArrayList<MyProject>(), itemClickListener);
        recyclerView.setAdapter(adapter);

        setSearchMenu(new HomeMenuListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                // The search item returns true even when the options are not loaded yet, which
                // consumes the tap without opening the dialog.
                if (id == R.id.action_search) {

                    if (statusOptions == null) {
                        return true;
                    }

                    if (statusOptions == null || deptOptions == null) {
                        return true;
                    }

                    // Same request and result handling as the dialog opened from onStartLoad.
                    new ProjectFilterDialog(activity, statusOptions, deptOptions, new SubmitCallback() {
                        @Override
                        public void onSubmit(Bundle data) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("ProId", data.getString("proId"));
                                jsonObject.put("ProName", data.getString("proIdName"));
                                String status = data.getString("state");
                                String deptNo = data.getString("dept");
                                jsonObject.put("Status", "null".equals(status) ? "" : status);
                                jsonObject.put("DeptNo", "null".equals(deptNo) ? "" : deptNo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            requestData("appSelectProject.json", jsonObject, new ApiCallback() {
                                @Override
                                public void handleResponse(String response) {
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        String data = object.optString("list", "[]");
                                        List<MyProject> projects = MyProject.arrayObjectFromData(data);
                                        if (projects.size() == 0) {
                                            titleLayout.setVisibility(View.GONE);
                                        } else {
                                            titleLayout.setVisibility(View.VISIBLE);
                                        }
                                        if (adapter != null) {
                                            adapter.setItems(projects);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }).show();
                    return true;
                }

                // Every other menu item is passed to the inherited listener.
                return super.onMenuItemClick(item);
            }
        });
    }

    /**
     * Static nested listener for list rows; each tap goes first to ClickCounter's before advice
     * and is then handled here.
     */
    static class ProjectItemClickListener implements MyProjectAdapter.ItemClickListener {
        final ProjectsFragment fragment;

        ProjectItemClickListener(ProjectsFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(int position) {
            // The position is boxed with Conversions.intObject because the join point carries its
            // arguments as objects.
            JoinPoint joinPoint = Factory.makeJP(staticPart, this, this, Conversions.intObject(position));
            // The advice runs before the navigation below, and the tap is then handled whatever
            // the advice does, unless it throws.
            ClickCounter.aspectOf().beforeItemClick(joinPoint);
            List<MyProject> items = fragment.adapter.getItems();
            // With an empty adapter the tap is ignored; otherwise the project at that position is
            // handed to the detail screen as a parcelable argument.
            if (items.size() > 0) {
                MyProject selectItem = items.get(position);
                fragment.startFragment(ProjectDetailFragment.newInstance(selectItem));
            }
        }

        /**
         * Built once per class to describe onItemClick's signature; every tap combines it with the
         * listener and the position.
         */
        private static final JoinPoint.StaticPart staticPart;

        static {
            Factory factory = new Factory("ProjectsFragment.java", ProjectItemClickListener.class);
            staticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onItemClick", "com.melvitix.vpplus.ui.fragment.project.ProjectsFragment$2", "int", "position", "", "void"),
                    89);
        }
    }

}
