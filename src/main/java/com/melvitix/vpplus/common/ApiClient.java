/*
 * Sends the app's HTTP requests over one shared OkHttp client. init stores the base URL and app
 * version and installs a client supplier into DefaultRequestSource, and the post methods then
 * prefix paths with that base URL and hand the work to RequestExecutor. Every request body passes
 * through ApiHeaderInterceptor, which adds common fields, DES-encrypts the whole JSON into a
 * Base64 Data field and sends VersionCode and ChannelId beside it. Results come back through the
 * StringCallback or FileCallback types.
 */
package com.melvitix.vpplus.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.melvitix.android.net.JsonRequestBody;
import com.melvitix.android.net.LoggingInterceptor;
import com.melvitix.android.net.RequestBodyInterceptor;
import com.melvitix.android.net.RequestExecutor;
import com.melvitix.android.net.c.ClientSupplier;
import com.melvitix.android.net.a.CookieManager2;
import com.melvitix.android.net.a.MemoryCookieStore;
import com.melvitix.android.net.b.DefaultRequestSource;
import com.melvitix.android.net.b.FileDownloadConverter;
import com.melvitix.android.net.b.GetRequest;
import com.melvitix.android.net.b.PostBodyRequest;
import com.melvitix.android.net.b.ResponseStringConverter;
import com.melvitix.android.net.b.TimeoutConfigurer;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.OkHttpClient;

public final class ApiClient {
    /**
     * Empty until init runs, and postText and postForm concatenate it with the path, so a call
     * before init uses the bare path as the URL.
     */
    private static String baseUrl = "";

    /**
     * Keeps the value 1 if the package lookup in init throws NameNotFoundException.
     */
    private static int versionCode = 1;

    public static void init(Context context, String baseUrl) {
        ApiClient.baseUrl = baseUrl;
        try {
            PackageInfo pInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Installs the supplier into the DefaultRequestSource singleton so that requests run on
        // the client built in OkHttpClientProvider.
        DefaultRequestSource.getInstance()
                .clientSupplier = new OkHttpClientProvider();
    }

    public static void downloadFile(String url, String directory, FileCallback callback) {
        RequestExecutor.execute(null, null, new GetRequest(url), null, new FileDownloadConverter(directory, url.substring(url.lastIndexOf("/") + 1)), callback);
    }

    public static void postText(String path, String value, StringCallback callback) {
        String url = baseUrl + path;
        // Only URLs containing 'InvoiceIdentity' get a TimeoutConfigurer; all other URLs pass
        // null.
        TimeoutConfigurer configurer = url.contains("InvoiceIdentity") ? new TimeoutConfigurer() : null;
        RequestExecutor.execute(null, configurer, new PostBodyRequest(url, value), null, ResponseStringConverter.getInstance(), callback);
    }

    public static void postForm(String path, Map<String, Object> value, StringCallback callback) {
        String url = baseUrl + path;
        RequestExecutor.execute(null, null, new PostBodyRequest(url, value), null, ResponseStringConverter.getInstance(), callback);
    }

    public abstract static class StringCallback extends RequestExecutor.ResultCallback<String> {
    }

    public abstract static class FileCallback extends RequestExecutor.ResultCallback<File> {
    }

    private static final class OkHttpClientProvider implements ClientSupplier {
        private boolean verboseLogging = false;
        /**
         * Static, so the first call builds one client that is reused by every supplier instance
         * afterwards.
         */
        private static OkHttpClient client;

        @Override
        public OkHttpClient call() {
            if (client == null) {
                client = new OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                        .cookieJar(new CookieManager2(MemoryCookieStore.getInstance()))
                        .addInterceptor(new RequestBodyInterceptor(new ApiHeaderInterceptor()))
                        .addInterceptor(new LoggingInterceptor().setLevel(verboseLogging ? LoggingInterceptor.Level.BODY : LoggingInterceptor.Level.NONE))
                        .build();
            }

            return client;
        }
    }

    private static final class ApiHeaderInterceptor implements RequestBodyInterceptor.BodyConverter {

        private ApiHeaderInterceptor() {

        }

        @Override
        public JsonRequestBody convert(JsonRequestBody body) {
            // Put common parameters.
            // 請求參數接口 (自動填充數據)
            body.put("VersionCode", versionCode);
            // String.valueOf of a double in [0, 10000000), so a random value of 0.1234 is sent as
            // "1234000.0".
            body.put("RadomNo", String.valueOf(Math.random() * 10000000));
            body.put("ChannelId", "VPAndroid");
            body.put("sysDate", AppState.sysDate);
            // TextUtils.isEmpty also treats a null loginId as empty, and a 'loginid' key the
            // caller already put in the body is kept and not overwritten.
            if (!TextUtils.isEmpty(AppState.loginId) && !body.json.has("loginid"))
                body.put("loginid", AppState.loginId);

            Log.d("Request", "processJsonBody");

            // Encapsulate JSON parameters into 'Data'。
            JsonRequestBody.Builder builder = new JsonRequestBody.Builder();
            builder.put("Data", encryptDes(body.json.toString()));
            builder.put("VersionCode", versionCode);
            builder.put("ChannelId", "VPAndroid");

            return builder.build();
        }
    }


    /**
     * Encrypts with DES, using a key made from the UTF-8 bytes of a fixed string and the
     * provider's default mode and padding. It then Base64-encodes the result and trims the
     * trailing newline. If any exception is thrown, the input string is returned unchanged.
     */
    private static String encryptDes(String data) {
        String result = data;
        try {
            SecretKeySpec key = new SecretKeySpec("CHANGEME".getBytes("UTF-8"), "DES");
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            result = Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.DEFAULT).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
