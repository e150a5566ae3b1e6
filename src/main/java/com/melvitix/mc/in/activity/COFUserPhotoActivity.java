/*
 * Lists the folders on external storage that hold JPEG or PNG images, one row per folder.
 * getImages checks that storage is mounted, shows a progress dialog and starts a worker thread
 * that queries MediaStore, groups the result rows by parent directory, counts image files in each
 * directory and appends one UserImageFolderInfo per folder to imageFloderList. When the scan ends
 * the worker sends message 0 to handler, which runs on the main thread, closes the dialog and
 * attaches an adapter over the finished list. imageFloderList is written only by the worker and
 * read only after that message.
 */
package com.melvitix.mc.in.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.adapter.COFUserPhotoRecyclerViewAdapter;
import com.melvitix.mc.in.datamodel.UserImageFolderInfo;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 描述：选择本地相册
 */
public class COFUserPhotoActivity extends BaseTitleActivity {

    private final String TAG = "COFUserPhotoActivity";
    //进度条
    private ProgressDialog mProgressDialog = null;
    //本地图片路径集合
    private HashSet<String> mDirPaths;
    //目录对象存入List
    private List<UserImageFolderInfo> imageFloderList;
    //下拉刷新
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    //放置数据的RecyclerView
    private RecyclerView mRecyclerView;
    //适配器
    private COFUserPhotoRecyclerViewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.in_activity_cof_userphoto);
        initTitle(R.string.mc_circle_photo);
        initView();
        setData();
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Must exist before getImages, because the worker thread appends to it straight away.
        imageFloderList = new ArrayList<>();
        getImages();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //初始化主页面
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        //初始化刷新控件
        mTwinklingRefreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refreshlayout);
        mTwinklingRefreshLayout.setPureScrollModeOn();
    }

    /**
     * 判断文件名是否是图片
     */
    private boolean isImageFile(String s) {
        // The match is case-sensitive: "a.jpg" and "b.jpeg" pass, "c.JPG" and "d.gif" do not.
        return s.endsWith(".jpg") || s.endsWith(".png") || s.endsWith(".jpeg");
    }

    /**
     * 利用ContentProvider扫描手机中的图片，在子线程中完成图片的扫描
     */
    private void getImages() {
        //判断SD卡是否存在
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        //显示进度条
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        // Cancelling only hides the dialog; the worker thread keeps scanning and handler still
        // dismisses and fills the list.
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setCancelable(true);
        mDirPaths = new HashSet<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = COFUserPhotoActivity.this.getContentResolver();
                //只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE +
                        "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED);
                LogUtils.i(TAG, mCursor.getCount() + "");
                while (mCursor.moveToNext()) {
                    //获取图片的路径
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    //查看是否是图片
                    if (isImageFile(path)) {
                        LogUtils.i(TAG, path);
                    }else {
                        continue;
                    }
                    File parentFile = new File(path).getParentFile();
                    // A path with no parent directory cannot be grouped, so the row is dropped.
                    if (null == parentFile) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    // Keys are lower-cased so "/sdcard/DCIM" and "/sdcard/dcim" count as one
                    // folder; the first spelling seen is the one stored by setDir.
                    if (mDirPaths.contains(dirPath.toLowerCase())) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath.toLowerCase());
                    }
                    UserImageFolderInfo imageFolderInfo = new UserImageFolderInfo();
                    imageFolderInfo.setDir(dirPath);
                    // Because of the sort order, this is the earliest-modified image in the folder
                    // that matched both filters.
                    imageFolderInfo.setFirstImagePath(path);
                    // list() gives null for an unreadable directory; the folder is skipped, and
                    // since its key is already in mDirPaths its later rows are skipped too.
                    if (parentFile.list() == null) {
                        continue;
                    }
                    // The count comes from the directory listing, not from cursor rows: a folder
                    // holding 3 ".jpg" files, 1 ".JPG" and 1 ".txt" reports 3, including files
                    // MediaStore may not have indexed.
                    int picSize = parentFile.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            if (isImageFile(filename)) {
                                return true;
                            }
                            return false;
                        }
                    }).length;
                    imageFolderInfo.setCount(picSize);
                    imageFloderList.add(imageFolderInfo);
                }
                mCursor.close();
                //扫描完成， 通过handler通知UI更新
                mDirPaths = null;
                // The message body is unused; its arrival alone tells handler the list is
                // complete.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * 扫描完本地图片后通知主页面显示
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mProgressDialog.dismiss();
            adapter = new COFUserPhotoRecyclerViewAdapter(COFUserPhotoActivity.this, imageFloderList);
            mRecyclerView.setAdapter(adapter);
            super.handleMessage(msg);
        }
    };

}
