/*
 * Downloads the file behind a file message and opens it when the download ends. onCreate reads the
 * FileMessageBody from the "msgbody" extra and starts a worker thread that calls
 * HttpFileManager.downloadFile with the body's local path as the target. Each callback posts its
 * work to the UI thread. Progress moves the progress bar. Success opens the file, refreshes the
 * chat list and closes the screen. An error deletes the local file, shows a toast and closes the
 * screen.
 */
package com.melvitix.mc.im.demo.support;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.callback.HttpFileCallback;
import com.melvitix.mc.im.demo.activity.ChatActivity;
import com.melvitix.mc.im.demo.base.BaseActivity;
import com.melvitix.mc.im.message.FileMessageBody;
import com.melvitix.mc.im.transport.HttpFileManager;
import com.melvitix.mc.im.util.FileUtils;
import com.melvitix.mc.imdemo_v2.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowFileActivity extends BaseActivity {
    private ProgressBar progressBar;
    private File file;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_show_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        final FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");

        // Kept in a field so the success and error callbacks use the same target path.
        file = new File(messageBody.getLocalUrl());

        Map<String, String> maps = new HashMap<String, String>();

        // The share secret goes into the map only when present; otherwise an empty map is passed
        // to the download.
        if (!TextUtils.isEmpty(messageBody.getSecret())) {
            maps.put("share-secret", messageBody.getSecret());
        }

        new Thread(new Runnable() {

            public void run() {
                new HttpFileManager(ShowFileActivity.this, MCConfig.getInstance().getStorageUrl()).downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps, new HttpFileCallback() {

                    @Override
                    public void onSuccess(String data) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                FileUtils.openFile(file, ShowFileActivity.this);
                                // Refreshes the chat list so the message row reflects the
                                // downloaded file. This depends on ChatActivity.instance and its
                                // adapter being set.
                                ChatActivity.instance.adapter.notifyDataSetChanged();
                                ShowFileActivity.this.finish();
                            }
                        });

                    }

                    @Override
                    public void onError(final String msg) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Deletes whatever the failed download left at the local path, so
                                // no partial file stays behind.
                                if (file != null && file.exists() && file.isFile())
                                    file.delete();
                                Toast.makeText(ShowFileActivity.this, "下载文件失败: " + msg, Toast.LENGTH_SHORT).show();
                                ShowFileActivity.this.finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int progress) {
                        runOnUiThread(new Runnable() {

                            public void run() {
                                progressBar.setProgress(progress);
                            }

                        });
                    }
                });
            }

        }).start();
    }
}
