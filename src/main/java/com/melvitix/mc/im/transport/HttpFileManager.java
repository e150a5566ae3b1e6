/*
 * Moves files between the device and an HTTP server using clients from SSLSocketFactoryEx, adding
 * a shared set of identity fields to every request. Each instance holds a target url and a
 * parameter map that the constructors fill with username, UserName, DeviceId, ChannelId and AppId
 * defaults. downloadFile and downloadFileStream append the map entries to a URL as &key=value
 * pairs and issue a GET. The two uploadFile methods send the same map as a multipart POST, where
 * the keys file and file_th name local files to attach. The asynchronous upload runs on a new
 * thread and hands the parsed JSON reply back through a Handler.
 */
package com.melvitix.mc.im.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.callback.HttpFileCallback;
import com.melvitix.mc.im.callback.HttpUploadFileCallback;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.util.CommonUtils;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.pe.mc.filter.ssl.SSLSocketFactoryEx;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

/**
 * 介质文件管理器，提供文件的下载和文件的上传功能。
 */
public class HttpFileManager {
    private static final int CONNECTION_TIMEOUT = 30000;
    private static final String TAG = LogUtils.makeLogTag(HttpFileManager.class);
    private Context context;
    /**
     * Request fields shared by every call. Values are cast to String wherever they are read, so
     * every entry must be a string.
     */
    private Map map;
    private String url;

    /**
     * Both username and UserName get the session user name, and DeviceId is left empty.
     */
    public HttpFileManager(Context context, String url) {
        this.context = context;
        this.url = url;
        Map newMap = new HashMap();
        newMap.put("username", SessionManager.getInstance().getUserName());
        newMap.put("UserName", SessionManager.getInstance().getUserName());
        newMap.put("DeviceId", "");
        newMap.put("ChannelId", "APP");
        newMap.put("AppId", "IM");
        this.map = newMap;
    }

    /**
     * Fills in only the fields that are missing or empty and keeps the rest, so a caller's AppId
     * of "X" survives while a blank one becomes IM. The passed map itself is changed and kept, so
     * the caller's later edits reach every request.
     */
    public HttpFileManager(Context context, String url, Map map) {
        this.context = context;
        this.url = url;
        if (map.get("username") == null || "".equals(map.get("username"))) {
            map.put("username", SessionManager.getInstance().getUserName());
        }
        if (map.get("UserName") == null || "".equals(map.get("UserName"))) {
            map.put("UserName", SessionManager.getInstance().getUserName());
        }
        if (map.get("DeviceId") == null || "".equals(map.get("DeviceId"))) {
            map.put("DeviceId", "");
        }
        if (map.get("ChannelId") == null || "".equals(map.get("ChannelId"))) {
            map.put("ChannelId", "APP");
        }
        if (map.get("AppId") == null || "".equals(map.get("AppId"))) {
            map.put("AppId", "IM");
        }
        this.map = map;
    }

    /**
     * Drops a leading Unicode byte order mark so the JSON parser sees text that starts with the
     * object itself. Null or mark-free input comes back unchanged.
     */
    private String jsonTokener(String in) {
        return (in == null || !in.startsWith("\ufeff")) ? in : in.substring(1);
    }

    /**
     * 下载远程文件并保存到本地
     *
     * @param remoteUrl 远程网址
     * @param localPath 本地保存路径
     * @param params    请求参数
     * @param callback  异步回调
     */
    public void downloadFile(String remoteUrl, String localPath, Map<String, String> params, HttpFileCallback callback) {
        InputStream is = null;
        FileOutputStream fos = null;
        // A null or empty remoteUrl ends the call here with onError, and no request is made.
        if (remoteUrl == null || remoteUrl.length() <= 0) {
            callback.onError("invalid remoteUrl");
        } else {
            LogUtils.d(TAG, ">>>>>> download file: remote: " + remoteUrl + " , local: " + localPath);
            File localFile = new File(localPath);
            LogUtils.d(TAG, ">>>>>> local exists:" + localFile.exists());
            // Creates any missing parent directories so the FileOutputStream below can open the
            // target path.
            if (!localFile.getParentFile().exists()) {
                localFile.getParentFile().mkdirs();
            }
            System.currentTimeMillis();
            HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
            // Connection setup may take up to 30 s, and each socket read may wait up to 10 s.
            httpClient.getParams().setParameter("http.connection.timeout", 30000);
            httpClient.getParams().setParameter("http.socket.timeout", 10000);
            StringBuilder sb = new StringBuilder();
            sb.append(remoteUrl);
            for (Entry entry : (Set<Entry>) this.map.entrySet()) {
                try {
                    sb.append("&").append((String) entry.getKey()).append("=").append(URLEncoder.encode((String) entry.getValue(), "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String DownloadUrl = sb.toString();
            LogUtils.i(TAG, ">>>>>> file request url::" + DownloadUrl);
            HttpGet httpGet = new HttpGet(DownloadUrl);
            // params are sent as request headers, e.g. "share-secret" and "thumbnail".
            if (params != null) {
                for (Map.Entry<String, String> header : params.entrySet()) {
                    httpGet.addHeader(header.getKey(), header.getValue());
                }
            }
            try {
                HttpResponse response = httpClient.execute(httpGet);
                // Any status other than 200 reports onError with a null message. An existing file
                // at localPath stays untouched, because the output stream is not opened yet.
                if (200 != response.getStatusLine().getStatusCode()) {
                    if (callback != null) {
                        callback.onError(null);
                    }
                    return;
                }
                if (response.getEntity() == null) {
                    callback.onError("response error");
                    return;
                }
                response.getEntity().getContentLength();
                is = response.getEntity().getContent();
                // Opening this stream truncates any file already at localPath.
                fos = new FileOutputStream(new File(localPath));
                // The buffer size comes from CommonUtils for this context. The loop copies chunks
                // until read returns -1 at the end of the body.
                byte[] buffer = new byte[CommonUtils.getDownloadBufSize(this.context)];
                while (true) {
                    int read = is.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    fos.write(buffer, 0, read);
                }
                // Called only after the whole body is written. An exception in this try is logged,
                // the partly written file is removed and the callback gets onError.
                callback.onSuccess(null);
            } catch (Exception e) {
                LogUtils.i(TAG, e.getMessage());
                // fos is non-null only once the target file was opened, so a failure while
                // connecting never deletes a file that was there before.
                if (fos != null) {
                    localFile.delete();
                }
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            } finally {
                // Runs on every path, including the early returns after the status and entity
                // checks, so each call releases its own client.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a GET to this.url with the shared fields appended as in downloadFile. Returns the body
     * stream on status 200, or null on any other status or on an exception. The client is not shut
     * down here, so the stream stays readable, and closing it is left to the caller.
     */
    public InputStream downloadFileStream() {
        HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
        httpClient.getParams().setParameter("http.connection.timeout", 30000);
        StringBuilder sb = new StringBuilder();
        sb.append(this.url);
        for (Entry entry : (Set<Entry>) this.map.entrySet()) {
            try {
                sb.append("&").append((String) entry.getKey()).append("=").append(URLEncoder.encode((String) entry.getValue(), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String DownloadUrl = sb.toString();
        HttpGet httpGet = new HttpGet(DownloadUrl);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (200 == response.getStatusLine().getStatusCode()) {
                return response.getEntity().getContent();
            }
            return null;
        } catch (Exception e2) {
            LogUtils.i(TAG, e2.getMessage());
            return null;
        }
    }

    /**
     * Blocking multipart upload of the shared map to this.url, so it has to be called off
     * Android's main thread. Returns the parsed reply on 200, an object holding only ReturnCode
     * set to the HTTP status otherwise, and an empty object when anything throws.
     */
    public JSONObject uploadFile() {
        StringBuilder result = new StringBuilder();
        HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
        httpClient.getParams().setParameter("http.connection.timeout", 30000);
        httpClient.getParams().setParameter("http.socket.timeout", 30000);
        HttpPost httpPost = new HttpPost(this.url);
        MultipartEntity multipartEntity = new MultipartEntity();
        try {
            Set keys = this.map.keySet();
            if (keys != null) {
                Iterator it = keys.iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = (String) this.map.get(key);
                    // The keys file and file_th hold paths to local files, which are sent under
                    // the part names FilePath and FilePath_th. Every other entry becomes a UTF-8
                    // text part under its own key.
                    if (key.equals("file")) {
                        multipartEntity.addPart("FilePath", new FileBody(new File(value)));
                    } else if (key.equals("file_th")) {
                        multipartEntity.addPart("FilePath_th", new FileBody(new File(value)));
                    } else {
                        try {
                            multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            LogUtils.d(TAG, "请求数据是:" + this.url + "----" + this.map);
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost);
            JSONObject jSONObject = new JSONObject();
            if (response.getStatusLine().getStatusCode() == 200) {
                // Body lines are joined without separators before parsing. This is enough for
                // JSON, because line breaks between tokens are only whitespace.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), Charset.forName("UTF-8")));
                for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                    result.append(readLine);
                }
                String content = jsonTokener(result.toString());
                LogUtils.d(TAG, "返回数据是:" + this.url + "----" + result.toString());
                JSONObject responseJson = JSONObject.parseObject(content);
                return responseJson;
            }
            jSONObject.put("ReturnCode", Integer.valueOf(response.getStatusLine().getStatusCode()));
            LogUtils.d(TAG, ">>>>>> 响应码是:" + response.getStatusLine().getStatusCode());
            return jSONObject;
        } catch (Exception e2) {
            LogUtils.i(TAG, ">>>>>> 上传异常");
            e2.printStackTrace();
            return new JSONObject();
        } finally {
            // Runs on return and on exception alike, releasing the client created for this single
            // call.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Does the same upload as the blocking uploadFile, but on a new thread. The Handler binds to
     * the calling thread's Looper, so that thread must have one, and the callback runs on it.
     */
    @SuppressLint("HandlerLeak")
    public void uploadFile(final HttpUploadFileCallback dataCallBack) {
        Handler handler = new Handler() {
            public void handleMessage(Message paramAnonymousMessage) {
                // Message 111 carries a reply object: either the parsed body or a ReturnCode-only
                // object for a non-200 status. A null object, such as when the body parses to
                // nothing, becomes onError. Message 222 signals that an exception was thrown.
                if ((paramAnonymousMessage.what == 111) && (dataCallBack != null)) {
                    JSONObject paramAnonymousMessageObj = (JSONObject) paramAnonymousMessage.obj;
                    if (paramAnonymousMessageObj != null) {
                        dataCallBack.onSuccess(paramAnonymousMessageObj);
                    } else {
                        dataCallBack.onError("访问服务器出错...");
                    }
                } else if ((paramAnonymousMessage.what == 222) && (dataCallBack != null)) {
                    dataCallBack.onError("上传异常");
                }
            }
        };
        new Thread() {
            public void run() {
                StringBuilder result = new StringBuilder();
                HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
                httpClient.getParams().setParameter("http.connection.timeout", 30000);
                httpClient.getParams().setParameter("http.socket.timeout", 30000);
                HttpPost httpPost = new HttpPost(url);
                MultipartEntity multipartEntity = new MultipartEntity();
                try {
                    Set keys = map.keySet();
                    if (keys != null) {
                        Iterator it = keys.iterator();
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = (String) map.get(key);
                            // Here null values are skipped instead of being passed to FileBody or
                            // StringBody.
                            if ((key.equals("file")) && (value != null)) {
                                multipartEntity.addPart("FilePath", new FileBody(new File(value)));
                            } else if ((key.equals("file_th")) && (value != null)) {
                                multipartEntity.addPart("FilePath_th", new FileBody(new File(value)));
                            } else {
                                if (value != null) {
                                    try {
                                        multipartEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    LogUtils.d(TAG, "请求数据是:" + url + "----" + map);
                    httpPost.setEntity(multipartEntity);
                    HttpResponse response = httpClient.execute(httpPost);
                    JSONObject jSONObject = new JSONObject();
                    if (response.getStatusLine().getStatusCode() == 200) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), Charset.forName("UTF-8")));
                        for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                            result.append(readLine);
                        }
                        String content = jsonTokener(result.toString());
                        LogUtils.d(TAG, "返回数据是:" + url + "----" + result.toString());
                        JSONObject responseJson = JSONObject.parseObject(content);
                        Message msg = new Message();
                        msg.what = 111;
                        msg.obj = responseJson;
                        handler.sendMessage(msg);
                    } else {
                        jSONObject.put("ReturnCode", Integer.valueOf(response.getStatusLine().getStatusCode()));
                        LogUtils.d(TAG, ">>>>>> 响应码是:" + response.getStatusLine().getStatusCode());
                        // The status goes back as the ReturnCode, as in the synchronous upload.
                        Message msg = new Message();
                        msg.what = 111;
                        msg.obj = jSONObject;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // The error message carries no object, so the callback only learns that the
                    // upload failed, not why.
                    Message msg2 = new Message();
                    msg2.what = 222;
                    LogUtils.i(TAG, ">>>>>> 上传异常");
                    e.printStackTrace();
                    handler.sendMessage(msg2);
                } finally {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }
}
