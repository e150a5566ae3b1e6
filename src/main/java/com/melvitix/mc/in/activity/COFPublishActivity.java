/*
 * Screen for composing and publishing a circle post with text, a post type and attached images.
 * Most of the work is delegated to COFPubishPresenter, created in setData with this activity as
 * its view. The activity forwards grid taps, activity results, new intents and the publish button
 * to the presenter, which calls back refreshGridview and showSelectDialog. The post type is chosen
 * in a lazily built ScrollSelectDialog, and the chosen index is kept in mTypePosition. Camera
 * access is requested through PermissionManager, which receives the permission results this
 * activity gets.
 */
package com.melvitix.mc.in.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.adapter.COFPublishGvIvAdapter;
import com.melvitix.mc.in.callback.OnDialogItemSelectCallBack;
import com.melvitix.mc.in.callback.OnPermissionCallBack;
import com.melvitix.mc.in.manager.PermissionManager;
import com.melvitix.mc.in.presenter.COFPubishPresenter;
import com.melvitix.mc.in.presenter.ICOFPubishPresenter;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.view.ICOFPublishView;
import com.melvitix.mc.in.widget.ScrollSelectDialog;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表动态
 */
public class COFPublishActivity extends BaseTitleActivity implements ICOFPublishView {
    private final String TAG = "COFPublishActivity";
    private LinearLayout ll_who_can_look;
    private LinearLayout ll_type;
    private TextView tv_who_can_look;
    private TextView tv_publish_type;
    private EditText edt_content;
    private GridView gv_publish_imges;
    private TwinklingRefreshLayout mTwinklingRefreshLayout;

    /**
     * Loaded from the type array resource in setData; mTypePosition holds an index into it.
     */
    private String[] mPublishTypeList;

    private PermissionManager mPermissionManager;
    private ICOFPubishPresenter mICOFPubishPresenter;

    private ScrollSelectDialog mDialog;
    /**
     * Index of the last type confirmed in the dialog; 0 selects the first entry until the user
     * chooses another.
     */
    private int mTypePosition = 0;
    private COFPublishGvIvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_activity_cof_publish);
        setMyTitle();
        initView();
        setData();
        LogUtils.i(TAG, "onCreate");
    }

    private void setMyTitle() {
        // The base title bar is set up with an empty title. The title and both icons are then
        // hidden, and the side text views become the cancel and publish buttons.
        initTitle("");
        ll_title.setVisibility(View.GONE);
        iv_left.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);

        tv_left.setText(R.string.mc_circle_cancle);
        tv_left.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.mc_circle_publish);
        tv_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(TAG, "onDestroy");
        // Lets the presenter drop its data before the activity is torn down; the presenter is
        // assigned in setData, so onCreate must have run that far.
        mICOFPubishPresenter.clearData();
        super.onDestroy();
    }

    private void initView() {
        edt_content = (EditText) findViewById(R.id.edt_content);
        gv_publish_imges = (GridView) findViewById(R.id.gv_publish_imges);
        tv_who_can_look = (TextView) findViewById(R.id.tv_who_can_look);
        tv_publish_type = (TextView) findViewById(R.id.tv_publish_type);
        ll_who_can_look = (LinearLayout) findViewById(R.id.ll_who_can_look);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshlayout);
        // Pure scroll mode leaves only the overscroll bounce, with no refresh or load-more.
        mTwinklingRefreshLayout.setPureScrollModeOn();

        ll_who_can_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ll_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScrollDialog();
            }
        });
        // Only the tapped position is passed on; the presenter decides what a tap on that cell
        // means.
        gv_publish_imges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                mICOFPubishPresenter.setOnItemClick(position);
            }
        });
    }

    private void setData() {
        // The type list, permission manager and presenter are created after initView. The click
        // handlers registered there and the dialog callbacks refer to all three.
        mPublishTypeList = getResources().getStringArray(R.array.mc_circle_cof_type_list);
        mPermissionManager = new PermissionManager(this);
        mICOFPubishPresenter = new COFPubishPresenter(this, this);
        mICOFPubishPresenter.setData();
    }

    /**
     * 显示发表说说的类别
     */
    final void showScrollDialog() {
        // Built once and reused on later taps, always with the type list loaded in setData.
        if (mDialog == null) {
            mDialog = new ScrollSelectDialog(this, mPublishTypeList, tv_publish_type);
            mDialog.setOnSelectDialogConfirm(new ScrollSelectDialog.OnSelectDialogConfirm() {
                @Override
                public void selectConfirm(int position, String choice, TextView textView) {
                    // The callback only records the index; tv_publish_type is not changed here.
                    mTypePosition = position;
                }
            });
        }
        // Reopens with the last confirmed type selected. For example, after index 2 is confirmed,
        // the dialog starts at 2.
        mDialog.showSelectDialog(mTypePosition);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the presenter first, then to the base class.
        mICOFPubishPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents delivered to this existing instance are passed on to the presenter.
        mICOFPubishPresenter.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The manager that issued the request, such as the camera request in showSelectDialog,
        // gets the outcome before the base class does.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void refreshGridview(List<String> imageList) {
        // An empty or null image list leaves the grid unchanged. The adapter is created on the
        // first non-empty list, and later lists refresh it.
        if (!Util.isListEmpty(imageList)) {
            if (adapter == null) {
                adapter = new COFPublishGvIvAdapter(this, imageList);
                gv_publish_imges.setAdapter(adapter);
            } else {
                adapter.refreshData(imageList);
            }
        }
    }

    @Override
    protected void onHeadRightClick() {
        // Leading and trailing whitespace is removed, so text made only of spaces reaches the
        // presenter as an empty string.
        mICOFPubishPresenter.cofPublish(edt_content.getText().toString().trim());
    }

    @Override
    public void showSelectDialog() {
        // The order of these entries fixes the positions handled below: 0 takes a picture and 1
        // picks from the gallery.
        List<String> dataList = new ArrayList<>();
        {
            dataList.add(getString(R.string.mc_circle_take_picture));
            dataList.add(getString(R.string.mc_circle_select_from_dicm));
        }
        DialogUtil.showSelectListDialog(this, dataList, new OnDialogItemSelectCallBack() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                switch (position) {
                    case 0: {
                        // Request code 100 marks this camera request. Once it is granted the
                        // presenter takes the picture; a denial is ignored.
                        mPermissionManager.requestPermission(100, Manifest.permission.CAMERA, new OnPermissionCallBack() {
                            @Override
                            public void onSuccess(int requestCode) {
                                mICOFPubishPresenter.takePictures();
                            }

                            @Override
                            public void onError(int requestCode) {

                            }
                        });
                        break;
                    }
                    case 1: {
                        // Opened with startActivity rather than for a result, so nothing chosen
                        // there returns through onActivityResult from this launch.
                        Intent intent = new Intent(COFPublishActivity.this, COFUserPhotoActivity.class);
                        startActivity(intent);
                        break;
                    }
                }
            }
        });
    }
}
