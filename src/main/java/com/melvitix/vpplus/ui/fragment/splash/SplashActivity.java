/*
 * Splash screen that runs startup in a fixed order. After 300 ms it reports local offline packages
 * to the version check and handles any update or package downloads. It then fetches guide images
 * and either shows the guide or opens the login page. Each step is a ResponseHandler whose
 * handleResponse starts the next, so a step that never calls its callback stops the chain there.
 * The progressDialog field is shared with the APK download callback and is dismissed in onDestroy.
 * GuideImageTask checks image URLs off the main thread and passes the reachable ones to showGuide.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.melvitix.vpplus.ActivityTracker;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ResponseHandler;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.model.VXFile;
import com.melvitix.vpplus.ui.activity.BaseActivity;
import com.melvitix.vpplus.ui.fragment.guide.GuideFragment;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;
import com.melvitix.vpplus.util.FileDigest;
import com.melvitix.vpplus.util.PreferencesUtils;
import com.melvitix.vpplus.util.ToastUtils2;
import com.melvitix.vpplus.g.storage.StorageType;
import com.melvitix.vpplus.g.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Set only by downloadApk and read by SplashActivity$8; it stays null until an update download
     * starts.
     */
    ProgressDialog progressDialog;

    @Override
    public final boolean isFullScreenSwipe() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Runs on the main looper after 300 ms. The callback passed to requestVersionUpdate moves
        // on to the guide images whatever response it gets.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestVersionUpdate(SplashActivity.this, new ResponseHandler() {
                    @Override
                    public void handleResponse(String response) {
                        loadGuideImages(SplashActivity.this);
                    }
                });
            }
        }, 300);
    }

    /**
     * Builds a body with type, LoginUser and LocalZipList and sends it with SplashActivity$2 as
     * the handler. If building fails partway, the exception is only logged, and whatever was put
     * so far is still sent.
     */
    static void requestVersionUpdate(SplashActivity activity, final ResponseHandler callback) {
        JSONObject jo = new JSONObject();

        try {
            jo.put("type", "android");
            jo.put("LoginUser", PreferencesUtils.getConfigString(activity, "lastEmail"));

            JSONArray ja = new JSONArray();

            File vxFolder = new File(StoragePaths.getPath(StorageType.TYPE_VX));
            // The folder is created so the listing works on first start; it is empty then, and
            // LocalZipList goes out as an empty array.
            if (!vxFolder.exists()) vxFolder.mkdirs();

            // report every local package with its signature and version
            File[] files = vxFolder.listFiles();
            if (files != null && files.length > 0) {
                for (File f: files) {
                    if (f.isFile()) {
                        JSONObject jz = new JSONObject();
                        int pos;
                        String name = f.getName();
                        // ZipId is the name up to the first dot, so "pkg.v2.zip" gives "pkg". A
                        // name with no dot, or one starting with a dot, is kept whole.
                        if ((pos = name.indexOf(".")) > 0) {
                            name = name.substring(0, pos);
                        }
                        jz.put("ZipId", name);
                        jz.put("ZipSignature", FileDigest.digest(f));
                        // The version is looked up by the full file name, not the trimmed ZipId.
                        jz.put("ZipVersionId", VXFile.getZipVersion(activity, f.getName()));
                        ja.put(jz);
                    }
                }
            }
            jo.put("LocalZipList", ja);

        } catch (Exception e) {
            e.printStackTrace();
        }

        activity.requestSilently("appVersionUpdating.json", jo, new SplashActivity$2(activity, callback));
    }

    /**
     * Downloads one package into the VX folder behind a non-cancelable progress dialog and calls
     * callback with null on success. On error it shows a toast and closes every tracked activity,
     * so the callback is not reached.
     */
    private void downloadZipFile(VXFile olp, final ResponseHandler callback) {
        final String vxFolderPath = StoragePaths.getPath(StorageType.TYPE_VX);
        File vxFolder = new File(vxFolderPath);
        if (!vxFolder.exists()) vxFolder.mkdirs();

        // VXFile.saveZipFile runs before the download starts, whatever the download's outcome.
        VXFile.saveZipFile(SplashActivity.this, olp);

        final ProgressDialog dialog = new ProgressDialog(SplashActivity.this);
        dialog.setMessage("正在下载数据包，请稍候...");
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(null);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.show();

        // The URL is the vpplus.files.url system property, or the fallback base, followed by the
        // package's version URL.
        ApiClient.downloadFile(System.getProperty("vpplus.files.url", "http://files.example/") + olp.getZipVersionURL(), vxFolderPath, new ApiClient.FileCallback() {
            @Override
            public void callback(File file) {
                dialog.dismiss();

                if (callback != null) {
                    callback.handleResponse(null);
                }
            }

            @Override
            public void update(long read, long count, boolean done) {
                if (count > 0) {
                    // Example: 300 of 1200 bytes sets 25 on a bar whose max is 100.
                    dialog.setProgress((int) (((float) read / (float) count) * 100));
                }
            }

            @Override
            public boolean onError(Throwable e) {
                dialog.dismiss();
                ToastUtils2.showToast(SplashActivity.this, "下载出错,请重新尝试");
                ActivityTracker.finishAll();
                return true;
            }
        });
    }

    static void startZipDownload(SplashActivity activity, VXFile file, ResponseHandler callback) {
        activity.downloadZipFile(file, callback);
    }

    // downloads the given packages one after another, then calls back
    static void downloadZipFiles(SplashActivity activity, List files, ResponseHandler callback) {
        // Takes the first package off the list and passes the rest to SplashActivity$3, which
        // starts the next package each time one completes. The list is changed in place, and
        // remove(0) needs it non-empty; both callers check that first.
        activity.downloadZipFile((VXFile) files.remove(0), new SplashActivity$3(activity, files, callback));
    }

    static void downloadApk(SplashActivity activity, String url) {
        // The dialog is kept in the field so SplashActivity$8 can update and dismiss it, and
        // onDestroy can close it.
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage("正在下载安装包，请稍候...");
        activity.progressDialog.setIndeterminate(false);
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setOnCancelListener(null);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialog.setMax(100);
        activity.progressDialog.show();

        // The APK is saved in the app's internal files directory.
        ApiClient.downloadFile(url, activity.getFilesDir().toString(), new SplashActivity$8(activity));
    }

    static void showErrorDialog(SplashActivity activity, String msg) {
        // Skipped when the activity is finishing or destroyed, so no dialog is attached to an
        // activity that is going away.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("退出", new SplashActivity$4(activity))
                    .setCancelable(false)
                    .show();
        }
    }

    static void loadGuideImages(SplashActivity activity) {
        // Sent with no body; SplashActivity$7 chooses between the guide and the login page.
        activity.requestSilently("appGuideImgUrl.json", null, new SplashActivity$7(activity));
    }

    // the logged-in guide images are handed to the login page once the first guide is clicked
    static void showGuide(SplashActivity activity, ArrayList<String> noLoginUrls, String skipSettingNoLogin,
                          ArrayList<String> loginUrls, String skipSettingLogin) {
        // Only the not-logged-in URLs decide whether the guide is shown. When they are empty,
        // login opens directly and the logged-in URLs are dropped.
        if (noLoginUrls != null && noLoginUrls.size() > 0) {
            activity.loadRootFragment(R.id.frame_guide,
                    GuideFragment.newInstance(noLoginUrls, skipSettingNoLogin, new SplashActivity$6(activity, loginUrls, skipSettingLogin)));
        } else {
            activity.openLoginPage();
        }
    }

    @Override
    public final void initViews() {
        super.initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    final void openLoginPage() {
        // Opens login with no guide URLs and skip setting "0", then finishes the splash so it
        // leaves the back stack.
        LoginActivity.launch(getIntent(), SplashActivity.this, null, "0");
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls, which are passed on to LoginActivity,
        // see it instead of the launch intent.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the APK download dialog if the activity is destroyed while it is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Runs on a background thread. It keeps only the guide image URLs that answer with a 2xx
     * status and records each group's IsAllowSkip, then onPostExecute calls showGuide on the main
     * thread. The lists start empty and the skip settings start at "0", which is what showGuide
     * gets if no group matches.
     */
    final class GuideImageTask extends AsyncTask<JSONArray, Void, Void> {

        ArrayList<String> noLoginUrls = new ArrayList<>();
        ArrayList<String> loginUrls = new ArrayList<>();
        String skipSettingNoLogin = "0";
        String skipSettingLogin = "0";

        private boolean isUrlReachable(String url) {
            HttpURLConnection con = null;
            try {
                con = (HttpURLConnection) new URL(url).openConnection();
                // Codes 200 through 299 count as reachable; other statuses and I/O errors do not.
                int state = con.getResponseCode();
                return state >= 200 && state < 300;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }

        @Override
        protected Void doInBackground(JSONArray ... ja) {
            JSONArray images = ja[0];

            int size = images.length();
            for (int i = 0; i < size; i++) {
                JSONObject jo = images.optJSONObject(i);
                // IsLogin "0" marks the group for users who are not logged in and "1" the
                // logged-in group; other values are ignored.
                String isLogin = jo.optString("IsLogin");
                if ("0".equals(isLogin)) {
                    // 未登录页面
                    skipSettingNoLogin = jo.optString("IsAllowSkip");
                    JSONArray noLogin = jo.optJSONArray("list");
                    int noLoginSize = noLogin.length();
                    for (int j = 0; j < noLoginSize; j++) {
                        String url = noLogin.optString(j);
                        if (url != null && url.length() > 0) {
                            // Reachability is checked against the static base, from the
                            // vpplus.static.url property or the fallback, but only the relative
                            // URL is stored.
                            if (isUrlReachable(System.getProperty("vpplus.static.url", "http://static-host.example/") + url)) {
                                noLoginUrls.add(url);
                            }
                        }
                    }
                }
                if ("1".equals(isLogin)) {
                    // 已登录页面
                    skipSettingLogin = jo.optString("IsAllowSkip");
                    JSONArray noLogin = jo.optJSONArray("list");
                    int noLoginSize = noLogin.length();
                    for (int j = 0; j < noLoginSize; j++) {
                        String url = noLogin.optString(j);
                        if (url != null && url.length() > 0) {
                            if (isUrlReachable(System.getProperty("vpplus.static.url", "http://static-host.example/") + url)) {
                                loginUrls.add(url);
                            }
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread once every URL has been checked.
            showGuide(SplashActivity.this, noLoginUrls, skipSettingNoLogin, loginUrls, skipSettingLogin);
        }
    }
}
