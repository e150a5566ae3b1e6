/*
 * Replacement server for tests and local runs (not part of the app): the state of the VP+ stand-in
 * server, seeded from stubs/data/vp-seed.json and changed by the requests it answers.
 */
package com.melvitix.stubs.vp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.stubs.Seed;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Seed plus everything the requests change; all access goes through the server's one lock. */
final class VpData {
    /** The app keeps its dates in GMT+8 (LimitInfo sets that zone), so the server does too. */
    static final ZoneOffset ZONE = ZoneOffset.ofHours(8);
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final JSONObject seed;
    final Map<String, JSONObject> usersByLogin = new LinkedHashMap<>();
    final Map<String, JSONObject> usersByNo = new LinkedHashMap<>();
    final Map<String, JSONObject> depts = new LinkedHashMap<>();
    final Map<String, JSONObject> projects = new LinkedHashMap<>();
    final List<JSONObject> staff = new ArrayList<>();
    final List<JSONObject> worklogs = new ArrayList<>();
    final Map<String, JSONObject> documents = new LinkedHashMap<>();
    final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    /** session cookie value -> UserNo */
    final Map<String, String> sessions = new HashMap<>();
    /** school portal token -> UserNo */
    final Map<String, String> schoolTokens = new HashMap<>();
    /** web login QR key -> UserNo that confirmed it ("" while waiting) */
    final Map<String, String> qrKeys = new LinkedHashMap<>();
    /** ReserverStr1 values of answered save/submit requests */
    final Map<String, String> answeredRequests = new HashMap<>();
    /** invoice "code/number" -> UserNo that checked it first */
    final Map<String, String> checkedInvoices = new HashMap<>();
    final AtomicInteger seq = new AtomicInteger(1000);

    VpData(JSONObject seed) {
        this.seed = resolveDays(seed);
        for (Object o : this.seed.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            usersByLogin.put(u.getString("LoginId").toLowerCase(), u);
            usersByNo.put(u.getString("UserNo"), u);
        }
        for (Object o : this.seed.getJSONArray("departments")) {
            depts.put(((JSONObject) o).getString("DeptNo"), (JSONObject) o);
        }
        for (Object o : this.seed.getJSONArray("projects")) {
            projects.put(((JSONObject) o).getString("ProId"), (JSONObject) o);
        }
        for (Object o : this.seed.getJSONArray("staff")) {
            staff.add((JSONObject) o);
        }
        for (Object o : this.seed.getJSONArray("worklogs")) {
            JSONObject w = (JSONObject) o;
            w.put("SeqNo", "TS" + seq.incrementAndGet());
            w.put("StartTime", dayMillis(w.getIntValue("day")));
            w.remove("day");
            worklogs.add(w);
        }
        for (Object o : this.seed.getJSONArray("documents")) {
            JSONObject d = (JSONObject) o;
            if (d.getJSONArray("log") == null) {
                d.put("log", new JSONArray());
            }
            for (Object l : d.getJSONArray("log")) {
                JSONObject entry = (JSONObject) l;
                entry.put("time", dayMillis(entry.getIntValue("day")) + 10 * 3600_000L);
            }
            documents.put(d.getString("SerialNumber"), d);
        }
        for (Object o : this.seed.getJSONArray("rooms")) {
            rooms.put(((JSONObject) o).getString("roomId"), (JSONObject) o);
        }
    }

    static VpData load() {
        return new VpData(Seed.load("vp-seed.json"));
    }

    // ---- time ----

    static LocalDate today() {
        return LocalDate.now(ZONE);
    }

    static long dayMillis(int offset) {
        return today().plusDays(offset).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static long millis(LocalDate d) {
        return d.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static LocalDate date(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZONE).toLocalDate();
    }

    static String dayText(long millis) {
        return DAY.format(date(millis));
    }

    static String timeText(long millis) {
        return TIME.format(Instant.ofEpochMilli(millis).atZone(ZONE));
    }

    /** Parses "yyyy-MM-dd" (or epoch millis); null for empty or bad text. */
    static LocalDate parseDay(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        s = s.trim();
        try {
            if (s.matches("\\d{9,}")) {
                return date(Long.parseLong(s));
            }
            return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s, DAY);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Replaces every {"day": N} object in the seed by the epoch millis of that day. */
    private static JSONObject resolveDays(JSONObject o) {
        for (Map.Entry<String, Object> e : o.entrySet()) {
            e.setValue(resolveValue(e.getValue()));
        }
        return o;
    }

    private static Object resolveValue(Object v) {
        if (v instanceof JSONObject) {
            JSONObject j = (JSONObject) v;
            if (j.size() == 1 && j.get("day") instanceof Number) {
                return dayMillis(j.getIntValue("day"));
            }
            return resolveDays(j);
        }
        if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolveValue(a.get(i)));
            }
        }
        return v;
    }

    // ---- lookups ----

    String userName(String userNo) {
        JSONObject u = usersByNo.get(userNo);
        return u == null ? "" : u.getString("UserName");
    }

    String deptName(String deptNo) {
        JSONObject d = depts.get(deptNo);
        return d == null ? "" : d.getString("DepName");
    }

    boolean hasRole(JSONObject user, String role) {
        for (String r : user.getString("roles").split(",")) {
            if (r.trim().equals(role)) {
                return true;
            }
        }
        return false;
    }

    boolean managesProject(String userNo, JSONObject p) {
        return userNo.equals(p.getString("ProManager")) || userNo.equals(p.getString("Principal"));
    }

    List<JSONObject> managedProjects(String userNo) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : projects.values()) {
            if (managesProject(userNo, p)) {
                list.add(p);
            }
        }
        return list;
    }

    List<JSONObject> directedDepts(String userNo) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject d : depts.values()) {
            if (userNo.equals(d.getString("Director"))) {
                list.add(d);
            }
        }
        return list;
    }

    JSONObject staffEntry(String proId, String userNo) {
        for (JSONObject s : staff) {
            if (s.getString("ProId").equals(proId) && s.getString("UserNo").equals(userNo)) {
                return s;
            }
        }
        return null;
    }

    JSONObject tsType(int key) {
        for (Object o : seed.getJSONArray("tsTypes")) {
            if (((JSONObject) o).getIntValue("keyColumn") == key) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    String tsCategory(int key) {
        JSONObject t = tsType(key);
        return t == null ? "" : t.getString("category");
    }

    String nextSeq(String prefix) {
        return prefix + seq.incrementAndGet();
    }

    // ---- documents ----

    double docAmount(JSONObject doc) {
        double sum = 0;
        for (Object a : doc.getJSONArray("accounts")) {
            for (Object i : ((JSONObject) a).getJSONArray("itemDetails")) {
                sum += ((JSONObject) i).getDoubleValue("Amount");
            }
        }
        return sum;
    }

    /** Sum of the documents of a project in the given state ("approved" or "pending"). */
    double projectSpend(String proId, String state) {
        double sum = 0;
        for (JSONObject d : documents.values()) {
            if (proId.equals(d.getString("ProId")) && state.equals(d.getString("state"))) {
                sum += docAmount(d);
            }
        }
        return sum;
    }
}
