/*
 * Replacement server for tests and local runs (not part of the app): the IM stand-in server's
 * business API (<base>/short/<name>.do, POST JSON, always HTTP 200 with a ReturnCode), following
 * what mc/im's managers send and read. Requests to the bare <base>/short/ are the circle of
 * friends' (see ImCof).
 */
package com.melvitix.stubs.im;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Works out the reply for each named request over the shared ImData held by the server; replies
 * are ordered JSON objects whose first key is ReturnCode, and every state change, such as friends,
 * groups, tags, queues and red packets, happens on that shared data while the request is handled.
 */
final class ImApi {
    /**
     * Upper bound on a group's size: createGroup clamps the requested MaxSize to it, so 800
     * becomes 500, and a missing, zero or negative MaxSize also becomes 500.
     */
    private static final int MAX_GROUP = 500;

    private final ImServer server;
    private final ImData data;
    /**
     * Requests with an empty name, and unknown names that it recognizes, are handed to this one
     * instance, built over the same server.
     */
    private final ImCof cof;
    /** Messages to push once the reply to the current request is written (their ToUser is the receiver). */
    final List<JSONObject> afterReply = new ArrayList<>();

    /**
     * data is read from server.data once here, so the server must have its data in place before it
     * builds this object.
     */
    ImApi(ImServer server) {
        this.server = server;
        this.data = server.data;
        this.cof = new ImCof(server);
    }

    /**
     * new JSONObject(true) keeps keys in insertion order, so ReturnCode is written first and any
     * fields added later follow it.
     */
    static JSONObject code(String code) {
        JSONObject o = new JSONObject(true);
        o.put("ReturnCode", code);
        return o;
    }

    /**
     * "0000" is the success code; every successful reply starts from this object and adds its own
     * fields.
     */
    static JSONObject ok() {
        return code("0000");
    }

    static JSONObject code(String code, String msg) {
        JSONObject o = code(code);
        o.put("ReturnMsg", msg);
        return o;
    }

    /** A user name sent as text, or as a serialised user object. */
    static String str(JSONObject in, String key) {
        Object v = in.get(key);
        if (v instanceof JSONObject) {
            JSONObject u = (JSONObject) v;
            // A nested user object gives its "username" if present, else its "UserName";
            // {"username":"a"} yields "a".
            v = u.getString("username") != null ? u.getString("username") : u.getString("UserName");
        }
        // A missing key yields "" rather than null, so callers test with isEmpty or equals without
        // null checks; numbers come back as their text, trimmed.
        return v == null ? "" : String.valueOf(v).trim();
    }

    /**
     * Reads a list of user names that may come as a JSON array, as the text of one, or as a
     * comma-separated string: "a, b" gives [a, b], "[\"a\"]" is parsed first, and a missing or
     * empty value gives an empty list.
     */
    static List<String> names(JSONObject in, String key) {
        Object v = in.get(key);
        List<String> out = new ArrayList<>();
        if (v instanceof String && ((String) v).trim().startsWith("[")) {
            v = JSON.parseArray((String) v);
        }
        if (v instanceof JSONArray) {
            for (Object o : (JSONArray) v) {
                // Array entries that are user objects are read through str with the key UserName;
                // anything else is taken as its text.
                out.add(o instanceof JSONObject ? str((JSONObject) o, "UserName") : String.valueOf(o));
            }
        } else if (v instanceof String && !((String) v).isEmpty()) {
            for (String s : ((String) v).split(",")) {
                out.add(s.trim());
            }
        }
        return out;
    }

    /** Text the server refuses to store (code 1018). */
    static boolean illegal(String s) {
        // Any character below 0x20 counts, tab and newline included; the empty string passes.
        return s.contains("<") || s.contains(">") || s.chars().anyMatch(ch -> ch < 0x20);
    }

    /**
     * Dispatches by request name in three stages: account requests first, then queries that need
     * no known sender, then requests that need UserName to be an existing user, rejected with 1000
     * otherwise.
     */
    JSONObject handle(String name, JSONObject in) {
        // An empty name is the bare <base>/short/ path, which belongs to the circle of friends.
        if (name.isEmpty()) {
            return cof.handle(in);
        }
        // The sender is read once here; in the first two stages it may be empty or unknown.
        String me = str(in, "UserName");
        switch (name) {
            case "register":
                return register(in);
            case "login":
                return login(in);
            case "IMlogin":
                return imLogin(in);
            default:
                break;
        }
        switch (name) {
            case "queryUserInfo":
                return userInfo(str(in, "QueryUserName"));
            case "queryUserList":
                return userList(str(in, "QueryUserName"));
            case "queryDeptTypes":
                return deptTypes();
            case "queryDeptNames":
                return deptNames(in);
            case "queryMembers":
                return members(str(in, "DeptId"));
            case "interBankBooks":
                return interBankBooks(in);
            case "queryAllOfficialAccount":
                return accounts(me, false);
            case "queryCurrentRead":
                return article(str(in, "Id"));
            default:
                break;
        }
        // From here on, the sender must exist in data.users; each handler below relies on
        // data.users.get(me) being non-null.
        if (!data.users.containsKey(me)) {
            return code("1000", "用户不存在");
        }
        switch (name) {
            case "friends":
                return friends(me);
            case "addFriendReq":
                return addFriendReq(me, str(in, "FriendName"), str(in, "Reason"));
            case "addFriendRes":
                return addFriendRes(me, str(in, "FriendName"));
            case "deleteFriend":
                return deleteFriend(me, str(in, "FriendName"));
            case "blacklist":
                return blacklist();
            case "modifyNick":
                return modify(me, "Nick", str(in, "Nick"));
            case "modifySign":
                return modify(me, "Sign", str(in, "Sign"));
            case "modifyAvatar":
                return modifyAvatar(me, str(in, "FileName"));
            case "queryUserGroupList":
                return groupList(me);
            case "queryGroupInfo":
                return groupInfo(str(in, "GroupName"));
            case "addGroupDirectory":
                return createGroup(me, in);
            case "addGroupUsers":
                return addGroupUsers(me, str(in, "GroupName"), names(in, "GroupUserList"));
            case "removeGroupUser":
                return removeGroupUsers(me, str(in, "GroupName"), names(in, "UserNameList"));
            case "modifyGroupNick":
                return renameGroup(me, str(in, "GroupName"), str(in, "Nick"));
            case "groupOwnerTransfer":
                return transferOwner(me, str(in, "GroupName"), str(in, "Owner"));
            case "leaveGroup":
                return leaveGroup(me, str(in, "GroupName"));
            case "queryUserTags":
            case "queryTagList":
                return tags(me);
            case "addTag":
                return addTag(me, str(in, "TagName"), names(in, "UserNameList"));
            case "modifyTagInfo":
                return modifyTag(me, str(in, "TagId"), str(in, "TagName"), names(in, "UserNameList"));
            case "deleteTag":
                return deleteTag(me, str(in, "TagId"));
            case "queryUserOfficialAcc":
                return accounts(me, true);
            case "SubOfficialAccount":
                return subscribe(me, str(in, "OfficialAccId"), str(in, "Operation"));
            case "revertMsg":
                return revoke(me, in);
            case "sendRedbag":
                return sendRedbag(me, in);
            case "receiveRedbag":
                return receiveRedbag(me, in);
            case "messageSend":
                // The relay returns the reply code as a string; this just wraps it into a reply
                // object.
                return code(server.relay.relay(me, in));
            case "messageSync":
                return messageSync(me);
            case "queryMessageList":
                return queryMessageList(me, in.getIntValue("SyncId"));
            case "gotMessageList":
                return gotMessageList(me, in.getIntValue("SyncId"));
            default:
                // the circle of friends' requests, should they come under a name of their own
                return cof.recognizes(in) ? cof.handle(in) : code("2222", "未知交易: " + name);
        }
    }

    // ---- long polling: the user's offline queue; Id n is the n-th message queued since the last login ----

    /** SyncFlag "1" while the queue holds messages no queryMessageList has listed; SyncId is the last Id listed. */
    private JSONObject messageSync(String me) {
        // p[0] counts messages removed from the queue by gotMessageList and p[1] is the highest Id
        // listed so far; computeIfAbsent starts both at zero for a user seen for the first time.
        int[] p = data.polled.computeIfAbsent(me, k -> new int[2]);
        JSONObject o = ok();
        // The queue's last Id is p[0] plus its size; with p = {2, 3} and two queued messages that
        // is 4, above 3, so SyncFlag is "1".
        o.put("SyncFlag", p[0] + data.offline.getOrDefault(me, new ArrayList<>()).size() > p[1] ? "1" : "0");
        o.put("SyncId", p[1]);
        return o;
    }

    /** The queued messages after SyncId, each with its Id; they stay queued until gotMessageList. */
    private JSONObject queryMessageList(String me, int syncId) {
        // Ids are positions counted from the start of the removed messages: the message at index i
        // has Id p[0] + i + 1.
        int[] p = data.polled.computeIfAbsent(me, k -> new int[2]);
        List<JSONObject> queue = data.offline.getOrDefault(me, new ArrayList<>());
        JSONArray list = new JSONArray();
        for (int i = 0; i < queue.size(); i++) {
            // Only Ids above the client's SyncId are listed; with p[0] = 2, three queued and
            // SyncId 3, the Ids are 3, 4 and 5 and only 4 and 5 are returned.
            if (p[0] + i + 1 > syncId) {
                // The copy gets the Id so that the queued message itself is left without one.
                JSONObject m = (JSONObject) queue.get(i).clone();
                m.put("Id", p[0] + i + 1);
                list.add(m);
            }
        }
        // Max keeps the listed mark from moving back when a client asks again with a lower SyncId.
        p[1] = Math.max(p[1], p[0] + queue.size());
        JSONObject o = ok();
        o.put("MsgList", list);
        return o;
    }

    /** The client got the messages up to SyncId: they leave the queue. */
    private JSONObject gotMessageList(String me, int syncId) {
        // Removes from the head of the queue until p[0] reaches SyncId or the queue is empty; with
        // p[0] = 2, SyncId 4 and three queued, two are removed and p[0] becomes 4.
        int[] p = data.polled.computeIfAbsent(me, k -> new int[2]);
        // For a user with no queue, getOrDefault gives a fresh list that is not stored, so nothing
        // changes.
        List<JSONObject> queue = data.offline.getOrDefault(me, new ArrayList<>());
        while (p[0] < syncId && !queue.isEmpty()) {
            queue.remove(0);
            p[0]++;
        }
        return ok();
    }

    // ---- accounts ----

    private JSONObject register(JSONObject in) {
        String phone = str(in, "MobilePhone");
        String nick = str(in, "Nick");
        String pwd = str(in, "Password");
        // The number must be "1" followed by ten digits, eleven digits in all.
        if (!phone.matches("1\\d{10}") || nick.isEmpty() || pwd.isEmpty()) {
            return code("1018", "注册信息不完整");
        }
        if (illegal(nick)) {
            return code("1018", "昵称含有非法字符");
        }
        if (data.users.containsKey(phone)) {
            return code("1007", "该手机号已注册");
        }
        // Every profile field is present from the start, empty where unknown, so later reads of
        // DeptId, Sign and the like get "" rather than null.
        JSONObject u = new JSONObject(true);
        u.put("UserName", phone);
        u.put("Password", pwd);
        u.put("Nick", nick);
        u.put("Sex", str(in, "Sex"));
        u.put("Avatar", "");
        u.put("DeptId", "");
        u.put("DeptName", "");
        u.put("Job", "");
        u.put("Email", "");
        u.put("Tel", phone);
        u.put("Region", "");
        u.put("Sign", "");
        data.users.put(phone, u);
        // a system notice (kind 82) waits for the first login
        JSONObject body = new JSONObject(true);
        body.put("Text", nick + "，欢迎使用即时通讯");
        // The welcome notice is queued for the new user and waits until the client fetches it.
        data.deliver(phone, data.notice("82", "system", phone, null, body));
        JSONObject o = ok();
        o.put("UserName", phone);
        return o;
    }

    /**
     * Puts the stored password onto the object data.userOut returns; only the two login replies
     * use it.
     */
    private JSONObject userWithPassword(String user) {
        JSONObject u = data.userOut(user);
        u.put("Password", data.users.get(user).getString("Password"));
        return u;
    }

    /**
     * Checks run in this order: unknown user 1000, user who has left 1001, wrong password 1002.
     */
    private JSONObject login(JSONObject in) {
        String user = str(in, "UserName");
        if (!data.users.containsKey(user)) {
            return code("1000", "用户不存在");
        }
        if (data.hasLeft(user)) {
            return code("1001", "用户状态异常");
        }
        // A request without Password compares "" against the stored one, which register never
        // allows to be empty.
        if (!data.users.get(user).getString("Password").equals(str(in, "Password"))) {
            return code("1002", "密码错误");
        }
        JSONObject o = ok();
        o.put("User", userWithPassword(user));
        return o;
    }

    /**
     * Unlike login, this checks no password; it returns the user, the friends list and a device
     * id.
     */
    private JSONObject imLogin(JSONObject in) {
        String user = str(in, "UserName");
        if (!data.users.containsKey(user)) {
            return code("1000", "用户不存在");
        }
        if (data.hasLeft(user)) {
            return code("1001", "用户状态异常");
        }
        JSONObject o = ok();
        o.put("User", userWithPassword(user));
        o.put("Friends", friendsArray(user));
        String device = str(in, "DeviceId");
        // The client's DeviceId is echoed back; without one, "dev-" plus the user name is
        // returned.
        o.put("DeviceId", device.isEmpty() ? "dev-" + user : device);
        return o;
    }

    /**
     * Friends come out in the set's insertion order; a user with no friends gives an empty array.
     */
    private JSONArray friendsArray(String me) {
        JSONArray a = new JSONArray();
        for (String f : data.friends.getOrDefault(me, new LinkedHashSet<>())) {
            a.add(data.userOut(f));
        }
        return a;
    }

    private JSONObject friends(String me) {
        JSONObject o = ok();
        o.put("Friends", friendsArray(me));
        return o;
    }

    /**
     * putAll places the user's fields at the top level of the reply, right after ReturnCode.
     */
    private JSONObject userInfo(String user) {
        if (!data.users.containsKey(user)) {
            return code("1000", "用户不存在");
        }
        JSONObject o = ok();
        o.putAll(data.userOut(user));
        return o;
    }

    /**
     * Matches users who have not left by a part of UserName or Nick, or by an exact Tel; "138"
     * matches every UserName containing 138, and an empty query or no hit gives 1000.
     */
    private JSONObject userList(String query) {
        JSONArray list = new JSONArray();
        if (!query.isEmpty()) {
            for (JSONObject u : data.users.values()) {
                if (!u.getBooleanValue("left") && (u.getString("UserName").contains(query) || u.getString("Nick").contains(query)
                        || query.equals(u.getString("Tel")))) {
                    list.add(data.userOut(u.getString("UserName")));
                }
            }
        }
        if (list.isEmpty()) {
            return code("1000", "未找到该用户");
        }
        JSONObject o = ok();
        o.put("List", list);
        return o;
    }

    /**
     * Writes the given field on the sender's own record; only Nick may not be emptied, so Sign can
     * be cleared.
     */
    private JSONObject modify(String me, String field, String value) {
        if (field.equals("Nick") && value.isEmpty()) {
            return code("1018", "昵称不能为空");
        }
        if (illegal(value)) {
            return code("1018", "含有非法字符");
        }
        data.users.get(me).put(field, value);
        return ok();
    }

    /**
     * The avatar must name a file already held in data.files; the user record then stores that
     * file name.
     */
    private JSONObject modifyAvatar(String me, String file) {
        if (!data.files.containsKey(file)) {
            return code("1000", "头像文件不存在");
        }
        data.users.get(me).put("Avatar", file);
        return ok();
    }

    // ---- friends ----

    private JSONObject addFriendReq(String me, String friend, String reason) {
        // Asking oneself, or an unknown user, gives the same 1000.
        if (!data.users.containsKey(friend) || friend.equals(me)) {
            return code("1000", "用户不存在");
        }
        // Already friends gives 1007, still with the friend's profile attached.
        if (data.isFriend(me, friend)) {
            JSONObject o = code("1007", "你们已经是好友");
            o.put("User", data.userOut(friend));
            return o;
        }
        if (illegal(reason)) {
            return code("1018", "验证信息含有非法字符");
        }
        JSONObject o;
        // If the other user already sent a request to me, that request is consumed: both become
        // friends at once, the other user gets notice 51, and the reply code is 1020 instead of
        // 0000.
        if (data.request(friend, me) != null) {
            // the other side asked first: this request answers it
            data.requests.remove(data.request(friend, me));
            data.befriend(me, friend);
            JSONObject body = new JSONObject(true);
            body.put("FriendName", me);
            data.deliver(friend, data.notice("51", me, friend, null, body));
            o = code("1020", "已添加为好友");
        } else {
            data.addRequest(me, friend, reason);
            o = ok();
        }
        // The friend's profile goes with both the 1020 and the 0000 reply.
        o.put("User", data.userOut(friend));
        return o;
    }

    /** me accepts the request that "requester" sent. */
    private JSONObject addFriendRes(String me, String requester) {
        JSONObject r = data.request(requester, me);
        if (r == null) {
            // With no pending request, the reply tells apart an existing friendship, 1007, from no
            // request at all, 1000.
            return data.isFriend(me, requester) ? code("1007", "你们已经是好友") : code("1000", "好友申请不存在");
        }
        data.requests.remove(r);
        data.befriend(me, requester);
        JSONObject body = new JSONObject(true);
        body.put("FriendName", me);
        data.deliver(requester, data.notice("51", me, requester, null, body));
        return ok();
    }

    /**
     * Ends the friendship and then takes the former friend out of the sender's own tags; other
     * users' tags are left as they are.
     */
    private JSONObject deleteFriend(String me, String friend) {
        if (!data.isFriend(me, friend)) {
            return code("1019", "对方不是您的好友");
        }
        data.unfriend(me, friend);
        for (JSONObject t : data.tags) {
            if (me.equals(t.getString("UserName"))) {
                t.getJSONArray("UserNameList").remove(friend);
            }
        }
        return ok();
    }

    /**
     * Always an empty list, under the keys code and black_list next to ReturnCode.
     */
    private JSONObject blacklist() {
        JSONObject o = ok();
        o.put("code", 1);
        o.put("black_list", new JSONArray());
        return o;
    }

    // ---- groups ----

    private JSONObject groupMembersOut(JSONObject g, boolean full) {
        JSONObject o = new JSONObject(true);
        JSONArray members = new JSONArray();
        for (String m : data.members(g)) {
            JSONObject u = data.userOut(m);
            if (full) {
                members.add(u);
            } else {
                JSONObject gm = new JSONObject(true);
                gm.put("UserName", m);
                gm.put("GroupUserNick", u.getString("Nick"));
                gm.put("UserAvatar", u.getString("Avatar"));
                members.add(gm);
            }
        }
        o.put("GroupUserList", members);
        return o;
    }

    /**
     * Walks every group and keeps those whose member list contains the sender.
     */
    private JSONObject groupList(String me) {
        JSONArray list = new JSONArray();
        for (JSONObject g : data.groups.values()) {
            if (data.members(g).contains(me)) {
                JSONObject o = new JSONObject(true);
                o.put("GroupName", g.getString("GroupName"));
                o.put("Nick", g.getString("Nick"));
                o.put("Owner", g.getString("Owner"));
                o.put("ModifiedTime", g.getLongValue("ModifiedTime"));
                o.putAll(groupMembersOut(g, true));
                list.add(o);
            }
        }
        JSONObject o = ok();
        o.put("GroupList", list);
        return o;
    }

    /**
     * Needs no membership: any existing user may read any group by its GroupName.
     */
    private JSONObject groupInfo(String name) {
        JSONObject g = data.groups.get(name);
        if (g == null) {
            return code("1010", "群组不存在");
        }
        JSONObject o = ok();
        o.put("GroupName", name);
        o.put("Description", g.getString("Description"));
        o.put("MaxSize", g.getIntValue("MaxSize"));
        o.put("Owner", g.getString("Owner"));
        o.put("Nick", g.getString("Nick"));
        o.put("ModifiedTime", g.getLongValue("ModifiedTime"));
        o.putAll(groupMembersOut(g, false));
        return o;
    }

    /**
     * Attaches the names that caused the refusal, so that the client can show who is at fault.
     */
    private JSONObject withNames(String code, String msg, List<String> names) {
        JSONObject o = code(code, msg);
        o.put("UserNameList", names);
        return o;
    }

    /** Notice 53 to the people added (they do not have the group yet) and, with the new users, to those already in. */
    private void announceJoin(String inviter, JSONObject g, List<String> added, List<String> before) {
        JSONObject who = data.users.get(inviter);
        // Each newly added user gets notice 53 with only the inviter's nick and department.
        for (String m : added) {
            JSONObject body = new JSONObject(true);
            body.put("FromUserNick", who.getString("Nick"));
            body.put("FromUserDeptName", who.getString("DeptName"));
            data.deliver(m, data.notice("53", inviter, m, g.getString("GroupName"), body));
        }
        JSONArray list = new JSONArray();
        for (String a : added) {
            list.add(data.userOut(a));
        }
        // Members from before, except the inviter, get notice 53 with UserList, the profiles of
        // those added; createGroup passes an empty list, so there only the added users are told.
        for (String m : before) {
            if (!m.equals(inviter)) {
                JSONObject body = new JSONObject(true);
                body.put("FromUserNick", who.getString("Nick"));
                body.put("FromUserDeptName", who.getString("DeptName"));
                body.put("UserList", list);
                data.deliver(m, data.notice("53", inviter, m, g.getString("GroupName"), body));
            }
        }
    }

    /**
     * Checks run in order: name free, no illegal text, all invited users are friends, size within
     * MaxSize; only then is the group stored and announced.
     */
    private JSONObject createGroup(String me, JSONObject in) {
        String name = str(in, "GroupName");
        String nick = str(in, "Nick");
        // A positive MaxSize is kept up to MAX_GROUP: 50 stays 50, 800 becomes 500.
        int max = in.getIntValue("MaxSize") > 0 ? Math.min(in.getIntValue("MaxSize"), MAX_GROUP) : MAX_GROUP;
        // GroupName is the key in data.groups, so an empty or taken name is refused with 1018.
        if (name.isEmpty() || data.groups.containsKey(name)) {
            return code("1018", "群组名称不可用");
        }
        if (illegal(nick) || illegal(str(in, "Description"))) {
            return code("1018", "群名称含有非法字符");
        }
        List<String> wanted = new ArrayList<>();
        // Drops the creator and repeated names from the invite list, keeping first-seen order.
        for (String u : names(in, "GroupUserList")) {
            if (!u.equals(me) && !wanted.contains(u)) {
                wanted.add(u);
            }
        }
        List<String> strangers = new ArrayList<>();
        for (String u : wanted) {
            if (!data.isFriend(me, u)) {
                strangers.add(u);
            }
        }
        if (!strangers.isEmpty()) {
            return withNames("1019", "不是您的好友", strangers);
        }
        // The creator counts too: with MaxSize 3, two invited users fit and three give 1022.
        if (wanted.size() + 1 > max) {
            JSONObject o = code("1022", "超过群组人数上限");
            o.put("MaxSize", max);
            return o;
        }
        JSONObject g = new JSONObject(true);
        g.put("GroupName", name);
        g.put("Nick", nick);
        g.put("Owner", me);
        g.put("Description", str(in, "Description"));
        g.put("MaxSize", max);
        g.put("IsPublic", str(in, "IsPublic"));
        JSONArray members = new JSONArray();
        // The owner is stored first, then the invited users; data.members reads this "members"
        // array.
        members.add(me);
        members.addAll(wanted);
        g.put("members", members);
        g.put("ModifiedTime", System.currentTimeMillis());
        data.groups.put(name, g);
        announceJoin(me, g, wanted, new ArrayList<>());
        JSONObject o = ok();
        o.put("GroupName", name);
        return o;
    }

    /**
     * Only a current member may add users, and each new user must be a friend of the adder.
     */
    private JSONObject addGroupUsers(String me, String name, List<String> users) {
        JSONObject g = data.groups.get(name);
        if (g == null) {
            return code("1010", "群组不存在");
        }
        List<String> before = data.members(g);
        if (!before.contains(me)) {
            return code("1023", "您已不在该群中");
        }
        List<String> already = new ArrayList<>();
        List<String> strangers = new ArrayList<>();
        List<String> added = new ArrayList<>();
        // A user already in the group is reported as such even when not a friend; repeated names
        // among new friends are added once.
        for (String u : users) {
            if (before.contains(u)) {
                already.add(u);
            } else if (!data.isFriend(me, u)) {
                strangers.add(u);
            } else if (!added.contains(u)) {
                added.add(u);
            }
        }
        // A single name already in the group refuses the whole request, so nothing is added.
        if (!already.isEmpty()) {
            return withNames("1024", "已在群中", already);
        }
        if (!strangers.isEmpty()) {
            return withNames("1019", "不是您的好友", strangers);
        }
        // With MaxSize 500 and 499 members, adding two gives 1022 and adds nobody.
        if (before.size() + added.size() > g.getIntValue("MaxSize")) {
            JSONObject o = code("1022", "超过群组人数上限");
            o.put("MaxSize", g.getIntValue("MaxSize"));
            return o;
        }
        g.getJSONArray("members").addAll(added);
        g.put("ModifiedTime", System.currentTimeMillis());
        announceJoin(me, g, added, before);
        return ok();
    }

    /**
     * Only the owner may remove members; the owner's own name and names not in the group are
     * skipped without an error.
     */
    private JSONObject removeGroupUsers(String me, String name, List<String> users) {
        JSONObject g = data.groups.get(name);
        if (g == null) {
            return code("1010", "群组不存在");
        }
        if (!me.equals(g.getString("Owner"))) {
            return code("1023", "只有群主可以移除成员");
        }
        List<String> removed = new ArrayList<>();
        for (String u : users) {
            if (!u.equals(me) && data.members(g).contains(u)) {
                removed.add(u);
            }
        }
        // If nothing is left to remove, the reply is 1023 and the group stays as it was.
        if (removed.isEmpty()) {
            return code("1023", "成员不在群中");
        }
        // The member list is read before the removal; each name in it except the owner gets notice
        // 55 naming the removed users.
        List<String> everyone = data.members(g);
        g.getJSONArray("members").removeAll(removed);
        g.put("ModifiedTime", System.currentTimeMillis());
        JSONObject who = data.users.get(me);
        JSONArray list = new JSONArray();
        for (String r : removed) {
            JSONObject u = data.userOut(r);
            JSONObject e = new JSONObject(true);
            e.put("UserName", r);
            e.put("Nick", u.getString("Nick"));
            e.put("DeptName", u.getString("DeptName"));
            list.add(e);
        }
        for (String m : everyone) {
            if (!m.equals(me)) {
                JSONObject body = new JSONObject(true);
                body.put("FromUserNick", who.getString("Nick"));
                body.put("FromUserDeptName", who.getString("DeptName"));
                body.put("UserList", list);
                data.deliver(m, data.notice("55", me, m, name, body));
            }
        }
        return ok();
    }

    /**
     * Any member may rename the group, not only the owner; an empty name gets the same 1018 as
     * illegal text.
     */
    private JSONObject renameGroup(String me, String name, String nick) {
        JSONObject g = data.groups.get(name);
        if (g == null) {
            return code("1010", "群组不存在");
        }
        if (!data.members(g).contains(me)) {
            return code("1023", "您已不在该群中");
        }
        if (nick.isEmpty() || illegal(nick)) {
            return code("1018", "群名称含有非法字符");
        }
        g.put("Nick", nick);
        g.put("ModifiedTime", System.currentTimeMillis());
        // Notice 56 with the new nick goes to every member except the one who renamed.
        for (String m : data.members(g)) {
            if (!m.equals(me)) {
                JSONObject body = new JSONObject(true);
                body.put("Nick", nick);
                data.deliver(m, data.notice("56", me, m, name, body));
            }
        }
        return ok();
    }

    /**
     * Checks run in order: only the owner may transfer (1026), and the new owner must be another
     * current member (1023).
     */
    private JSONObject transferOwner(String me, String name, String owner) {
        JSONObject g = data.groups.get(name);
        if (g == null) {
            return code("1010", "群组不存在");
        }
        if (!me.equals(g.getString("Owner"))) {
            return code("1026", "只有群主可以转让群");
        }
        if (!data.members(g).contains(owner) || owner.equals(me)) {
            return code("1023", "新群主不在群中");
        }
        g.put("Owner", owner);
        g.put("ModifiedTime", System.currentTimeMillis());
        JSONObject who = data.users.get(owner);
        // Notice 57 goes to each member except the old owner, the new owner included.
        for (String m : data.members(g)) {
            if (!m.equals(me)) {
                JSONObject body = new JSONObject(true);
                body.put("Owner", owner);
                body.put("OwnerNick", who.getString("Nick"));
                body.put("OwnerDeptName", who.getString("DeptName"));
                data.deliver(m, data.notice("57", me, m, name, body));
            }
        }
        return ok();
    }

    /** A member leaves (notice 54 to the others); the owner leaving dismisses the group. */
    private JSONObject leaveGroup(String me, String name) {
        JSONObject g = data.groups.get(name);
        if (g == null) {
            return code("1010", "群组不存在");
        }
        // The member list is read before the leaver is removed, and the notice loop runs over it.
        List<String> members = data.members(g);
        if (!members.contains(me)) {
            return code("1023", "您已不在该群中");
        }
        boolean dismiss = me.equals(g.getString("Owner"));
        g.getJSONArray("members").remove(me);
        // When the owner leaves, the group is deleted from data.groups; the other members still
        // get notice 54.
        if (dismiss) {
            data.groups.remove(name);
        }
        JSONObject who = data.users.get(me);
        for (String m : members) {
            if (!m.equals(me)) {
                JSONObject body = new JSONObject(true);
                body.put("FromUserNick", who.getString("Nick"));
                body.put("FromUserDeptName", who.getString("DeptName"));
                data.deliver(m, data.notice("54", me, m, name, body));
            }
        }
        return ok();
    }

    // ---- tags ----

    private JSONObject tagOut(JSONObject t) {
        JSONObject o = new JSONObject(true);
        o.put("TagId", t.getLongValue("TagId"));
        o.put("TagName", t.getString("TagName"));
        o.put("UserName", t.getString("UserName"));
        o.put("UserNameList", t.getJSONArray("UserNameList"));
        return o;
    }

    /**
     * Lists only the tags the sender owns, in the order data.tags holds them.
     */
    private JSONObject tags(String me) {
        JSONArray list = new JSONArray();
        for (JSONObject t : data.tags) {
            if (me.equals(t.getString("UserName"))) {
                list.add(tagOut(t));
            }
        }
        JSONObject o = ok();
        o.put("TagList", list);
        return o;
    }

    /**
     * Finds the sender's tag by id, comparing the id as text with the number: "7" matches TagId 7,
     * "07" does not; another user's tag gives null.
     */
    private JSONObject tag(String me, String id) {
        for (JSONObject t : data.tags) {
            if (me.equals(t.getString("UserName")) && String.valueOf(t.getLongValue("TagId")).equals(id)) {
                return t;
            }
        }
        return null;
    }

    /**
     * Returns the code to refuse with, or null: 1018 for an empty or illegal name, 1015 for a name
     * the same owner already uses; passing the tag being edited as self lets a rename keep its own
     * name.
     */
    private String tagProblem(String me, String name, JSONObject self) {
        if (name.isEmpty() || illegal(name)) {
            return "1018";
        }
        for (JSONObject t : data.tags) {
            if (t != self && me.equals(t.getString("UserName")) && name.equals(t.getString("TagName"))) {
                return "1015";
            }
        }
        return null;
    }

    /**
     * Keeps only the sender's friends, once each, in the order given.
     */
    private JSONArray friendsOnly(String me, List<String> users) {
        Set<String> kept = new LinkedHashSet<>();
        for (String u : users) {
            if (data.isFriend(me, u)) {
                kept.add(u);
            }
        }
        return new JSONArray(new ArrayList<>(kept));
    }

    /**
     * Creates a tag owned by the sender; the new TagId comes back in the reply.
     */
    private JSONObject addTag(String me, String name, List<String> users) {
        String problem = tagProblem(me, name, null);
        if (problem != null) {
            return code(problem, problem.equals("1015") ? "标签名已存在" : "标签名含有非法字符");
        }
        // Ids are one more than the highest in use across all users' tags, starting at 1: with ids
        // 3 and 7, the new one is 8.
        long id = 1;
        for (JSONObject t : data.tags) {
            id = Math.max(id, t.getLongValue("TagId") + 1);
        }
        JSONObject t = new JSONObject(true);
        t.put("TagId", id);
        t.put("UserName", me);
        t.put("TagName", name);
        t.put("UserNameList", friendsOnly(me, users));
        data.tags.add(t);
        JSONObject o = ok();
        o.put("TagId", id);
        return o;
    }

    /**
     * Replaces both the name and the whole member list; non-friends in the new list are dropped.
     */
    private JSONObject modifyTag(String me, String id, String name, List<String> users) {
        JSONObject t = tag(me, id);
        if (t == null) {
            return code("1000", "标签不存在");
        }
        String problem = tagProblem(me, name, t);
        if (problem != null) {
            return code(problem, problem.equals("1015") ? "标签名已存在" : "标签名含有非法字符");
        }
        t.put("TagName", name);
        t.put("UserNameList", friendsOnly(me, users));
        return ok();
    }

    /**
     * Removes the sender's tag with that id, or answers 1000 if the sender has none.
     */
    private JSONObject deleteTag(String me, String id) {
        JSONObject t = tag(me, id);
        if (t == null) {
            return code("1000", "标签不存在");
        }
        data.tags.remove(t);
        return ok();
    }

    // ---- address book ----

    private JSONObject deptTypes() {
        JSONObject o = ok();
        o.put("DeptType", data.seed.getJSONArray("deptTypes"));
        return o;
    }

    /**
     * Size defaults to 20 and Page to 1, and both ends are clamped to the list: with 45 items and
     * Size 20, Page 3 gives items 40 to 44 and Page 4 gives none.
     */
    private static List<Object> page(List<?> all, JSONObject in) {
        int size = in.getIntValue("Size") > 0 ? in.getIntValue("Size") : 20;
        int page = Math.max(1, in.getIntValue("Page"));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private JSONObject deptNames(JSONObject in) {
        String type = str(in, "TypeId");
        String name = str(in, "DeptName");
        List<JSONObject> all = new ArrayList<>();
        for (Object o : data.seed.getJSONArray("depts")) {
            JSONObject d = (JSONObject) o;
            // An empty TypeId matches every type, and an empty DeptName matches every name, since
            // every string contains "".
            if ((type.isEmpty() || type.equals(d.getString("TypeId"))) && d.getString("DeptName").contains(name)) {
                JSONObject e = new JSONObject(true);
                e.put("DeptId", d.getString("DeptId"));
                e.put("DeptName", d.getString("DeptName"));
                all.add(e);
            }
        }
        JSONObject o = ok();
        o.put("DeptNames", new JSONArray(page(all, in)));
        return o;
    }

    /**
     * Reduces a profile to the six address-book fields.
     */
    private JSONObject memberOut(JSONObject u) {
        JSONObject m = data.userOut(u.getString("UserName"));
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"UserName", "Nick", "DeptName", "Sign", "Avatar", "Tel"}) {
            o.put(k, m.getString(k));
        }
        return o;
    }

    private JSONObject members(String deptId) {
        JSONArray list = new JSONArray();
        for (JSONObject u : data.users.values()) {
            // DeptId must match exactly; an empty DeptId matches the users registered here, whose
            // DeptId is "".
            if (deptId.equals(u.getString("DeptId")) && !u.getBooleanValue("left")) {
                list.add(memberOut(u));
            }
        }
        JSONObject o = ok();
        o.put("Members", list);
        return o;
    }

    private JSONObject interBankBooks(JSONObject in) {
        String nick = str(in, "Nick");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject u : data.users.values()) {
            // Only users with a department who have not left, and only for a non-empty Nick: a
            // match is part of the nick, or the lower-cased query within the nick's pinyin, so
            // "ln" finds "李娜" by its initials.
            if (!u.getString("DeptId").isEmpty() && !u.getBooleanValue("left") && !nick.isEmpty() && (u.getString("Nick").contains(nick) || spell(u.getString("Nick")).contains(nick.toLowerCase()))) {
                all.add(memberOut(u));
            }
        }
        JSONObject o = ok();
        o.put("InterBankBooks", new JSONArray(page(all, in)));
        return o;
    }

    /** A name's full pinyin and its initials, lower case: "李娜" gives "lina ln". */
    private static String spell(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyins;
            try {
                // pinyin4j gives all readings of a character; only the first is used, and
                // characters with no pinyin, such as Latin letters or digits, are kept in lower
                // case.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                pinyins = null;
            }
            String s = pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(c).toLowerCase();
            full.append(s);
            // The first letter of each syllable builds the initials half.
            initials.append(s.charAt(0));
        }
        return full + " " + initials;
    }

    // ---- public accounts ----

    private JSONObject accountOut(JSONObject a, String me) {
        JSONObject o = new JSONObject(true);
        o.putAll(a);
        o.put("Status", data.subscriptions.getOrDefault(a.getString("OfficialAccountId"), new LinkedHashSet<>()).contains(me) ? "1" : "0");
        return o;
    }

    /**
     * mine = false lists all accounts under "List"; mine = true keeps subscribed ones under
     * "OfficialAccs"; with an unknown sender every Status is "0".
     */
    private JSONObject accounts(String me, boolean mine) {
        JSONArray list = new JSONArray();
        for (JSONObject a : data.accounts.values()) {
            JSONObject o = accountOut(a, me);
            if (!mine || "1".equals(o.getString("Status"))) {
                list.add(o);
            }
        }
        JSONObject o = ok();
        o.put(mine ? "OfficialAccs" : "List", list);
        return o;
    }

    /**
     * Subscribing sends the account's latest article (kind 81) after the reply, as the client only
     * knows the account once it has handled the reply; a company-wide account cannot be left.
     */
    private JSONObject subscribe(String me, String id, String op) {
        JSONObject a = data.accounts.get(id);
        if (a == null) {
            return code("1000", "公众号不存在");
        }
        Set<String> subs = data.subscriptions.computeIfAbsent(id, k -> new LinkedHashSet<>());
        // Operation "0" unsubscribes; any other value subscribes.
        if ("0".equals(op)) {
            if ("1".equals(a.getString("IsGlobal"))) {
                return code("1026", "该公众号不能取消关注");
            }
            subs.remove(me);
            return ok();
        }
        // add returns false for a user already subscribed, so no article is sent again.
        if (subs.add(me)) {
            JSONObject latest = null;
            // The last matching article in data.articles' iteration order counts as the latest.
            for (JSONObject art : data.articles.values()) {
                if (id.equals(art.getString("account"))) {
                    latest = art;
                }
            }
            if (latest != null) {
                afterReply.add(articleMessage(latest, me));
            }
        }
        return ok();
    }

    /**
     * Builds a kind 81 message for one user with a new "p" id and the article's cover turned into
     * a download URL; package access lets other classes send the same message.
     */
    JSONObject articleMessage(JSONObject art, String to) {
        JSONObject m = new JSONObject(true);
        m.put("MsgId", data.nextId("p"));
        m.put("MsgKind", "81");
        m.put("MsgType", "GRAPHIS");
        m.put("FromUser", art.getString("account"));
        m.put("ToUser", to);
        JSONObject body = new JSONObject(true);
        body.put("Cover", server.downloadUrl(art.getString("Cover")));
        body.put("Title", art.getString("Title"));
        body.put("Id", art.getString("Id"));
        m.put("MultiContent", body);
        return m;
    }

    /**
     * Returns one article with its cover as a download URL, or 1000 for an unknown id.
     */
    private JSONObject article(String id) {
        JSONObject art = data.articles.get(id);
        if (art == null) {
            return code("1000", "文章不存在");
        }
        JSONObject o = ok();
        o.put("Id", id);
        o.put("Title", art.getString("Title"));
        o.put("Cover", server.downloadUrl(art.getString("Cover")));
        o.put("Content", art.getString("Content"));
        return o;
    }

    // ---- revoke, red packets ----

    /** Revokes a message relayed less than two minutes ago: undelivered copies are dropped, delivered ones reverted. */
    private JSONObject revoke(String me, JSONObject in) {
        JSONObject mc = in.getJSONObject("MultiContent");
        // The revoked id comes from MultiContent.MsgId, or from the top-level MsgId when that is
        // absent.
        String id = mc != null && mc.getString("MsgId") != null ? mc.getString("MsgId") : str(in, "MsgId");
        JSONObject h = data.history.get(id);
        // Only the sender of a message still in history may revoke it.
        if (h == null || !me.equals(h.getJSONObject("msg").getString("FromUser"))) {
            return code("1000", "消息不存在");
        }
        // 120000 ms is two minutes: a message sent at t can be revoked up to t + 120 s, and at t +
        // 121 s the reply is 1026.
        if (System.currentTimeMillis() - h.getLongValue("time") > 120_000L) {
            return code("1026", "消息发送超过2分钟，不能撤回");
        }
        JSONObject original = h.getJSONObject("msg");
        JSONObject who = data.users.get(me);
        for (Object o : h.getJSONArray("to")) {
            String to = (String) o;
            List<JSONObject> q = data.offline.get(to);
            // removeIf is true when a copy was still queued for that receiver, which then gets
            // Resend "1" in the notice.
            boolean undelivered = q != null && q.removeIf(m -> id.equals(m.getString("MsgId")));
            JSONObject r = new JSONObject(true);
            r.put("MsgId", data.nextId("r"));
            r.put("MsgKind", original.getString("MsgKind"));
            r.put("MsgType", "REVOKE");
            r.put("FromUser", me);
            // For a group message (kind 61) the notice is addressed to the group, and each
            // receiver still gets it through their own queue.
            r.put("ToUser", "61".equals(original.getString("MsgKind")) ? original.getString("GroupName") : to);
            if ("61".equals(original.getString("MsgKind"))) {
                r.put("GroupName", original.getString("GroupName"));
            }
            JSONObject body = new JSONObject(true);
            body.put("MsgId", id);
            body.put("FromUserNick", who.getString("Nick"));
            body.put("FromUserDeptName", who.getString("DeptName"));
            if (undelivered) {
                body.put("Resend", "1");
            }
            r.put("MultiContent", body);
            data.deliver(to, r);
        }
        // Dropping the history entry makes a second revoke of the same id answer 1000.
        data.history.remove(id);
        return ok();
    }

    private JSONObject sendRedbag(String me, JSONObject in) {
        String to = str(in, "ToUser");
        JSONObject mc = in.getJSONObject("MultiContent");
        double amount;
        try {
            // A missing MultiContent or Amount, or text that is not a number, throws a
            // RuntimeException here and gives 1018.
            amount = Double.parseDouble(mc.getString("Amount"));
        } catch (RuntimeException e) {
            return code("1018", "金额不正确");
        }
        // Accepted amounts are above 0 and at most 200: "200" passes, "200.5" and "0" do not.
        if (amount <= 0 || amount > 200) {
            return code("1018", "红包金额应在0.01至200元之间");
        }
        if (!data.isFriend(me, to)) {
            return code("1019", "对方不是您的好友");
        }
        // The packet is keyed by the client's MsgId, or by a new "rb" id when none is sent.
        String id = str(in, "MsgId").isEmpty() ? data.nextId("rb") : str(in, "MsgId");
        JSONObject bag = new JSONObject(true);
        bag.put("from", me);
        bag.put("to", to);
        bag.put("Amount", mc.getString("Amount"));
        bag.put("Remark", mc.getString("Remark"));
        data.redbags.put(id, bag);
        JSONObject m = new JSONObject(true);
        m.put("MsgId", data.nextId("m"));
        m.put("MsgKind", "60");
        m.put("MsgType", "REDBAG");
        m.put("FromUser", me);
        m.put("ToUser", to);
        JSONObject body = new JSONObject(true);
        body.put("Type", "1");
        body.put("OriginalMsgId", id);
        body.put("Amount", mc.getString("Amount"));
        body.put("Remark", mc.getString("Remark"));
        m.put("MultiContent", body);
        // Adds sender details to the message through ImRelay before it is queued for the payee.
        ImRelay.fillSender(data, m);
        data.deliver(to, m);
        // the payee's client takes it under the id of the message it received
        data.redbags.put(m.getString("MsgId"), bag);
        return ok();
    }

    private JSONObject receiveRedbag(String me, JSONObject in) {
        JSONObject mc = in.getJSONObject("MultiContent");
        // The packet id comes from MultiContent.OriginalMsgId, or from the top-level MsgId.
        String id = mc != null && mc.getString("OriginalMsgId") != null ? mc.getString("OriginalMsgId") : str(in, "MsgId");
        JSONObject bag = data.redbags.get(id);
        // Only the payee named at sending may take the packet; anyone else gets 1000.
        if (bag == null || !me.equals(bag.getString("to"))) {
            return code("1000", "红包不存在");
        }
        // A second take of the same packet gives 1026.
        if (bag.getBooleanValue("received")) {
            return code("1026", "红包已领取");
        }
        bag.put("received", true);
        JSONObject m = new JSONObject(true);
        m.put("MsgId", data.nextId("m"));
        m.put("MsgKind", "60");
        m.put("MsgType", "REDBAG");
        m.put("FromUser", me);
        m.put("ToUser", bag.getString("from"));
        JSONObject body = new JSONObject(true);
        body.put("Type", "2");
        body.put("OriginalMsgId", id);
        body.put("Result", data.users.get(me).getString("Nick") + "领取了你的红包" + bag.getString("Amount") + "元");
        m.put("MultiContent", body);
        ImRelay.fillSender(data, m);
        // The sender gets a Type "2" red packet message saying who took it and how much.
        data.deliver(bag.getString("from"), m);
        return ok();
    }
}
