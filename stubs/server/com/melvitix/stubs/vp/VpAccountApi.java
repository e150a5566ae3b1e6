/*
 * Replacement server for tests and local runs (not part of the app): the VP+ stand-in server's
 * start-up, login, menu, profile, gesture, QR login, video-room and invoice endpoints.
 */
package com.melvitix.stubs.vp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import static com.melvitix.stubs.vp.VpReplies.err;
import static com.melvitix.stubs.vp.VpReplies.json;
import static com.melvitix.stubs.vp.VpReplies.ok;

final class VpAccountApi {
    private final VpServer server;
    private final VpData data;
    private final SecureRandom random = new SecureRandom();

    VpAccountApi(VpServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register(Map<String, VpServer.Endpoint> m, Set<String> open) {
        m.put("appVersionUpdating", this::versionUpdating);
        m.put("appGuideImgUrl", this::guideImages);
        m.put("applogin", this::login);
        open.add("appVersionUpdating");
        open.add("appGuideImgUrl");
        open.add("applogin");
        m.put("initParamQuery", this::initParams);
        m.put("appNewRoleMenu", this::roleMenu);
        m.put("allMenuList", this::allMenu);
        m.put("uListInfoImp", this::userInfo);
        m.put("userMessageUpdate", this::updatePhone);
        m.put("selectCompanyInfo", c -> ok((JSONObject) data.seed.getJSONObject("company").clone()));
        m.put("switchChange", this::switchChange);
        m.put("gesturepwd", this::gesture);
        m.put("checkCode", this::checkCode);
        m.put("noLoginState", this::qrLogin);
        m.put("appLogout", this::logout);
        m.put("getLoginToken", this::loginToken);
        m.put("appNeteaseUser", this::neteaseUser);
        m.put("queryNeteaseRoomList", this::roomList);
        m.put("queryNeteaseRoom", this::room);
        m.put("createNeteaseRoom", this::createRoom);
        m.put("InvoiceIdentity", this::invoice);
    }

    // ---- start-up ----

    private String versionUpdating(VpServer.Call c) {
        JSONObject app = data.seed.getJSONObject("app");
        JSONObject r = new JSONObject(true);
        int latest = app.getIntValue("versionCode");
        r.put("version", latest);
        r.put("versionNumber", app.getString("versionNumber"));
        // a client older than the oldest supported version must update
        r.put("whether", c.versionCode < app.getIntValue("minVersionCode") ? 1 : 0);
        String apk = server.base + "files/" + server.files.apkPath();
        int cut1 = apk.lastIndexOf('/');
        int cut0 = apk.lastIndexOf('/', cut1 - 1);
        r.put("urlA", apk.substring(0, cut0));
        r.put("urlB", apk.substring(cut0 + 1, cut1));
        r.put("urlC", apk.substring(cut1 + 1));
        JSONObject user = data.usersByLogin.get(c.s("LoginUser").toLowerCase());
        r.put("GestureSwitchStatus", user == null ? "0" : gestureSwitch(user));
        r.put("WhetherSetGesture", user == null ? "0" : gestureSet(user));
        r.put("sysDate", VpData.timeText(System.currentTimeMillis()));
        JSONObject notice = app.getJSONObject("notice");
        r.put("noticeNumber", user == null ? 0 : pendingCount(user.getString("UserNo")));
        r.put("noticeUrl", server.portalUrl() + notice.getString("noticeUrl"));
        r.put("url", server.portalUrl() + notice.getString("noticeUrl"));
        r.put("title", notice.getString("title"));
        r.put("Remark", notice.getString("Remark"));
        Map<String, JSONObject> local = new LinkedHashMap<>();
        JSONArray localList = c.p.getJSONArray("LocalZipList");
        if (localList != null) {
            for (Object o : localList) {
                local.put(((JSONObject) o).getString("ZipId"), (JSONObject) o);
            }
        }
        JSONArray zips = new JSONArray();
        for (Object o : data.seed.getJSONArray("zips")) {
            JSONObject z = (JSONObject) o;
            JSONObject mine = local.get(z.getString("ZipId"));
            JSONObject v = new JSONObject(true);
            v.put("ZipId", z.getString("ZipId"));
            // a package is sent again when the client lacks it, holds another version or its file differs (MD5)
            boolean current = mine != null && z.getString("ZipVersionId").equals(mine.getString("ZipVersionId"))
                    && md5(zipBytes(z.getString("ZipId"))).equalsIgnoreCase(String.valueOf(mine.getString("ZipSignature")));
            v.put("ZipUpdate", current ? "0" : "1");
            v.put("ZipPassword", z.getString("ZipPassword"));
            v.put("ZipVersionId", z.getString("ZipVersionId"));
            v.put("ZipVersionURL", VpFiles.zipPath(z.getString("ZipId")));
            zips.add(v);
        }
        r.put("ZipList", zips);
        return ok(r);
    }

    private String guideImages(VpServer.Call c) {
        JSONArray out = new JSONArray();
        for (Object o : data.seed.getJSONArray("guides")) {
            JSONObject g = (JSONObject) o;
            JSONArray list = new JSONArray();
            for (Object url : g.getJSONArray("list")) {
                if (server.files.imageExists((String) url)) {
                    list.add(url);
                }
            }
            JSONObject v = new JSONObject(true);
            v.put("IsLogin", g.getString("IsLogin"));
            v.put("IsAllowSkip", g.getString("IsAllowSkip"));
            v.put("list", list);
            out.add(v);
        }
        return json(out);
    }

    // ---- login ----

    private static String gestureSwitch(JSONObject user) {
        return user.getJSONObject("gesture").getString("switch");
    }

    private static String gestureSet(JSONObject user) {
        return user.getJSONObject("gesture").getString("pattern").isEmpty() ? "0" : "1";
    }

    /** Documents waiting for this user plus submitted work logs on the projects they manage. */
    private int pendingCount(String userNo) {
        int n = 0;
        for (JSONObject d : data.documents.values()) {
            if (VpDocsApi.isWaitingFor(d, userNo)) {
                n++;
            }
        }
        for (JSONObject w : data.worklogs) {
            JSONObject p = data.projects.get(w.getString("ProId"));
            if ("2".equals(w.getString("TSStatus")) && p != null && data.managesProject(userNo, p)
                    && !userNo.equals(w.getString("UserNo"))) {
                n++;
            }
        }
        return n;
    }

    private String login(VpServer.Call c) {
        JSONObject user = data.usersByLogin.get(c.s("loginid").toLowerCase());
        String flag = c.s("PwdFlag").isEmpty() ? "0" : c.s("PwdFlag");
        if (user == null) {
            return err("用户名或密码错误");
        }
        switch (flag) {
            case "0":
                if (!user.getString("password").equals(c.p.getString("password"))) {
                    return err("用户名或密码错误");
                }
                break;
            case "1":
                if (!"1".equals(gestureSwitch(user)) || "0".equals(gestureSet(user))) {
                    return err("未开启手势密码登录,请使用密码登录");
                }
                if (!user.getJSONObject("gesture").getString("pattern").equals(c.s("password"))) {
                    return err("手势密码错误");
                }
                break;
            case "2":
            case "3":
                // face and fingerprint are verified on the device against this account
                break;
            default:
                return err("不支持的登录方式");
        }
        String token = UUID.randomUUID().toString();
        String userNo = user.getString("UserNo");
        data.sessions.put(token, userNo);
        c.newSession = token;
        user.put("lastLocation", c.s("Location"));
        user.put("lastClientIp", c.s("ClientIp"));
        JSONObject r = new JSONObject(true);
        r.put("GestureSwitchStatus", gestureSwitch(user));
        r.put("WhetherSetGesture", gestureSet(user));
        r.put("UserNo", userNo);
        r.put("UserName", user.getString("UserName"));
        r.put("noticeNumber", pendingCount(userNo));
        r.put("noticeUrl", server.portalUrl() + data.seed.getJSONObject("app").getJSONObject("notice").getString("noticeUrl"));
        return ok(r);
    }

    private String logout(VpServer.Call c) {
        data.sessions.remove(c.sessionToken);
        data.schoolTokens.values().removeIf(c.userNo::equals);
        return ok();
    }

    /** The LimitInfo array, read by position: 0 limit … 10 salesTrip. */
    private String initParams(VpServer.Call c) {
        JSONObject user = data.usersByNo.get(c.userNo);
        JSONObject limits = data.seed.getJSONObject("limits");
        JSONArray a = new JSONArray();
        a.add(obj("ParamId", "TS_LIMIT", "ParamName", "工时补填天数", "ParamValue", limits.getIntValue("days")));
        JSONObject clock = limits.getJSONObject("clock");
        a.add(obj("clock", clock.getIntValue("open") == 1 ? "1" : "0", "OpenDate", clock.getLongValue("from"),
                "CloseDate", clock.getLongValue("to")));
        JSONArray rest = new JSONArray();
        LocalDate today = VpData.today();
        int id = 1;
        // weekends of the three months around today
        for (LocalDate d = today.withDayOfMonth(1).minusMonths(1); d.isBefore(today.withDayOfMonth(1).plusMonths(2)); d = d.plusDays(1)) {
            if (d.getDayOfWeek().getValue() >= 6) {
                rest.add(obj("DateSet", VpData.millis(d), "DateType", "1", "id", id++, "Type", "周末"));
            }
        }
        a.add(obj("RestDay", rest));
        JSONArray openStatus = new JSONArray();
        openStatus.add(obj("ParamValue", limits.getIntValue("openStatus")));
        a.add(obj("OpenStatus", openStatus));
        a.add(obj("userStatus", user.getIntValue("UserStatus")));
        a.add(obj("userRole", user.getString("roles")));
        a.add(obj("Start", VpData.DAY.format(today.minusDays(limits.getIntValue("days")))));
        a.add(obj("End", VpData.DAY.format(today)));
        a.add(obj("today", VpData.DAY.format(today)));
        a.add(obj("WBSswitch", limits.getString("wbs")));
        a.add(obj("salesTrip", user.getString("salesTrip")));
        return json(a);
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    // ---- menus ----

    /** Copies the items the user may see, without the server-side "roles"/"group" keys. */
    private JSONArray visibleItems(JSONArray items, JSONObject user) {
        JSONArray out = new JSONArray();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            JSONArray roles = item.getJSONArray("roles");
            boolean allowed = roles == null;
            if (roles != null) {
                for (Object r : roles) {
                    allowed |= data.hasRole(user, (String) r);
                }
            }
            if (!allowed) {
                continue;
            }
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<String, Object> e : item.entrySet()) {
                if (!e.getKey().equals("roles") && !e.getKey().equals("group")) {
                    copy.put(e.getKey(), e.getValue());
                }
            }
            if ("web".equals(copy.getString("EntryType"))) {
                copy.put("ActionUrl", server.portalUrl() + copy.getString("ActionUrl"));
            }
            if (item.getJSONArray("MenuList") != null) {
                copy.put("MenuList", visibleItems(item.getJSONArray("MenuList"), user));
            }
            out.add(copy);
        }
        return out;
    }

    private String roleMenu(VpServer.Call c) {
        JSONObject user = data.usersByNo.get(c.userNo);
        JSONObject r = new JSONObject(true);
        for (Map.Entry<String, Object> e : data.seed.getJSONObject("menus").entrySet()) {
            r.put(e.getKey(), visibleItems((JSONArray) e.getValue(), user));
        }
        return ok(r);
    }

    private String allMenu(VpServer.Call c) {
        JSONObject user = data.usersByNo.get(c.userNo);
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (Object list : data.seed.getJSONObject("menus").values()) {
            for (Object o : (JSONArray) list) {
                JSONObject item = (JSONObject) o;
                String group = item.getString("group");
                if (group == null) {
                    continue;
                }
                JSONArray one = new JSONArray();
                one.add(item);
                JSONArray visible = visibleItems(one, user);
                if (!visible.isEmpty()) {
                    groups.computeIfAbsent(group, g -> new JSONArray()).addAll(visible);
                }
            }
        }
        JSONArray all = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            all.add(obj("Title", e.getKey(), "List", e.getValue()));
        }
        return ok(obj("All_MenuList", all));
    }

    // ---- profile, company ----

    private String userInfo(VpServer.Call c) {
        JSONObject user = data.usersByNo.get(c.userNo);
        JSONObject r = new JSONObject(true);
        for (Map.Entry<String, Object> e : user.entrySet()) {
            String k = e.getKey();
            if (!k.equals("password") && !k.equals("gesture") && !k.equals("roles") && !k.startsWith("last")) {
                r.put(k, e.getValue());
            }
        }
        JSONObject dept = data.depts.get(user.getString("DeptNo"));
        r.put("DepName", dept.getString("DepName"));
        JSONObject director = data.usersByNo.get(dept.getString("Director"));
        if (director != null && !director.getString("UserNo").equals(c.userNo)) {
            r.put("DirectorName", director.getString("UserName"));
            r.put("DirBusiEmail", director.getString("BusiEmail"));
        } else {
            r.put("DirectorName", "");
            r.put("DirBusiEmail", "");
        }
        List<String> names = new ArrayList<>();
        for (String role : user.getString("roles").split(",")) {
            names.add(data.seed.getJSONObject("roles").getString(role.trim()));
        }
        r.put("roleName", String.join(",", names));
        return ok(r);
    }

    private String updatePhone(VpServer.Call c) {
        String phone = c.s("PhoneNo");
        if (!phone.matches("^1\\d{10}$")) {
            return err("手机号码格式不正确");
        }
        for (JSONObject u : data.usersByNo.values()) {
            if (phone.equals(u.getString("PhoneNo")) && !u.getString("UserNo").equals(c.userNo)) {
                return err("该手机号码已被其他员工使用");
            }
        }
        data.usersByNo.get(c.userNo).put("PhoneNo", phone);
        return ok();
    }

    // ---- gesture password ----

    private String gestureReply(JSONObject user) {
        return ok(obj("GestureSwitchStatus", gestureSwitch(user), "WhetherSetGesture", gestureSet(user)));
    }

    private String switchChange(VpServer.Call c) {
        JSONObject user = data.usersByNo.get(c.userNo);
        String on = c.s("GestureSwitchStatus");
        if (!on.equals("0") && !on.equals("1")) {
            return err("手势开关状态不正确");
        }
        user.getJSONObject("gesture").put("switch", on);
        return gestureReply(user);
    }

    private String gesture(VpServer.Call c) {
        JSONObject user = data.usersByNo.get(c.userNo);
        JSONObject g = user.getJSONObject("gesture");
        String pwd = c.s("password");
        switch (c.s("theWay")) {
            case "set":
                if (pwd.length() < 4) {
                    return err("手势密码至少连接4个点");
                }
                g.put("pattern", pwd);
                g.put("switch", "1");
                break;
            case "verify":
                if (!g.getString("pattern").equals(c.s("lastpwd"))) {
                    return err("原手势密码错误");
                }
                if (pwd.length() < 4) {
                    return err("手势密码至少连接4个点");
                }
                g.put("pattern", pwd);
                break;
            case "forgetpwd":
                if (!user.getString("password").equals(c.p.getString("password"))) {
                    return err("登录密码错误");
                }
                g.put("pattern", "");
                g.put("switch", "0");
                break;
            default:
                return err("不支持的操作: " + c.s("theWay"));
        }
        return gestureReply(user);
    }

    // ---- verification code, QR web login, school token ----

    private String checkCode(VpServer.Call c) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        data.usersByNo.get(c.userNo).put("checkCode", code);
        return ok(obj("RandomCode", code));
    }

    private String qrLogin(VpServer.Call c) {
        String key = c.s("QRKey");
        String who = data.qrKeys.get(key);
        if (who == null) {
            return err("二维码已失效,请刷新网页后重试");
        }
        if (!who.isEmpty()) {
            return err("二维码已被使用");
        }
        data.qrKeys.put(key, c.userNo);
        return ok();
    }

    private String loginToken(VpServer.Call c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        data.schoolTokens.put(token, c.userNo);
        return json(token);
    }

    // ---- video rooms (the NIM chat room ids and the audience's NIM account) ----

    private String neteaseUser(VpServer.Call c) {
        return ok(obj("hasCreate", data.seed.getJSONArray("roomCreators").contains(c.userNo) ? "Y" : "N"));
    }

    private String roomList(VpServer.Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject room : data.rooms.values()) {
            list.add(obj("name", room.getString("name"), "roomId", room.getString("roomId")));
        }
        return ok(obj("list", list));
    }

    private String room(VpServer.Call c) {
        JSONObject room = data.rooms.get(c.s("roomid"));
        if (room == null || !room.getString("password").equals(c.s("roomPwd"))) {
            return err("房间号或密码错误");
        }
        JSONObject r = obj("screenNum", room.getString("screenNum"), "orientation", room.getString("orientation"),
                "avType", room.getString("avType"), "rtmbUrl", "rtmp://127.0.0.1/live/" + room.getString("roomId"),
                "roomId", room.getString("roomId"), "accid", c.userNo, "token", sha1(c.userNo + ":" + room.getString("roomId")));
        return ok(r);
    }

    private byte[] zipBytes(String zipId) {
        try {
            return server.files.zip(zipId);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String createRoom(VpServer.Call c) {
        if (!data.seed.getJSONArray("roomCreators").contains(c.userNo)) {
            return err("您没有创建会议室的权限");
        }
        String name = c.s("name");
        String pwd = c.s("password");
        if (name.isEmpty() || pwd.isEmpty()) {
            return err("请输入房间名称和密码");
        }
        String roomId = String.valueOf(10086000 + data.seq.incrementAndGet());
        JSONObject room = obj("roomId", roomId, "name", name, "password", pwd, "owner", c.userNo,
                "screenNum", c.s("screenNum").isEmpty() ? "1" : c.s("screenNum"), "orientation", c.s("orientation").isEmpty() ? "1" : c.s("orientation"),
                "avType", "AUDIO".equals(c.s("avType")) ? "AUDIO" : "VIDEO");
        data.rooms.put(roomId, room);
        return ok(obj("roomId", roomId, "accid", c.userNo, "token", sha1(c.userNo + ":" + roomId)));
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- invoice check: reads the QR code printed on the invoice and checks it against the register ----

    private String invoice(VpServer.Call c) {
        String qr;
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(c.s("file"))));
            if (img == null) {
                return err("图片未被识别!请重新上传!");
            }
            int[] px = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            Result res = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(img.getWidth(), img.getHeight(), px))));
            qr = res.getText();
        } catch (IOException | IllegalArgumentException | NotFoundException | com.google.zxing.ChecksumException
                | com.google.zxing.FormatException e) {
            return err("图片未被识别!请重新上传!");
        }
        // the invoice QR code: 01,<kind>,<code>,<number>,<amount>,<yyyyMMdd>,<check code>,…
        String[] f = qr.split(",");
        if (f.length < 7 || !"01".equals(f[0])) {
            return err("图片未被识别!请重新上传!");
        }
        JSONObject found = null;
        for (Object o : data.seed.getJSONArray("invoices")) {
            JSONObject inv = (JSONObject) o;
            if (inv.getString("code").equals(f[2]) && inv.getString("number").equals(f[3])) {
                found = inv;
            }
        }
        List<String> problems = new ArrayList<>();
        if (found == null) {
            problems.add("发票代码" + f[2] + "号码" + f[3] + "查无此票");
        } else {
            if (new BigDecimal(found.getString("amount")).compareTo(new BigDecimal(f[4])) != 0) {
                problems.add("金额不符(登记金额" + found.getString("amount") + ")");
            }
            if (!found.getString("date").equals(f[5])) {
                problems.add("开票日期不符");
            }
            if (f[6].isEmpty() || !found.getString("check").endsWith(f[6])) {
                problems.add("校验码不符");
            }
            String key = f[2] + "/" + f[3];
            String first = data.checkedInvoices.putIfAbsent(key, c.userNo);
            if (first != null && !first.equals(c.userNo)) {
                problems.add("该发票已被" + data.userName(first) + "查验使用");
            }
        }
        if (problems.isEmpty()) {
            JSONObject r = new JSONObject();
            r.put("errcode", "0");
            r.put("errmsg", "发票查验通过: " + found.getString("seller") + " 金额" + found.getString("amount") + "元");
            return r.toJSONString();
        }
        return err(String.join("、", problems));
    }
}
