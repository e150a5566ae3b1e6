package com.melvitix.mc.im.demo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CopyOnWriteArrayList;

/** A second IM user on its own WebSocket (the other end of a chat), as another phone would be. */
final class ImPeer implements WebSocket.Listener {
    final String userName;
    final List<JSONObject> received = new CopyOnWriteArrayList<JSONObject>();
    private final StringBuilder partial = new StringBuilder();
    private WebSocket socket;

    private ImPeer(String userName) {
        this.userName = userName;
    }

    static ImPeer connect(String userName) {
        ImPeer peer = new ImPeer(userName);
        peer.socket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create(System.getProperty("mc.im.ws")), peer).join();
        JSONObject login = new JSONObject();
        login.put("TransId", "login");
        login.put("UserName", userName);
        login.put("DeviceId", "");
        login.put("ChannelId", "APP");
        login.put("AppId", "IM");
        peer.socket.sendText(login.toJSONString(), true).join();
        return peer;
    }

    /** Sends a chat message the way the app's msg2ServerJson does; kind "60" single, "61" group. */
    String send(String kind, String to, String type, JSONObject content) {
        JSONObject msg = new JSONObject();
        msg.put("TransId", "message");
        msg.put("MsgId", UUID.randomUUID().toString());
        msg.put("FromUser", userName);
        msg.put("ToUser", to);
        msg.put("MsgType", type);
        msg.put("MsgKind", kind);
        msg.put("MultiContent", content);
        socket.sendText(msg.toJSONString(), true).join();
        return msg.getString("MsgId");
    }

    String sendText(String to, String text) {
        JSONObject content = new JSONObject();
        content.put("Text", text);
        return send("60", to, "TXT", content);
    }

    /** The chat messages this peer received (receiveMsgReturn), decoded. */
    boolean hasReceivedText(String text) {
        for (JSONObject frame : received) {
            if ("receiveMsgReturn".equals(frame.getString("TransId"))) {
                JSONObject msg = JSON.parseObject(frame.getString("Message"));
                JSONObject content = msg.getJSONObject("MultiContent");
                if (content != null && text.equals(content.getString("Text"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether this peer received a chat message of the given MsgType. */
    boolean hasReceivedType(String type) {
        for (JSONObject frame : received) {
            if ("receiveMsgReturn".equals(frame.getString("TransId"))
                    && type.equals(JSON.parseObject(frame.getString("Message")).getString("MsgType"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether this peer received a message or notice of the given MsgKind ("53" joined a group ...). */
    boolean hasReceivedKind(String kind) {
        for (JSONObject frame : received) {
            if ("receiveMsgReturn".equals(frame.getString("TransId"))
                    && kind.equals(JSON.parseObject(frame.getString("Message")).getString("MsgKind"))) {
                return true;
            }
        }
        return false;
    }

    /** A request to the IM server's API as another phone of {@code user} makes it (no socket login); the reply. */
    static JSONObject call(String user, String name, JSONObject params) {
        params.put("UserName", user);
        HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("mc.im.url") + name + ".do"))
                .POST(HttpRequest.BodyPublishers.ofString(params.toJSONString())).build();
        try {
            return JSON.parseObject(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    void close() {
        socket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
    }

    @Override
    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
        partial.append(data);
        if (last) {
            received.add(JSON.parseObject(partial.toString()));
            partial.setLength(0);
        }
        webSocket.request(1);
        return null;
    }
}
