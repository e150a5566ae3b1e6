package com.melvitix.mc.im.demo.support;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.callback.HttpFileCallback;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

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
        if (localPath != null && new File(localPath).exists()) {
            showLocalVideo();
        } else {
            downloadVideo(remotePath, secret);
        }
    }

    private void showLocalVideo() {
        progressBar.setVisibility(View.GONE);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new File(localPath)));
        videoView.start();
    }

    private void downloadVideo(final String remotePath, String secret) {
        progressBar.setVisibility(View.VISIBLE);
        final Map<String, String> maps = new HashMap<String, String>();
        if (secret != null && !"".equals(secret)) {
            maps.put("share-secret", secret);
        }
        new Thread(new Runnable() {
            public void run() {
                new HttpFileManager(ShowVideoActivity.this, MCConfig.getInstance().getStorageUrl()).downloadFile(remotePath, localPath, maps, new HttpFileCallback() {
                    @Override
                    public void onSuccess(String successInfo) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showLocalVideo();
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                File file = new File(localPath);
                                if (file.exists() && file.isFile()) {
                                    file.delete();
                                }
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(ShowVideoActivity.this, "视频下载失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress) {
                    }
                });
            }
        }).start();
    }
}
