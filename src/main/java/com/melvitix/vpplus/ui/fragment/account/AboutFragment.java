/*
 * Shows the about screen and runs the APK update flow. onViewCreated attaches one shared
 * AboutClickListener to three buttons. The update branch reads the URL field through getUrlInput
 * and calls downloadApk. downloadApk shows a blocking progress dialog and downloads into the app's
 * internal files directory through ApiClient. On success it installs the file and ends the
 * process; on error it shows the message as a toast.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.ui.fragment.BaseFragment;
import com.melvitix.vpplus.util.ApkInstaller;

import java.io.File;

public final class AboutFragment extends BaseFragment {

    /**
     * One listener instance serves all three buttons; it tells them apart by view id.
     */
    private View.OnClickListener clickListener = new AboutClickListener(this);

    /**
     * Package-private so that AboutClickListener can reach the URL field.
     */
    View getUrlInput() {
        return findView(R.id.edit_url);
    }

    static void downloadApk(final AboutFragment fragment, String url) {
        // The application context is captured before the download, so the toast and the install in
        // the callbacks don't depend on the fragment's context.
        final Context appContext = fragment.getContext().getApplicationContext();
        final ProgressDialog progressDialog = new ProgressDialog(fragment.getContext());
        progressDialog.setMessage("正在下载安装包，请稍候...");
        progressDialog.setIndeterminate(false);
        // Not cancelable, so the user has to wait until callback or onError dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(null);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.show();

        // The download targets the app-private files directory, and the three callbacks below
        // drive the dialog.
        ApiClient.downloadFile(url, fragment.getContext().getFilesDir().toString(), new ApiClient.FileCallback() {

            @Override
            public void callback(File file) {
                progressDialog.dismiss();
                ApkInstaller.install(appContext, file);
                // The process is killed right after the install is started, so nothing after this
                // line in the app runs.
                android.os.Process.killProcess(android.os.Process.myPid());
            }

            @Override
            public boolean onError(Throwable throwable) {
                progressDialog.dismiss();
                Toast.makeText(appContext, throwable.getMessage(), Toast.LENGTH_LONG).show();
                return true;
            }

            @Override
            public void update(long current, long total, boolean done) {
                if (total > 0) {
                    // Float division avoids integer truncation: 512 of 2048 bytes gives 0.25 × 100
                    // = 25. A total of zero or less is skipped, and the bar stays where it was.
                    int progress = (int) (((float) current / (float) total) * 100);
                    progressDialog.setProgress(progress);
                }
            }

        });
    }

    public static AboutFragment newInstance() {
        Bundle args = new Bundle();
        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("关于VP+");
        findView(R.id.btn_update).setOnClickListener(clickListener);
        findView(R.id.btn_alert).setOnClickListener(clickListener);
        findView(R.id.btn_confirm).setOnClickListener(clickListener);
    }
}
