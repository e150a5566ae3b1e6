/*
 * Posts a JSON body to a fixed url on a background thread and delivers the parsed reply to a
 * HttpDataCallBack on the thread that called submit. The constructor stamps ChannelId and AppId
 * into a JsonData entry when one is present. submit then takes the body from that entry, from the
 * whole map, or sends an empty body. Each outcome, including HTTP errors and exceptions, reaches
 * the handler as a JSON object, carrying a ReturnCode when no reply was parsed. Two codes go to a
 * logout notice instead of the listener.
 */
package com.melvitix.mc.im.transport;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.pe.mc.filter.ssl.SSLSocketFactoryEx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

/**
 * 普通的http发送器
 */
public class HttpSendManager {
    private static final String TAG = LogUtils.makeLogTag(HttpSendManager.class);
    private Context context;
    private Map<String, String> map = null;
    private String url;

    /**
     * JsonData must hold the text of a JSON object. It is parsed, given ChannelId APP and AppId IM
     * (overwriting any existing values) and written back into the caller's map, which is then kept
     * as is. A null map is accepted and stored.
     */
    public HttpSendManager(Context context, String url, Map map) {
        this.url = url;
        if (!(map == null || map.get("JsonData") == null)) {
            JSONObject jsonData = JSONObject.parseObject((String) map.get("JsonData"));
            jsonData.put("ChannelId", "APP");
            jsonData.put("AppId", "IM");
            map.put("JsonData", jsonData.toJSONString());
        }
        this.map = map;
        this.context = context;
    }

    /**
     * 去掉服务器返回包前面的字节序
     *
     * @param in 传入的字符串
     * @return String
     */
    private String jsonTokener(String in) {
        if (in != null && in.startsWith("\ufeff")) {
            return in.substring(1);
        }
        return in;
    }

    /**
     * 发送请求
     *
     * @param listener 结果回调
     */
    @SuppressLint("HandlerLeak")
    public void submit(final HttpDataCallBack listener) {
        Handler handler = new Handler() {
            public void handleMessage(Message paramAnonymousMessage) {
                if ((paramAnonymousMessage.what == 111) && (listener != null)) {
                    JSONObject paramAnonymousMessageObj = (JSONObject) paramAnonymousMessage.obj;
                    // getString turns a numeric ReturnCode into text, so an HTTP 500 stored as an
                    // Integer compares as "500".
                    String returnCode = paramAnonymousMessageObj != null ? paramAnonymousMessageObj.getString("ReturnCode") : null;
                    // ReturnCode 1111 or 9997 goes to Notifier.notifyLoginout with ReturnMsg
                    // instead of the listener. Other replies reach the listener, and a null
                    // object, when the body parsed to nothing, shows a toast.
                    if (!"1111".equals(returnCode) && !"9997".equals(returnCode)) {
                        if (paramAnonymousMessageObj != null) {
                            listener.onDataCallBack(paramAnonymousMessageObj);
                        } else {
                            Toast.makeText(HttpSendManager.this.context, "访问服务器出错...", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Notifier.getInstance().notifyLoginout(returnCode, paramAnonymousMessageObj.getString("ReturnMsg"));
                    }
                }
            }
        };
        new Thread() {
            public void run() {
                HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
                // Both connecting and each read may take up to 20 s.
                httpClient.getParams().setParameter("http.connection.timeout", 20000);
                httpClient.getParams().setParameter("http.socket.timeout", 20000);
                HttpPost httpPost = new HttpPost(HttpSendManager.this.url);
                JSONObject jSONObject = new JSONObject();
                try {
                    StringEntity stringEntity;
                    // An empty body is sent for a null or empty map, JsonData is sent verbatim
                    // when present, and otherwise the whole map is serialized, e.g. {"a":"1"} for
                    // a map with a=1.
                    if (map == null || map.isEmpty()) {
                        stringEntity = new StringEntity("", "utf-8");
                    } else if (map.get("JsonData") != null) {
                        String jsonData = map.get("JsonData");
                        stringEntity = new StringEntity(jsonData, "utf-8");
                        LogUtils.d(TAG, "请求数据是:" + url + "----" + jsonData);
                    } else {
                        String jsonData2 = JSON.toJSONString(map);
                        stringEntity = new StringEntity(jsonData2, "utf-8");
                        LogUtils.d(TAG, "请求数据是:" + url + "----" + jsonData2);
                    }
                    stringEntity.setContentType("application/json;charset=utf-8");
                    httpPost.addHeader("Content-Type", "application/json;charset=utf-8");
                    httpPost.setEntity(stringEntity);
                    StringBuilder result = new StringBuilder();
                    HttpResponse response = httpClient.execute(httpPost);
                    if (response.getStatusLine().getStatusCode() == 200) {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), Charset.forName("UTF-8")));
                        for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                            result.append(readLine);
                        }
                        bufferedReader.close();
                        // If parsing throws, jSONObject is still the empty object created above,
                        // so the catch adds ReturnCode 999 to that object.
                        jSONObject = JSONObject.parseObject(jsonTokener(result.toString()));
                        LogUtils.d(TAG, "返回数据是:" + url + "----" + String.valueOf(jSONObject));
                    } else {
                        jSONObject.put("ReturnCode", Integer.valueOf(response.getStatusLine().getStatusCode()));
                        LogUtils.d(TAG, "响应码是:" + url + "----" + response.getStatusLine().getStatusCode());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception code is stored as the string 999, unlike the Integer status
                    // stored for non-200 replies. Both compare as text in the handler.
                    jSONObject.put("ReturnCode", "999");
                    LogUtils.d(TAG, ">>>>>> 响应码是:999");
                } finally {
                    // 无论成功或失败都把结果交给主线程处理
                    Message msg = new Message();
                    msg.what = 111;
                    msg.obj = jSONObject;
                    handler.sendMessage(msg);
                    httpClient.getConnectionManager().shutdown();
                }
            }
        }.start();
    }
}
