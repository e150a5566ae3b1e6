/*
 * Shows the images of one folder in a 4-column grid and tracks how many the user has chosen.
 * setData reads the folder from the "Detail" extra, lists the directory's files by suffix and
 * wraps each path in a UserImageInfo for COFUserPhotoShowRvAdapter. The adapter gets handler; each
 * message it sends carries the current selection list in msg.obj, which handler stores in
 * selectImageList and shows as "n/9" in the title. The header's right button opens
 * COFPublishActivity with that list under the key "List".
 */
package com.melvitix.mc.in.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.adapter.COFUserPhotoShowRvAdapter;
import com.melvitix.mc.in.datamodel.UserImageFolderInfo;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.widget.decoration.DividerGridItemDecoration;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

/**
 * 描述：显示本地图片
 */
public class COFUserPhotoShowActivity extends BaseTitleActivity {

    private final String TAG = "COFUserPhotoShowActivity";
    //目录详情
    private UserImageFolderInfo imageFolder;
    //图片详情
    private ArrayList<UserImageInfo> imageList;
    //显示图片
    private RecyclerView mRecyclerView;
    //适配器
    private COFUserPhotoShowRvAdapter adapter;
    //选择的图片
    private ArrayList<UserImageInfo> selectImageList;
    //刷新布局
    private TwinklingRefreshLayout mTwinklingRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_activity_cof_userphoto_show);
        // Starts at "0/9"; setData then replaces it with the folder name until the first selection
        // message arrives.
        initTitle("0/9");
        initView();
        setData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //初始化View
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Four images per grid row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,4));
        mRecyclerView.addItemDecoration(new DividerGridItemDecoration(this, R.drawable.in_shape_item_user_photo_rv_line));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //初始化刷新控件
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshlayout);
        mTwinklingRefreshLayout.setPureScrollModeOn();
        //初始化右侧文本
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.mc_circle_sure);
    }

    /**
     * 判断文件名是否是图片
     */
    private boolean isImageFile(String s) {
        // Same case-sensitive suffix rule as the folder scan: ".jpg", ".png" and ".jpeg" only.
        return s.endsWith(".jpg") || s.endsWith(".png") || s.endsWith(".jpeg");
    }

    /**
     * 设置数据
     */
    private void setData() {
        //获得数据
        Bundle bundle = getIntent().getExtras();
        imageFolder = (UserImageFolderInfo) bundle.getParcelable("Detail");
        // Without a "Detail" parcel nothing is listed and the title stays "0/9".
        if (imageFolder != null) {
            setTitle(imageFolder.getName());
            File file = new File(imageFolder.getDir());
            // listFiles gives null if the path is not a readable directory and an empty array when
            // nothing matches; either way no adapter is set. The order of the files is not
            // guaranteed.
            File[] files = file.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (isImageFile(filename)) {
                        return true;
                    }
                    return false;
                }
            });
            if (files != null && files.length > 0) {
                imageList = new ArrayList<>();
                for (int i = 0; i < files.length; i++) {
                    UserImageInfo imageInfo = new UserImageInfo();
                    // Only the path is filled in; selection state is left at the UserImageInfo
                    // defaults.
                    imageInfo.setFilePath(files[i].getAbsolutePath());
                    imageList.add(imageInfo);
                }
                // The adapter receives handler so it can report selection changes back to this
                // screen.
                adapter = new COFUserPhotoShowRvAdapter(COFUserPhotoShowActivity.this, imageList, handler);
                mRecyclerView.setAdapter(adapter);
            }

        }
    }

    /**
     * 点击右侧按钮，跳转发布页面并传递选择的图片
     */
    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        Intent intent = new Intent(COFUserPhotoShowActivity.this, COFPublishActivity.class);
        Bundle bundle = new Bundle();
        // Sends whatever list the latest handler message carried.
        bundle.putParcelableArrayList("List", selectImageList);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 获取输出数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast without a check, so the adapter must put an ArrayList<UserImageInfo>
            // there.
            selectImageList = (ArrayList<UserImageInfo>) msg.obj;
            // For example, 4 chosen images show "4/9", replacing the folder name.
            setTitle(selectImageList.size() + "/9");
        }
    };


}
