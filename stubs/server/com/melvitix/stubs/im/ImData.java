/*
 * Replacement server for tests and local runs (not part of the app): the state of the IM stand-in
 * server (users, friends, requests, groups, tags, public accounts, address book, offline queues,
 * stored files, circle-of-friends posts), seeded from stubs/data/im-seed.json.
 */
package com.melvitix.stubs.im;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.stubs.Seed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.apache.mina.core.session.IoSession;

import io.netty.channel.Channel;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

/** All access goes through the server's one lock (synchronized on this object). */
final class ImData {
    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);

    final JSONObject seed;
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, Set<String>> friends = new HashMap<>();
    /** pending friend requests {from, to, Reason} */
    final List<JSONObject> requests = new ArrayList<>();
    final Map<String, JSONObject> groups = new LinkedHashMap<>();
    final List<JSONObject> tags = new ArrayList<>();
    final Map<String, JSONObject> accounts = new LinkedHashMap<>();
    final Map<String, Set<String>> subscriptions = new HashMap<>();
    final Map<String, JSONObject> articles = new LinkedHashMap<>();
    /** messages waiting for a user who is not connected */
    final Map<String, List<JSONObject>> offline = new HashMap<>();
    /** user -> open WebSocket after its login frame, or MINA session after its "00" frame (the newest link) */
    final Map<String, Object> online = new HashMap<>();
    /** user -> {Id of the last queued message confirmed by gotMessageList, Id of the last one listed} */
    final Map<String, int[]> polled = new HashMap<>();
    /** MsgId -> {msg, time, to: [user…]} of relayed chat messages (for revoke) */
    final Map<String, JSONObject> history = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<JSONObject> tweets = new ArrayList<>();
    final Map<String, JSONObject> redbags = new HashMap<>();
    final AtomicLong seq = new AtomicLong(System.currentTimeMillis());

    ImData(JSONObject seed) {
        this.seed = seed;
        for (Object o : seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            users.put(u.getString("UserName"), u);
        }
        for (Object o : seed.getJSONArray("friends")) {
            JSONArray pair = (JSONArray) o;
            befriend(pair.getString(0), pair.getString(1));
        }
        for (Object o : seed.getJSONArray("groups")) {
            JSONObject g = (JSONObject) o;
            g.put("ModifiedTime", dayMillis(g.getIntValue("day")));
            g.remove("day");
            groups.put(g.getString("GroupName"), g);
        }
        for (Object o : seed.getJSONArray("tags")) {
            tags.add((JSONObject) o);
        }
        for (Object o : seed.getJSONArray("publicAccounts")) {
            accounts.put(((JSONObject) o).getString("OfficialAccountId"), (JSONObject) o);
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("subscriptions").entrySet()) {
            Set<String> s = new LinkedHashSet<>();
            for (Object u : (JSONArray) e.getValue()) {
                s.add((String) u);
            }
            subscriptions.put(e.getKey(), s);
        }
        for (Object o : seed.getJSONArray("articles")) {
            articles.put(((JSONObject) o).getString("Id"), (JSONObject) o);
        }
        for (Map.Entry<String, Object> e : seed.getJSONObject("files").entrySet()) {
            files.put(e.getKey(), png(Integer.parseInt((String) e.getValue(), 16)));
        }
        for (Object o : seed.getJSONArray("tweets")) {
            JSONObject t = (JSONObject) o;
            t.put("CreateTime", dayMillis(t.getIntValue("day")) + 10 * 3600_000L);
            for (Object z : t.getJSONArray("zans")) {
                ((JSONObject) z).put("time", dayMillis(((JSONObject) z).getIntValue("day")) + 11 * 3600_000L);
                ((JSONObject) z).put("ZanId", nextId("z"));
            }
            for (Object c : t.getJSONArray("comments")) {
                ((JSONObject) c).put("time", dayMillis(((JSONObject) c).getIntValue("day")) + 12 * 3600_000L);
                ((JSONObject) c).put("commentId", nextId("c"));
            }
            tweets.add(t);
        }
        for (Object o : seed.getJSONArray("friendRequests")) {
            JSONObject r = (JSONObject) o;
            JSONObject from = users.get(r.getString("from"));
            String reason = from.getString("Nick") + "|" + from.getString("Avatar") + "|" + (dayMillis(r.getIntValue("day")) + 9 * 3600_000L)
                    + "|" + r.getString("text") + "|" + from.getString("DeptName");
            addRequest(r.getString("from"), r.getString("to"), reason);
        }
        for (Object o : seed.getJSONArray("offline")) {
            JSONObject m = (JSONObject) o;
            m.put("MsgId", nextId("m"));
            ImRelay.fillSender(this, m);
            queue(m.getString("ToUser"), m);
        }
    }

    static ImData load() {
        return new ImData(Seed.load("im-seed.json"));
    }

    static long dayMillis(int offset) {
        return LocalDate.now(ZONE).plusDays(offset).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    String nextId(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    static byte[] png(int rgb) {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) {
            for (int x = 0; x < 96; x++) {
                // a lighter square in the middle, so the picture is not one flat colour
                img.setRGB(x, y, x > 24 && x < 72 && y > 24 && y < 72 ? (rgb & 0xFEFEFE) / 2 + 0x7F7F7F : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- users and friends ----

    /** The public profile fields the client reads. */
    JSONObject userOut(String userName) {
        JSONObject u = users.get(userName);
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"UserName", "Nick", "Avatar", "Sex", "Region", "Sign", "Tel", "DeptName", "Job", "Email"}) {
            o.put(k, u.getString(k) == null ? "" : u.getString(k));
        }
        return o;
    }

    boolean isFriend(String a, String b) {
        return friends.getOrDefault(a, new LinkedHashSet<>()).contains(b);
    }

    void befriend(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
    }

    void unfriend(String a, String b) {
        friends.getOrDefault(a, new LinkedHashSet<>()).remove(b);
        friends.getOrDefault(b, new LinkedHashSet<>()).remove(a);
    }

    boolean hasLeft(String userName) {
        JSONObject u = users.get(userName);
        return u != null && u.getBooleanValue("left");
    }

    JSONObject request(String from, String to) {
        for (JSONObject r : requests) {
            if (r.getString("from").equals(from) && r.getString("to").equals(to)) {
                return r;
            }
        }
        return null;
    }

    /** Stores the request and sends the addressee notice 50. */
    void addRequest(String from, String to, String reason) {
        JSONObject old = request(from, to);
        if (old != null) {
            requests.remove(old);
        }
        JSONObject r = new JSONObject(true);
        r.put("from", from);
        r.put("to", to);
        r.put("Reason", reason);
        requests.add(r);
        JSONObject body = new JSONObject(true);
        body.put("ReqUser", from);
        body.put("Reason", reason);
        deliver(to, notice("50", from, to, null, body));
    }

    // ---- groups ----

    List<String> members(JSONObject group) {
        List<String> list = new ArrayList<>();
        for (Object o : group.getJSONArray("members")) {
            list.add((String) o);
        }
        return list;
    }

    // ---- delivery ----

    JSONObject notice(String kind, String from, String to, String groupName, JSONObject body) {
        JSONObject m = new JSONObject(true);
        m.put("MsgId", nextId("n"));
        m.put("MsgKind", kind);
        m.put("MsgType", "TXT");
        m.put("FromUser", from);
        m.put("ToUser", to);
        if (groupName != null) {
            m.put("GroupName", groupName);
        }
        m.put("MultiContent", body);
        return m;
    }

    /** Sends the message to the user's open WebSocket or MINA link, or keeps it until the user's next login or poll. */
    void deliver(String to, JSONObject msg) {
        Object link = online.get(to);
        Channel ch = link instanceof Channel ? (Channel) link : null;
        IoSession tcp = link instanceof IoSession && ((IoSession) link).isConnected() ? (IoSession) link : null;
        if (ImServer.LOG) {
            System.out.println("IM-SERVER deliver to " + to + (ch != null && ch.isActive() || tcp != null ? "" : " (queued)") + ": " + msg);
        }
        if (tcp != null) {
            tcp.write(msg.toJSONString());
        } else if (ch != null && ch.isActive()) {
            JSONObject frame = new JSONObject(true);
            frame.put("TransId", "receiveMsgReturn");
            frame.put("Message", msg.toJSONString());
            ch.writeAndFlush(new TextWebSocketFrame(frame.toJSONString()));
        } else {
            queue(to, msg);
        }
    }

    void queue(String to, JSONObject msg) {
        offline.computeIfAbsent(to, k -> new ArrayList<>()).add(msg);
    }
}
