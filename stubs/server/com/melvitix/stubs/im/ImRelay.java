/*
 * Replacement server for tests and local runs (not part of the app): the IM stand-in server's
 * WebSocket side. Frames follow the comment at the top of mc/im/transport/WebSocketClientManager:
 * in {TransId:"login",UserName,…} and {TransId:"message",…msg2ServerJson}; out loginReturn,
 * unReadMsgReturn, receiveMsgReturn and messageReturn, as WebSocketClientHandler reads them.
 */
package com.melvitix.stubs.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.util.AttributeKey;

final class ImRelay {
    static final AttributeKey<String> USER = AttributeKey.valueOf("imUser");

    private final ImServer server;
    private final ImData data;

    ImRelay(ImServer server) {
        this.server = server;
        this.data = server.data;
    }

    private static void send(Channel ch, JSONObject frame) {
        if (ImServer.LOG) {
            System.out.println("IM-SERVER ws> " + ch.attr(USER).get() + " " + frame);
        }
        ch.writeAndFlush(new TextWebSocketFrame(frame.toJSONString()));
    }

    private static JSONObject frame(String transId, Object... kv) {
        JSONObject f = new JSONObject(true);
        f.put("TransId", transId);
        for (int i = 0; i < kv.length; i += 2) {
            f.put((String) kv[i], kv[i + 1]);
        }
        return f;
    }

    void onText(Channel ch, String text) {
        if (ImServer.LOG) {
            System.out.println("IM-SERVER ws< " + ch.attr(USER).get() + " " + text);
        }
        JSONObject in = JSON.parseObject(text);
        String transId = in.getString("TransId");
        synchronized (data) {
            if ("login".equals(transId)) {
                login(ch, in.getString("UserName"));
            } else if ("message".equals(transId)) {
                in.remove("TransId");
                String user = ch.attr(USER).get();
                String code = user == null ? "1111" : relay(user, in);
                send(ch, frame("messageReturn", "MsgId", in.getString("MsgId"), "ReturnCode", code,
                        "ReturnMsg", returnMsg(code, in)));
            }
        }
    }

    void onClose(Channel ch) {
        synchronized (data) {
            String user = ch.attr(USER).get();
            if (user != null && data.online.get(user) == ch) {
                data.online.remove(user);
            }
        }
    }

    private void login(Channel ch, String user) {
        if (user == null || !data.users.containsKey(user)) {
            send(ch, frame("loginReturn", "ReturnCode", "1000", "ReturnMsg", "用户不存在"));
            return;
        }
        if (data.hasLeft(user)) {
            send(ch, frame("loginReturn", "ReturnCode", "1001", "ReturnMsg", "用户状态异常"));
            return;
        }
        // the newest link of a user receives; an older one stays open until its client closes it
        data.online.put(user, ch);
        ch.attr(USER).set(user);
        send(ch, frame("loginReturn", "ReturnCode", "0000", "ReturnMsg", "登录成功"));
        List<JSONObject> waiting = data.offline.remove(user);
        data.polled.remove(user);
        JSONArray list = new JSONArray();
        if (waiting != null) {
            list.addAll(waiting);
        }
        send(ch, frame("unReadMsgReturn", "ReturnCode", "0000", "List", list));
    }

    private String returnMsg(String code, JSONObject in) {
        switch (code) {
            case "0000":
                return "发送成功";
            case "1019":
                return "对方不是您的好友";
            case "1021":
                return "该用户已离职";
            case "1023":
                return "您已不在该群中";
            case "1026":
                return "该群已解散";
            default:
                return "发送失败";
        }
    }

    /** Adds the sender's nick, department and avatar, as every received body carries them. */
    static void fillSender(ImData data, JSONObject msg) {
        JSONObject from = data.users.get(msg.getString("FromUser"));
        JSONObject mc = msg.getJSONObject("MultiContent");
        if (mc == null) {
            mc = new JSONObject(true);
            msg.put("MultiContent", mc);
        }
        if (from != null) {
            mc.put("FromUserNick", from.getString("Nick"));
            mc.put("FromUserDeptName", from.getString("DeptName"));
            mc.put("FromUserAvatar", from.getString("Avatar"));
        }
    }

    /** Turns the uploaded file names into download links (the client appends "&…" to them). */
    private void fillUrls(JSONObject msg) {
        JSONObject mc = msg.getJSONObject("MultiContent");
        String type = msg.getString("MsgType");
        String name = mc.getString("FileName");
        if (name == null || !(type.equals("IMAGE") || type.equals("VOICE") || type.equals("VIDEO") || type.equals("FILE"))) {
            return;
        }
        mc.put("RemoteUrl", server.downloadUrl(name));
        if (type.equals("IMAGE") || type.equals("VIDEO")) {
            String thumb = ImFiles.THUMB_PREFIX + name;
            mc.put("ThumbnailUrl", server.downloadUrl(data.files.containsKey(thumb) ? thumb : name));
        }
    }

    /** Checks and delivers one message from a logged-in user; returns the messageReturn code. */
    String relay(String sender, JSONObject msg) {
        msg.put("FromUser", sender);
        String kind = msg.getString("MsgKind");
        String to = msg.getString("ToUser");
        if (msg.getJSONObject("MultiContent") == null) {
            msg.put("MultiContent", new JSONObject(true));
        }
        fillSender(data, msg);
        fillUrls(msg);
        List<String> recipients = new ArrayList<>();
        if ("60".equals(kind)) {
            if (!data.users.containsKey(to)) {
                return "1000";
            }
            if (data.hasLeft(to)) {
                return "1021";
            }
            if (!data.isFriend(sender, to)) {
                return "1019";
            }
            recipients.add(to);
            data.deliver(to, msg);
        } else if ("61".equals(kind)) {
            JSONObject group = data.groups.get(to);
            if (group == null) {
                return "1026";
            }
            if (!data.members(group).contains(sender)) {
                return "1023";
            }
            msg.put("GroupName", to);
            for (String m : data.members(group)) {
                if (!m.equals(sender)) {
                    recipients.add(m);
                    data.deliver(m, msg);
                }
            }
        } else if ("62".equals(kind)) {
            // mass send: ToUser is the sender's tag; every member gets a single chat
            JSONObject tag = null;
            for (JSONObject t : data.tags) {
                if (String.valueOf(t.getLongValue("TagId")).equals(to) && sender.equals(t.getString("UserName"))) {
                    tag = t;
                }
            }
            if (tag == null) {
                return "1026";
            }
            for (Object o : tag.getJSONArray("UserNameList")) {
                String m = (String) o;
                if (data.isFriend(sender, m) && !data.hasLeft(m)) {
                    JSONObject single = (JSONObject) msg.clone();
                    single.put("MsgKind", "60");
                    single.put("ToUser", m);
                    single.put("MsgId", msg.getString("MsgId") + "_" + m);
                    recipients.add(m);
                    data.deliver(m, single);
                }
            }
        } else {
            return "2222";
        }
        JSONObject h = new JSONObject(true);
        h.put("msg", msg);
        h.put("time", System.currentTimeMillis());
        h.put("to", recipients);
        data.history.put(msg.getString("MsgId"), h);
        return "0000";
    }
}
