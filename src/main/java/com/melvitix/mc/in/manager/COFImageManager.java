/*
 * Saves a remote image into a fixed folder on external storage, and prepares a local image for
 * upload to the server. saveImageToSdCard shows a loading dialog and downloads on an RxJava io
 * thread. It then reports on the main thread: it dismisses the dialog and shows a toast, and
 * whether the target file exists after the download decides success. uploadImag re-encodes the
 * picture, compressing only above MAX_IMG, and writes the bytes into the cache folder. It then
 * hands that cached path and the session user name to HttpFileManager and returns its upload
 * result. Both methods build their paths from the external storage root constants below.
 */
package com.melvitix.mc.in.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.mc.imdemo_v2.R;
import com.melvitix.mc.in.util.BitmapUtil;
import com.melvitix.mc.in.util.DialogUtil;
import com.melvitix.mc.in.util.FileTool;
import com.melvitix.mc.in.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.ObjectHelper;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 朋友圈图片管理类
 */

public class COFImageManager {

    public static final String TAG = LogUtils.makeLogTag(COFImageManager.class);

    /**
     * 256 * 1024 = 262144; uploadImag compares BitmapUtil.getBitmapSize against it and also passes
     * it to the quality compressor as the target.
     */
    public static final int MAX_IMG = 256 * 1024;//最大值
    // 定义SD卡的根目录
    public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    //存储压缩后的图片路径
    public static final String COF_IMG_CACH_PATH = SD_PATH + "/IM/ImageCache/";
    //用户图片保存到本地
    public static final String COF_IMG_SAVE_PATH = SD_PATH + "/IM/UserImage/";

    /**
     * 保存图片到SD卡
     */
    public static void saveImageToSdCard(final Activity activity, final String imgUrl) {
        DialogUtil.showLoadingDialog(activity);
        String name = imgUrl.substring(imgUrl.lastIndexOf("/"));
        final String imageName;
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            imageName = name;
        } else {
            imageName = System.currentTimeMillis() + ".png";
        }
        LogUtils.i(TAG, "图片下载:" + imgUrl);
        //先验证该路径是否可写并且有保存空间
        ObservableOnSubscribe<String> source = new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) {
                // This check runs inside subscribe, so it happens on the io thread together with
                // the download.
                if (FileUtils.isExStorageWritable()) { //sd卡可以写并且有保存空间
                    FileTool.downloadFile(
                            imgUrl,
                            COF_IMG_SAVE_PATH,
                            imageName,
                            false
                    );
                    // A failed download leaves no file, and the storage error is shown.
                    if (new File(COF_IMG_SAVE_PATH, imageName).exists()) {
                        e.onComplete();
                    } else {
                        // Both failure paths emit a bare Throwable, and onError ignores it, so a
                        // full card and a failed download show the same toast.
                        e.onError(new Throwable());
                    }
                } else {
                    e.onError(new Throwable());     //出错提示,Toast
                }
            }
        };
        ObjectHelper.requireNonNull(source, "source is null");
        // subscribeOn(io) keeps the network and disk work off the main thread.
        // observeOn(mainThread) is needed because the handlers dismiss the dialog and show toasts.
        // The Disposable is dropped in onSubscribe, so nothing cancels the work if the activity
        // goes away.
        Observable.create(source).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    // Never called: the source only completes or errors and emits no items.
                    @Override
                    public void onNext(String str) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogUtil.dismissLoadingDialog();
                        ToastUtils.Toast(activity, R.string.mc_circle_cof_sd_null_error);
                    }

                    @Override
                    public void onComplete() {
                        DialogUtil.dismissLoadingDialog();
                        LogUtils.i(TAG, "保存图片：" + COF_IMG_SAVE_PATH + imageName);
                        ToastUtils.ToastLong(activity, "图片已成功保存到" + COF_IMG_SAVE_PATH + imageName);
                    }
                }
        );
    }

    /**
     * 上传图片
     */
    public static JSONObject uploadImag(Activity activity, String path) {
        String fileName = FileTool.getFileNameByPath(path);
        Bitmap bitmap = BitmapUtil.decodeFile(path);
        //大于256K再压缩
        int size = BitmapUtil.getBitmapSize(bitmap);
        byte[] bytes;
        // For example, a size of 300000 exceeds 262144 and goes through compressBitmapByQuality1
        // with MAX_IMG as the target, while 200000 is written unchanged via bitmapToByteArray.
        if (size > MAX_IMG) {
            bytes = BitmapUtil.compressBitmapByQuality1(bitmap, MAX_IMG);
        } else {
            bytes = BitmapUtil.bitmapToByteArray(bitmap);
        }
        FileTool.saveBitmapToFile(bytes, COF_IMG_CACH_PATH, fileName);
        // Recycled only after the bytes exist; the bitmap must not be touched after this line.
        BitmapUtil.recycleBitmap(bitmap);
        String filePath = COF_IMG_CACH_PATH + fileName;
        Map<String, String> params = new HashMap<>();
        // The "file" parameter is the cache copy written above, not the caller's original path, so
        // the re-encoded bytes are what gets sent.
        params.put("file", filePath);
        params.put("FileName", fileName);
        params.put("UserName", SessionManager.getInstance().getUserName());
        // The upload URL is entry 71 of MCConfig, and no context is passed to the file manager.
        HttpFileManager manager = new HttpFileManager(null,
                MCConfig.getInstance().getUrl(71), params);
        return manager.uploadFile();
    }
}
