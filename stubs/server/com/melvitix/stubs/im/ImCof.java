/*
 * Replacement server for tests and local runs (not part of the app): the circle-of-friends part of
 * the IM stand-in server. mc/in's CircleOfFriendManager posts all its requests to the bare
 * <base>/short/ (MCConfig has no names for its keys), so they are told apart by their bodies.
 */
package com.melvitix.stubs.im;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static com.melvitix.stubs.im.ImApi.code;
import static com.melvitix.stubs.im.ImApi.ok;
import static com.melvitix.stubs.im.ImApi.str;

final class ImCof {
    private static final int PAGE = 10;

    private final ImServer server;
    private final ImData data;

    ImCof(ImServer server) {
        this.server = server;
        this.data = server.data;
    }

    boolean recognizes(JSONObject in) {
        for (String k : new String[]{"Operation", "Tweet", "ImageList", "OperateType", "QueryType", "TweetId"}) {
            if (in.containsKey(k)) {
                return true;
            }
        }
        return false;
    }

    JSONObject handle(JSONObject in) {
        String me = str(in, "UserName");
        if (!data.users.containsKey(me)) {
            return code("1000", "用户不存在");
        }
        if (in.containsKey("Operation")) {
            return list(me, str(in, "Operation"), in.getIntValue("PageNo"));
        }
        if ("CntTweet".equals(str(in, "OperateType"))) {
            return comment(me, str(in, "TweetId"), str(in, "Content"));
        }
        if ("Zan".equals(str(in, "OperateType"))) {
            return zan(me, str(in, "TweetId"));
        }
        if (in.containsKey("Tweet") || in.containsKey("ImageList")) {
            return publish(me, str(in, "Tweet"), str(in, "ImageList"));
        }
        if (in.containsKey("QueryType") && in.containsKey("TweetId")) {
            return "1".equals(str(in, "QueryType")) ? zans(me, str(in, "TweetId")) : comments(me, str(in, "TweetId"), in.getIntValue("PageNo"));
        }
        if (in.containsKey("QueryType")) {
            return received(me);
        }
        if (in.containsKey("TweetId")) {
            return delete(me, str(in, "TweetId"));
        }
        return code("2222", "未知的朋友圈请求");
    }

    private JSONObject tweet(String id) {
        for (JSONObject t : data.tweets) {
            if (t.getString("TweetId").equals(id)) {
                return t;
            }
        }
        return null;
    }

    /** Posts are seen by their author and the author's friends. */
    private boolean visible(JSONObject t, String me) {
        String author = t.getString("UserName");
        return author.equals(me) || data.isFriend(author, me);
    }

    private JSONObject userRef(String userName) {
        JSONObject u = data.userOut(userName);
        JSONObject o = new JSONObject(true);
        o.put("Avatar", u.getString("Avatar"));
        o.put("Nick", u.getString("Nick"));
        o.put("UserName", userName);
        return o;
    }

    private JSONArray imageUrls(JSONObject t) {
        JSONArray urls = new JSONArray();
        for (Object o : t.getJSONArray("images")) {
            String s = (String) o;
            urls.add(s.startsWith("http") ? s : server.downloadUrl(s));
        }
        return urls;
    }

    private JSONObject tweetOut(JSONObject t, String me) {
        boolean liked = false;
        for (Object z : t.getJSONArray("zans")) {
            liked |= me.equals(((JSONObject) z).getString("UserName"));
        }
        JSONObject o = new JSONObject(true);
        o.put("TweetId", t.getString("TweetId"));
        o.put("Tweet", t.getString("Tweet"));
        o.put("CreateTime", String.valueOf(t.getLongValue("CreateTime")));
        o.put("ContentChannelId", t.getString("ContentChannelId"));
        o.put("ImageList", imageUrls(t));
        o.put("User", userRef(t.getString("UserName")));
        o.put("CommentCount", t.getJSONArray("comments").size());
        o.put("ZanCount", t.getJSONArray("zans").size());
        o.put("ZanFlag", liked ? "1" : "0");
        return o;
    }

    private static int pageCount(int n) {
        return Math.max(1, (n + PAGE - 1) / PAGE);
    }

    /** The client's RefreshManager counts pages from 0 (0 … PageCount-1). */
    private static <T> List<T> page(List<T> all, int pageNo) {
        int from = Math.min(all.size(), Math.max(0, pageNo) * PAGE);
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    private JSONObject list(String me, String operation, int pageNo) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject t : data.tweets) {
            boolean mine = me.equals(t.getString("UserName"));
            if ("MyTweet".equals(operation) ? mine : visible(t, me)) {
                all.add(t);
            }
        }
        all.sort((a, b) -> Long.compare(b.getLongValue("CreateTime"), a.getLongValue("CreateTime")));
        JSONArray out = new JSONArray();
        for (JSONObject t : page(all, pageNo)) {
            out.add(tweetOut(t, me));
        }
        JSONObject o = ok();
        o.put("PageCount", pageCount(all.size()));
        o.put("MessageList", out);
        return o;
    }

    private JSONObject publish(String me, String text, String imageList) {
        if (text.isEmpty()) {
            return code("1018", "内容不能为空");
        }
        if (ImApi.illegal(text)) {
            return code("1018", "内容含有非法字符");
        }
        JSONArray images = new JSONArray();
        for (String url : imageList.split(";")) {
            if (!url.trim().isEmpty()) {
                images.add(url.trim());
            }
        }
        if (images.size() > 9) {
            return code("1018", "最多9张图片");
        }
        JSONObject t = new JSONObject(true);
        t.put("TweetId", data.nextId("t"));
        t.put("UserName", me);
        t.put("Tweet", text);
        t.put("images", images);
        t.put("CreateTime", System.currentTimeMillis());
        t.put("ContentChannelId", "1");
        t.put("zans", new JSONArray());
        t.put("comments", new JSONArray());
        data.tweets.add(t);
        JSONObject o = ok();
        o.put("TweetId", t.getString("TweetId"));
        return o;
    }

    private JSONObject comments(String me, String id, int pageNo) {
        JSONObject t = tweet(id);
        if (t == null || !visible(t, me)) {
            return code("1000", "朋友圈不存在");
        }
        List<JSONObject> all = new ArrayList<>();
        for (Object c : t.getJSONArray("comments")) {
            all.add((JSONObject) c);
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : page(all, pageNo)) {
            JSONObject u = data.userOut(c.getString("UserName"));
            JSONObject o = new JSONObject(true);
            o.put("commentId", c.getString("commentId"));
            o.put("comment", c.getString("comment"));
            o.put("createTime", String.valueOf(c.getLongValue("time")));
            o.put("commentUserId", c.getString("UserName"));
            o.put("commnetAvatar", u.getString("Avatar"));
            o.put("commnetName", u.getString("Nick"));
            String parent = c.getString("parent");
            o.put("parentCntUserId", parent == null ? "" : parent);
            o.put("parentCntUserName", parent == null ? "" : data.users.get(parent).getString("Nick"));
            out.add(o);
        }
        JSONObject o = ok();
        o.put("PageCount", pageCount(all.size()));
        o.put("CommentList", out);
        return o;
    }

    private JSONObject zans(String me, String id) {
        JSONObject t = tweet(id);
        if (t == null || !visible(t, me)) {
            return code("1000", "朋友圈不存在");
        }
        JSONArray out = new JSONArray();
        for (Object z : t.getJSONArray("zans")) {
            JSONObject zan = (JSONObject) z;
            JSONObject u = data.userOut(zan.getString("UserName"));
            JSONObject o = new JSONObject(true);
            o.put("ZanId", zan.getString("ZanId"));
            o.put("ZanUserId", zan.getString("UserName"));
            o.put("ZanUserName", u.getString("Nick"));
            o.put("ZanAvatar", u.getString("Avatar"));
            o.put("ZanTime", String.valueOf(zan.getLongValue("time")));
            out.add(o);
        }
        JSONObject o = ok();
        o.put("ZanList", out);
        return o;
    }

    private JSONObject comment(String me, String id, String content) {
        JSONObject t = tweet(id);
        if (t == null || !visible(t, me)) {
            return code("1000", "朋友圈不存在");
        }
        if (content.isEmpty() || ImApi.illegal(content)) {
            return code("1018", "评论内容不正确");
        }
        JSONObject c = new JSONObject(true);
        c.put("commentId", data.nextId("c"));
        c.put("UserName", me);
        c.put("comment", content);
        c.put("time", System.currentTimeMillis());
        t.getJSONArray("comments").add(c);
        return ok();
    }

    private JSONObject zan(String me, String id) {
        JSONObject t = tweet(id);
        if (t == null || !visible(t, me)) {
            return code("1000", "朋友圈不存在");
        }
        JSONArray zans = t.getJSONArray("zans");
        JSONObject o = ok();
        if (zans.removeIf(z -> me.equals(((JSONObject) z).getString("UserName")))) {
            o.put("AddOrDel", "Del");
        } else {
            JSONObject z = new JSONObject(true);
            z.put("ZanId", data.nextId("z"));
            z.put("UserName", me);
            z.put("time", System.currentTimeMillis());
            zans.add(z);
            o.put("AddOrDel", "Add");
        }
        return o;
    }

    /** Comments and likes others left on my posts, newest first. */
    private JSONObject received(String me) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject t : data.tweets) {
            if (!me.equals(t.getString("UserName"))) {
                continue;
            }
            for (String kind : new String[]{"comments", "zans"}) {
                for (Object o : t.getJSONArray(kind)) {
                    JSONObject e = (JSONObject) o;
                    if (me.equals(e.getString("UserName"))) {
                        continue;
                    }
                    JSONObject u = data.userOut(e.getString("UserName"));
                    JSONObject m = new JSONObject(true);
                    m.put("Type", kind.equals("zans") ? "Zan" : "CntTweet");
                    m.put("TweetId", t.getString("TweetId"));
                    m.put("UserName", e.getString("UserName"));
                    m.put("Nick", u.getString("Nick"));
                    m.put("Avatar", u.getString("Avatar"));
                    m.put("Content", kind.equals("zans") ? "" : e.getString("comment"));
                    m.put("CreateTime", String.valueOf(e.getLongValue("time")));
                    all.add(m);
                }
            }
        }
        all.sort((a, b) -> Long.compare(Long.parseLong(b.getString("CreateTime")), Long.parseLong(a.getString("CreateTime"))));
        JSONObject o = ok();
        o.put("MsgCount", all.size());
        o.put("MsgList", new JSONArray(new ArrayList<>(all)));
        return o;
    }

    private JSONObject delete(String me, String id) {
        JSONObject t = tweet(id);
        if (t == null) {
            return code("1000", "朋友圈不存在");
        }
        if (!me.equals(t.getString("UserName"))) {
            return code("1026", "只能删除自己的朋友圈");
        }
        data.tweets.remove(t);
        return ok();
    }
}
