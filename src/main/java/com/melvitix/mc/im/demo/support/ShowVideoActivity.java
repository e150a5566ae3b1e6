/*
 * Plays a video from localpath when that file exists. Otherwise it downloads remotepath into
 * localpath with the shared ShowBigImageActivity.download and plays the file once the download
 * succeeds. The localPath field is both the existence check and the download target, and
 * showLocalVideo reads it.
 */
package com.melvitix.mc.im.demo.support;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;

/**
 * Plays a chat video. Extras: "localpath", and "remotepath" and "secret" to download it first when
 * the local file is missing.
 */
public class ShowVideoActivity extends BaseActivity {
    private VideoView videoView;
    private ProgressBar progressBar;
    private String localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_show_video);
        videoView = (VideoView) findViewById(R.id.video_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        localPath = getIntent().getStringExtra("localpath");
        String remotePath = getIntent().getStringExtra("remotepath");
        String secret = getIntent().getStringExtra("secret");
        // A null or missing local file goes to the download branch.
        if (localPath != null && new File(localPath).exists()) {
            showLocalVideo();
        } else {
            downloadVideo(remotePath, secret);
        }
    }

    private void showLocalVideo() {
        // The bar is hidden here on both the direct path and the post-download path, since
        // download hides it only on failure.
        progressBar.setVisibility(View.GONE);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new File(localPath)));
        videoView.start();
    }

    private void downloadVideo(final String remotePath, String secret) {
        // GONE is the hidden state on failure, which matches what showLocalVideo sets on success.
        ShowBigImageActivity.download(this, remotePath, localPath, secret, progressBar, View.GONE, "视频下载失败", new Runnable() {
            public void run() {
                showLocalVideo();
            }
        });
    }
}
