/*
 * Builds and sends a new post. The image grid list is filled from camera captures and picker
 * results; publishing then uploads each image on an IO thread before sending the text and the
 * collected image URLs. setData must run first, since it sets the storage folder, seeds the grid
 * with the trailing "Add" entry and creates the post object that cofPublish and the upload
 * callbacks write into. The grid holds at most ten entries, the "Add" entry included, so up to
 * nine photos. Pending uploads are kept as a Disposable that clearData cancels.
 */
package com.melvitix.mc.in.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.callback.DataCallBack;
import com.melvitix.mc.in.datamodel.CircleOfFriendInfo;
import com.melvitix.mc.in.datamodel.UserImageInfo;
import com.melvitix.mc.in.manager.COFImageManager;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.mc.in.util.ToastUtils;
import com.melvitix.mc.in.util.Util;
import com.melvitix.mc.in.view.ICOFPublishView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class COFPubishPresenter implements ICOFPubishPresenter {

    private final String TAG = "COFPubishPresenter";

    /**
     * Sentinel kept as the last grid entry; clicking it opens the source dialog, and the upload
     * filter skips it.
     */
    private final String ADD = "Add";

    private Activity mActivity;

    private ICOFPublishView mICOFPublishView;

    /**
     * File paths of chosen photos, each inserted at size() - 1 so the "Add" sentinel stays last.
     */
    private ArrayList<String> imgList;

    /**
     * Folder for camera output, filled in by setData.
     */
    private String IMG_FILE_SD = "";

    /**
     * Request code matched in onActivityResult for camera captures.
     */
    private final int TAKE_IMAGE_CODE = 1;

    private final String IMAGE_TYPE = "image/*";

    /**
     * Target file of the capture in progress; cleared once a successful result has been handled.
     */
    private String takePicturePath;

    /**
     * Post being composed; cofPublish sets its text, and each successful upload appends an image
     * URL.
     */
    private CircleOfFriendInfo circleOfFriendInfo;

    /**
     * Subscription of the running upload, cancelled by clearData.
     */
    private Disposable mDisposable;

    /**
     * Start time of the upload run, used only for elapsed-time logs.
     */
    private long current;


    public COFPubishPresenter(Activity activity, ICOFPublishView iCOFPublishView) {
        mActivity = activity;
        mICOFPublishView = iCOFPublishView;
    }

    /**
     * Disposing stops further upload events, so neither onComplete nor onError goes on to publish
     * the post.
     */
    @Override
    public void clearData() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Because imgList keeps the "Add" entry after setData, the upload path is taken even with no
     * photos; the filter then drops the sentinel and the empty stream completes straight into
     * publishTweet.
     */
    @Override
    public void cofPublish(String comment) {
        if (Util.isStringNull(comment)) {
            ToastUtils.Toast(mActivity, R.string.mc_circle_cof_publish_content_null_error);
        } else {
            circleOfFriendInfo.setTweet(comment);
            DialogUtil.showLoadingDialog(mActivity);
            if (!Util.isListEmpty(imgList)) {
                publishImageList();
            } else {
                publishTweet();
            }
        }
    }

    /**
     * Only a successful capture adds the stored path before the sentinel; a cancelled one leaves
     * takePicturePath set until the next capture overwrites it. Other request codes are only
     * logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TAKE_IMAGE_CODE) {
            if (Activity.RESULT_OK == resultCode) {
                if (!Util.isStringNull(takePicturePath)) {
                    imgList.add(imgList.size() - 1, takePicturePath);
                    mICOFPublishView.refreshGridview(imgList);
                }
                takePicturePath = "";
            }
        }
        LogUtils.i(TAG, "onActivityResult");
    }

    /**
     * Expects extras holding a "List" of UserImageInfo; paths already in the grid are skipped.
     * Filling stops at ten entries: with six photos plus "Add" and five picks, three are added and
     * the rest dropped.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        ArrayList<Parcelable> imgs = bundle.getParcelableArrayList("List");
        if (!Util.isListEmpty(imgs) && imgList.size() < 10) {
            for (int i = 0; i < imgs.size(); i++) {
                if (!imgList.contains(((UserImageInfo) imgs.get(i)).getFilePath())) {
                    imgList.add(imgList.size() - 1, ((UserImageInfo) imgs.get(i)).getFilePath());
                }
                if (imgList.size() == 10) {
                    mICOFPublishView.refreshGridview(imgList);
                    return;
                }
            }
            mICOFPublishView.refreshGridview(imgList);
        }
    }

    /**
     * Seeds the grid with the sentinel and creates an empty post; camera files go under external
     * storage, the package name and UserImg.
     */
    @Override
    public void setData() {
        IMG_FILE_SD = Environment.getExternalStorageDirectory() + "/" + mActivity.getPackageName() + "/UserImg/";
        if (imgList == null) {
            imgList = new ArrayList<String>();
        }
        imgList.add(ADD);
        mICOFPublishView.refreshGridview(imgList);
        circleOfFriendInfo = new CircleOfFriendInfo();
    }

    /**
     * Only the last cell, the sentinel, reacts, and only while fewer than ten entries exist; photo
     * cells do nothing here.
     */
    @Override
    public void setOnItemClick(int position) {
        if (position == imgList.size() - 1) {
            if (imgList.size() != 10) {
                mICOFPublishView.showSelectDialog();
            }
        }
    }

    /**
     * Nothing happens unless external storage is mounted. The file is named after the current
     * milliseconds, and its path is kept in a field because onActivityResult reads it from there,
     * not from the result Intent.
     */
    @Override
    public void takePictures() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File vFile = new File(IMG_FILE_SD);
            if (!vFile.exists()) {
                vFile.mkdirs();
            }
            File images = new File(vFile, System.currentTimeMillis() + ".JPG");
            takePicturePath = images.getAbsolutePath();
            Intent camIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(images));
            mActivity.startActivityForResult(camIntent, TAKE_IMAGE_CODE);
        }
    }

    /**
     * map runs on one IO thread, so images upload one after another in grid order, and results are
     * delivered on the main thread.
     */
    private void publishImageList() {
        current = System.currentTimeMillis();
        LogUtils.i(TAG, current + "");
        Observable.fromIterable(imgList)
                .filter(new Predicate<String>() {
                    @Override
                    public boolean test(String s) {
                        LogUtils.i(TAG, "filter:" + s);
                        return !s.equals(ADD);
                    }
                })
                .map(new Function<String, JSONObject>() {
                    @Override
                    public JSONObject apply(String s) {
                        LogUtils.i(TAG, "map:" + s);
                        return COFImageManager.uploadImag(mActivity, s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        LogUtils.i(TAG, "onNext:" + jsonObject);
                        // Only ReturnCode "0000" adds the file; other replies drop that image
                        // without stopping the run. Two good uploads a.jpg and b.jpg give the base
                        // URL plus a.jpg, a semicolon, the base URL plus b.jpg and a trailing
                        // semicolon.
                        if ("0000".equals(jsonObject.getString("ReturnCode"))) {
                            String fileName = jsonObject.getString("FileName");
                            String imgStr = circleOfFriendInfo.getUploadImgList();
                            if (Util.isStringNull(imgStr)) {
                                imgStr = "";
                            }
                            StringBuilder sb = new StringBuilder(imgStr);
                            sb.append(MCConfig.getInstance().getUrl(100));
                            sb.append(fileName);
                            sb.append(";");
                            circleOfFriendInfo.setUploadImgList(sb.toString());
                        }
                    }

                    // An error ends the stream, yet the post is still sent with whatever URLs were
                    // collected before it.
                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i(TAG, "onError:" + e.toString());
                        LogUtils.i(TAG, (System.currentTimeMillis() - current) + "");
                        publishTweet();
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.i(TAG, "onComplete");
                        LogUtils.i(TAG, (System.currentTimeMillis() - current) + "");
                        publishTweet();
                    }
                });
    }

    /**
     * On success the shared flag makes the main list reload and the screen closes; on failure only
     * a toast is shown.
     */
    private void publishTweet() {
        MC_IM.getInstance().getCircleOfFriendManager().publishCircleOfFriendInfo(mActivity, circleOfFriendInfo, new DataCallBack() {
            @Override
            public void onSuccess(Object o) {
                MainCircleOfFriendsPresenter.isCofListChange = true;
                ToastUtils.Toast(mActivity, R.string.mc_circle_cof_publish_success);
                mActivity.finish();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.Toast(mActivity, errorMsg);
            }
        });
    }
}
