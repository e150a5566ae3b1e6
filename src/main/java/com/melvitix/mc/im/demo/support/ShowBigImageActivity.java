/*
 * Shows a full-size image from a local file when the passed uri points to an existing file, and
 * otherwise downloads it into the image directory first. download, shared with ShowVideoActivity,
 * shows a progress bar, fetches the file on a new thread from the configured storage URL and posts
 * success or failure back to the UI thread. On success the caller's Runnable runs. Here that
 * Runnable sets RESULT_OK and hands the local path to LoadLocalBigImgTask together with the screen
 * size.
 */
package com.melvitix.mc.im.demo.support;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.callback.HttpFileCallback;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.demo.imlib.LoadLocalBigImgTask;
import com.melvitix.mc.im.photoview.PhotoView;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a chat image at full size. Extras: "uri" (file uri of a local image), or "remotepath",
 * "filename" and "secret" of an image that is first downloaded into the image directory.
 */
public class ShowBigImageActivity extends BaseActivity {
    private PhotoView image;
    private ProgressBar loadLocalPb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_show_big_image);
        image = (PhotoView) findViewById(R.id.image);
        loadLocalPb = (ProgressBar) findViewById(R.id.pb_load_local);

        // Only an existing file counts, so a uri whose file is gone falls through to the download
        // branch.
        Uri uri = getIntent().getParcelableExtra("uri");
        if (uri != null && new File(uri.getPath()).exists()) {
            showImage(uri.getPath());
        } else {
            String remotePath = getIntent().getStringExtra("remotepath");
            String secret = getIntent().getStringExtra("secret");
            // The download target is the filename extra inside the image directory from FileUtils.
            final String localPath = new File(FileUtils.getInstance().getImagePath(), getIntent().getStringExtra("filename")).getAbsolutePath();
            downloadImage(remotePath, localPath, secret);
        }
    }

    private void showImage(String path) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The display's width and height in pixels go to the task as the bounds for the image.
        new LoadLocalBigImgTask(this, path, image, loadLocalPb, metrics.widthPixels, metrics.heightPixels).execute();
    }

    private void downloadImage(final String remotePath, final String localPath, String secret) {
        download(this, remotePath, localPath, secret, loadLocalPb, android.view.View.INVISIBLE, "图片下载失败", new Runnable() {
            public void run() {
                // RESULT_OK is set only after a completed download, not when a local uri was
                // shown.
                setResult(RESULT_OK);
                showImage(localPath);
            }
        });
    }

    /**
     * Downloads remotePath to localPath on a worker thread, sending secret as "share-secret", with
     * progressBar shown. Then, on the UI thread, runs onLoaded; or on an error deletes the partial file,
     * sets progressBar to hiddenVisibility and shows failText. ShowVideoActivity downloads the same way.
     */
    static void download(final Activity activity, final String remotePath, final String localPath, String secret,
                         final ProgressBar progressBar, final int hiddenVisibility, final String failText, final Runnable onLoaded) {
        progressBar.setVisibility(android.view.View.VISIBLE);
        final Map<String, String> maps = new HashMap<String, String>();
        // share-secret is added only for a non-empty secret. A null or empty one leaves the map
        // empty.
        if (secret != null && !"".equals(secret)) {
            maps.put("share-secret", secret);
        }
        // The transfer runs off the UI thread. Both callbacks go through runOnUiThread because
        // they touch views.
        new Thread(new Runnable() {
            public void run() {
                new HttpFileManager(activity, MCConfig.getInstance().getStorageUrl()).downloadFile(remotePath, localPath, maps, new HttpFileCallback() {
                    @Override
                    public void onSuccess(String successInfo) {
                        // On success onLoaded decides what happens to the progress bar. Only the
                        // error path hides it here.
                        activity.runOnUiThread(onLoaded);
                    }

                    @Override
                    public void onError(String error) {
                        activity.runOnUiThread(new Runnable() {
                            public void run() {
                                File file = new File(localPath);
                                // The file left by the failed transfer is removed, so a later
                                // existence check does not take it for a finished download.
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                                // The caller chooses how the bar is hidden: INVISIBLE for the
                                // image and GONE for the video.
                                progressBar.setVisibility(hiddenVisibility);
                                Toast.makeText(activity, failText, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
            }
        }).start();
    }
}
