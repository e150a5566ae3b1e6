/*
 * Shows the address-book department categories as a list and opens the departments of whichever
 * category is tapped. onCreate binds the views and starts queryDeptTypes, which fetches the
 * categories asynchronously and installs an adapter over the result. A tap on a row fetches the
 * first page of that category's departments. It then hands the list to DeptNamesActivity together
 * with the category's id, level, name and a last-page flag. The search bar opens
 * AddressBookSearchActivity with channel 3, and one progress dialog is shared by both requests.
 */
package com.melvitix.mc.im.demo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.IMCallBack;
import com.melvitix.mc.im.datamodel.DeptType;
import com.melvitix.mc.im.demo.adapter.AddressBookAdapter;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录模块
 * 部门分类列表
 */
public class DeptTypesActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(DeptTypesActivity.class);
    /**
     * Points to the most recently created instance and is assigned in onCreate.
     */
    public static DeptTypesActivity instance;
    private ListView listView;
    private List<DeptType> deptTypeList = new ArrayList<>();
    private ProgressDialog dialog;
    private RelativeLayout rl_search;
    /**
     * Paging for the department request: page stays 1 in this class, so only the first page of up
     * to 20 entries is fetched here.
     */
    private int page = 1;
    private int size = 20;
    private boolean loadFinish;
    private AddressBookAdapter adapter;

    /**
     * 获取部门分类列表
     */
    private void queryDeptTypes() {
        // The dialog is created in onCreate, so this must only run after that setup.
        dialog.show();
        MC_IM.getInstance().getAddressBookManager().getDeptTypes(new IMCallBack() {
            @Override
            public void onSuccess(Object o) {
                dialog.dismiss();
                // The field is replaced, not refilled, so the click handler's get(position) reads
                // the same list the new adapter displays.
                deptTypeList = (List<DeptType>) o;
                adapter = new AddressBookAdapter(DeptTypesActivity.this, R.layout
                        .mc_item_address_book_dept_list, deptTypeList, null);
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(int code, String desc) {
                dialog.dismiss();
                Toast.makeText(DeptTypesActivity.this, desc, Toast
                        .LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_dept_types);
        instance = this;
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载数据...");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        listView = (ListView) findViewById(R.id.list);
        // Called after listView is bound, because the success callback sets its adapter.
        queryDeptTypes();

        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DeptTypesActivity.this, AddressBookSearchActivity
                        .class);
                intent.putExtra("channel", 3);
                startActivity(intent);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DeptType deptType = deptTypeList.get(position);
                dialog.show();
                // The null argument fills the slot before the type id; page and size come from the
                // fields above.
                MC_IM.getInstance().getAddressBookManager().getDeptNames(page, size, null,
                        deptType.getTypeId(), deptType
                                .getTypeLevel(), deptType.getTypeName(), new IMCallBack() {
                            @Override
                            public void onSuccess(Object o) {
                                dialog.dismiss();
                                List<?> deptmentList = (List<?>) o;
                                // A short page means there is nothing more to load. With size 20,
                                // 15 results give true and exactly 20 give false.
                                loadFinish = deptmentList.size() < size;
                                Intent intent = new Intent(DeptTypesActivity.this, DeptNamesActivity.class);
                                // The SDK's result is cast to Serializable to fit in the extra; if
                                // the list type did not implement it, this cast would throw at
                                // runtime.
                                intent.putExtra("deptmentList", (Serializable) deptmentList);
                                intent.putExtra("typeId", deptType.getTypeId());
                                intent.putExtra("typeLevel", deptType.getTypeLevel());
                                intent.putExtra("typeName", deptType.getTypeName());
                                intent.putExtra("loadFinish", loadFinish);
                                startActivity(intent);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                dialog.dismiss();
                                Toast.makeText(DeptTypesActivity.this, desc, Toast
                                        .LENGTH_SHORT).show();
                            }
                        });

            }
        });

    }
}
