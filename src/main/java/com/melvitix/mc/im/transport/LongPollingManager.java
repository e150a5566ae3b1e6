/*
 * Implements the same ConnectManager contract over HTTP: the connection-state methods return fixed
 * values, sending is an HTTP post, and receiving is a polling loop. start launches a thread that,
 * after 10 s, calls polling repeatedly until logoutFlag is set; each poll posts the user identity
 * to config URL 61 and hands the parsed reply to a heartbeat Handler. When the reply carries
 * SyncFlag "1", that Handler fetches messages from URL 62 and forwards them to a second Handler,
 * which reports the last message Id to URL 63 and passes each message to MCMessageHandler.
 * sendMessage posts through HttpSendManager and updates the database and message state from the
 * return code.
 */
package com.melvitix.mc.im.transport;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.MC_IM;
import com.melvitix.mc.im.callback.HttpDataCallBack;
import com.melvitix.mc.im.constant.ChatType;
import com.melvitix.mc.im.constant.MsgKind;
import com.melvitix.mc.im.constant.MsgStatus;
import com.melvitix.mc.im.constant.MsgType;
import com.melvitix.mc.im.db.DBManager;
import com.melvitix.mc.im.lc.LongConnectEventListener;
import com.melvitix.mc.im.lc.MCMessageHandler;
import com.melvitix.mc.im.manager.ChatManager;
import com.melvitix.mc.im.manager.Notifier;
import com.melvitix.mc.im.manager.SessionManager;
import com.melvitix.mc.im.message.MCMessage;
import com.melvitix.mc.im.message.MessageEncoder;
import com.melvitix.mc.im.util.Log;
import com.melvitix.mc.im.util.LogUtils;
import com.melvitix.pe.mc.filter.ssl.SSLSocketFactoryEx;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.CoreConnectionPNames;

public class LongPollingManager implements ConnectManager {
    private static LongPollingManager longPollingManager;
    private static final String TAG = LogUtils.makeLogTag(LongPollingManager.class);
    private Context context;
    /**
     * Written by the heartbeat Handler and read by the polling thread, hence volatile; true ends
     * the loop after the current poll, and start resets it.
     */
    public volatile boolean logoutFlag = false;//是否注销标识

    public static LongPollingManager getInstance() {
        if (longPollingManager == null) {
            longPollingManager = new LongPollingManager();
        }
        return longPollingManager;
    }

    /**
     * Strips one leading U+FEFF byte-order mark so fastjson can parse the body; null passes
     * through unchanged.
     */
    private String jsonTokener(String in) {
        // consume an optional byte order mark (BOM) if it exists
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

    @Override
    public boolean connect() {
        // connect, isConnected and isInited always return true because the HTTP transport keeps no
        // connection state.
        return true;
    }

    @Override
    public void disConnect() {

    }

    @Override
    public void init() {
        context = MC_IM.getInstance().getContext();
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isInited() {
        return true;
    }

     /**
      * One poll cycle; it always returns false and paces the loop by sleeping: 500 ms after a
      * handled reply, plus 20 s on ReturnCode "9999" or a non-200 status, and 20 s alone on any
      * exception. A non-200 reply therefore delays the next poll by about 20.5 s.
      */
     public boolean polling(final Handler handler) {
         // A new client is built per call and shut down in finally, so no connection is reused
         // across polls.
         HttpClient httpClient = SSLSocketFactoryEx.getNewHttpClient();
         // A reply slower than 60 s makes execute throw, which takes the 20 s exception back-off.
         httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000);
         httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);

         String url = MCConfig.getInstance().getUrl(61);
         final HttpPost post = new HttpPost(url);

         HttpResponse response = null;
         InputStream is = null;
        try {
            Map<String, Object> postData = new HashMap<String, Object>();
            // The user name goes under both key spellings; DeviceId is sent empty.
            postData.put("UserName", SessionManager.getInstance().getUserName());
            postData.put("username", SessionManager.getInstance().getUserName());
            postData.put("ChannelId", "APP");
            postData.put("AppId", "IM");
            postData.put("DeviceId", "");

            String params = JSON.toJSONString(postData);
            final StringEntity se = new StringEntity(params, "utf-8");
            LogUtils.d(TAG, "请求数据是:" + url + "----" + params);
            se.setContentType("application/json;charset=utf-8");
            post.addHeader("Content-Type", "application/json;charset=utf-8");
            post.setEntity(se);

            StringBuilder stb = new StringBuilder();
            response = httpClient.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                is = response.getEntity().getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
                String line = reader.readLine();
                // Lines are concatenated without separators, so line breaks in the body are
                // dropped before parsing.
                while (line != null) {
                    stb.append(line);
                    line = reader.readLine();
                }
                String result = jsonTokener(stb.toString());
                LogUtils.d(TAG, "返回数据是:" + url + "----" + stb.toString());
                JSONObject jsonObject = new JSONObject();
                jsonObject = JSONObject.parseObject(result);
                String returnCode = jsonObject.getString("ReturnCode");
                // Every code except "9999" goes to the heartbeat Handler as message 111 and
                // reports connected to the listener, including "9995" and "9996", which the
                // Handler turns into a logout; "9999" only triggers the back-off.
                if (!"9999".equals(returnCode)) {
                    Message msg = new Message();
                    msg.what = 111;
                    msg.obj = jsonObject;
                    handler.sendMessage(msg);
                    if (ChatManager.getInstance().getConnectionListener() != null) {
                        ChatManager.getInstance().getConnectionListener().onConnected();
                    }
                }else {
                    Thread.sleep(20000);
                }
            } else {
                // A non-200 status reports disconnected with code -100.
                if (ChatManager.getInstance().getConnectionListener() != null) {
                    ChatManager.getInstance().getConnectionListener().onDisconnected(-100);
                }
                Log.i(TAG, "响应码：" + response.getStatusLine().getStatusCode());
                Thread.sleep(20000);
            }
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                Thread.sleep(20000);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        } finally {
            try {
                if (response != null) {
                    // Releases the entity before shutting the client down; cleanup failures are
                    // only logged.
                    response.getEntity().consumeContent();
                }
                httpClient.getConnectionManager().shutdown();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean sendAckMessage(String msgId, MsgKind msgKind) {
        // There is no ack channel over HTTP, so this always reports false.
        return false;
    }

    @Override
    public boolean sendMessage(final MCMessage msg) {
        JSONObject sendJson = null;
        try {
            sendJson = MessageEncoder.msg2ServerJson(msg);
            // Missing or empty identity fields are filled from the session before posting, and
            // DeviceId defaults to empty.
            if (sendJson.get("username") == null || "".equals(sendJson.get("username"))){
                sendJson.put("username",SessionManager.getInstance().getUserName());
            }
            if (sendJson.get("UserName") == null || "".equals(sendJson.get("UserName"))){
                sendJson.put("UserName",SessionManager.getInstance().getUserName());
            }
            if (sendJson.get("DeviceId") == null || "".equals(sendJson.get("DeviceId"))){
                sendJson.put("DeviceId","");
            }

            Map<String, Object> postData = new HashMap<String, Object>();
            // The whole encoded message is posted as one string under JsonData.
            postData.put("JsonData", sendJson.toJSONString());

            HttpSendManager httpSendManager = new HttpSendManager(context,
                    MCConfig.getInstance().getUrl(60), postData);
            httpSendManager.submit(new HttpDataCallBack() {
                @Override
                public void onDataCallBack(JSONObject jsonObject) {

                    String returnCode = jsonObject.getString("ReturnCode");
                    // On "0000" the stored row gets status SUCCESS by ordinal and isacked 1, the
                    // in-memory message is updated to match, and ack listeners are notified.
                    if ("0000".equals(returnCode)) {
                        ContentValues values = new ContentValues();
                        values.put("status", MsgStatus.SUCCESS.ordinal());
                        values.put("isacked", 1);
                        DBManager.getInstance().updateChat(msg.getMsgId(), values);

                        msg.setAcked(true);
                        msg.setStatus(MsgStatus.SUCCESS);
                        Notifier.getInstance().notifyAckMsg();
                    } else {

                        // "1111" and "9997" trigger a logout notice with the server's ReturnMsg
                        // and return without marking the message failed.
                        if ("1111".equals(returnCode) || "9997".equals(returnCode)) {
                            String msgStr = jsonObject.getString("ReturnMsg");
                            Notifier.getInstance().notifyLoginout(returnCode, msgStr);
                            return;

                        } else if ("1018".equals(returnCode)) {
                            if (msg.getChatType().equals(ChatType.SINGLE)) {
                                ChatManager.getInstance()
                                        .saveLocalChatCmd(msg.getTo().getUsername(),
                                                "-1", ChatType.SINGLE, "输入内容含有非法字符");
                            } else if (msg.getChatType().equals(ChatType.GROUP)) {
                                ChatManager.getInstance()
                                        .saveLocalChatCmd("-1",msg.getTo().getUsername(),
                                                ChatType.GROUP, "输入内容含有非法字符");
                            }
                        } else if ("1019".equals(returnCode)) {
                            ChatManager.getInstance().saveLocalChatCmd(msg.getTo().getUsername(),
                                    "-1", ChatType.SINGLE, "您还不是他（她）的朋友。请先发送朋友验证请求，" +
                                            "对方验证通过后，才能聊天。发送好友验证");
                        } else if ("1023".equals(returnCode)) {//不在对应的群里
                            ChatManager.getInstance().saveLocalChatCmd("-1",msg.getTo().getUsername(),
                                    ChatType.GROUP, "您已不在该群中");
                        }

                        // Every code other than "0000", "1111" and "9997" ends here: the message
                        // is marked acked and failed, except SHARE messages, which are left as
                        // they are.
                        if(msg.getType() != MsgType.SHARE){//分享消息特殊处理
                            msg.setAcked(true);
                            ChatManager.getInstance().updateMsgStateFail(msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An encoding or submit exception marks the message failed with acked false, unlike a
            // server rejection above, which sets acked true.
            e.printStackTrace();
            msg.setAcked(false);
            ChatManager.getInstance().updateMsgStateFail(msg);
        }
        return false;
    }

    @Override
    public void setLongConnectEventListener(LongConnectEventListener connectEventListener) {

    }

    public void start() {
        // Reset so that calling start again after a logout resumes polling.
        logoutFlag = false;
        // 接受message
        final Handler handler2 = new Handler() {
            public void handleMessage(Message msg) {
                int flag = msg.what;
                try {
                    switch (flag) {
                        case 111:
                            JSONObject json = (JSONObject) msg.obj;
                            Map<String, Object> synMap = new HashMap<String, Object>();
                            JSONArray jsonarray = json.getJSONArray("MsgList");
                            String syncId = json.getString("SyncId");
                            if (jsonarray != null && jsonarray.size() > 0) {
                                // SyncId is taken from the Id of the last MsgList entry, so Ids 5,
                                // 6, 7 report 7. An empty list falls back to the requested SyncId.
                                int Id = (Integer) ((JSONObject) jsonarray.get(jsonarray.size() - 1)).get("Id");
                                synMap.put("SyncId", Id);
                            } else {
                                synMap.put("SyncId", syncId);
                            }
                            synMap.put("UserName", SessionManager.getInstance().getUserName());

                            // The sync progress is posted to URL 63 with no callback, before the
                            // messages are dispatched, and its reply is ignored.
                            HttpClientManager httpClientManager3 = new HttpClientManager(context, MCConfig.getInstance()
                                    .getUrl(63), synMap);

                            httpClientManager3.submit(null);
                            if (jsonarray != null) {
                                // Each entry is passed to MCMessageHandler as a JSON string with a
                                // null session, in list order.
                                if (jsonarray.size() == 1) {
                                    MCMessageHandler.getInstance(context).onMessageReceived(
                                            null, ((JSONObject) jsonarray.get(0)).toJSONString());
                                } else {
                                    Iterator<Object> iterator = jsonarray.iterator();
                                    while (iterator.hasNext()) {
                                        JSONObject subMsg = (JSONObject) iterator.next();
                                        MCMessageHandler.getInstance(context).onMessageReceived(
                                                null, subMsg.toJSONString());
                                    }
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 心跳信息
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                int flag = msg.what;
                // Only message 111 from polling is handled; anything else is ignored.
                if (flag == 111) {
                    try {
                        final JSONObject json = (JSONObject) msg.obj;
                        String returnCode = json.getString("ReturnCode");
                        if ("0000".equals(returnCode)) {
                            String syncFlag = json.getString("SyncFlag");
                            // Only SyncFlag "1" starts a fetch, using the SyncId from the poll
                            // reply.
                            if (syncFlag.equals("1")) {
                                long syncId = json.getLong("SyncId");
                                final Map<String, Object> synMap = new HashMap<String, Object>();
                                synMap.put("SyncId", syncId);
                                synMap.put("UserName", SessionManager.getInstance().getUserName());


                                HttpClientManager httpClientManager2 = new HttpClientManager(context, MCConfig.getInstance()
                                        .getUrl(62), synMap);

                                httpClientManager2.submit(new HttpDataCallBack() {
                                    @Override
                                    public void onDataCallBack(JSONObject jsonObject) {
                                        if ("0000".equals(jsonObject.getString("ReturnCode"))) {
                                            // The requested SyncId is copied into the reply so
                                            // handler2 can fall back to it when MsgList is empty.
                                            jsonObject.put("SyncId", synMap.get("SyncId"));
                                            Message msg1 = new Message();
                                            msg1.what = 111;
                                            msg1.obj = jsonObject;
                                            handler2.sendMessage(msg1);
                                        }
                                    }
                                });
                            }
                        } else if ("9995".equals(returnCode) || "9996".equals(returnCode)) {
                            logoutFlag = true;
                            String msgStr = json.getString("ReturnMsg");
                            Notifier.getInstance().notifyLoginout(returnCode, msgStr);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Polling thread: a 10 s initial delay, then polls back to back; each start call spawns
        // another such thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                    // The flag is checked only between polls, so a logout takes effect after the
                    // poll in progress returns.
                    while (!logoutFlag) {
                        polling(handler);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
