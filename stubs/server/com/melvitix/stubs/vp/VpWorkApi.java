/*
 * Replacement server for tests and local runs (not part of the app): the VP+ stand-in server's
 * work-log, work-log approval, project, project staff and budget endpoints.
 */
package com.melvitix.stubs.vp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melvitix.stubs.vp.VpAccountApi.obj;
import static com.melvitix.stubs.vp.VpReplies.err;
import static com.melvitix.stubs.vp.VpReplies.json;
import static com.melvitix.stubs.vp.VpReplies.ok;

final class VpWorkApi {
    private static final int MAX_WORK = 8;
    private static final int MAX_DELAY = 11;

    private final VpData data;

    VpWorkApi(VpServer server) {
        this.data = server.data;
    }

    void register(Map<String, VpServer.Endpoint> m, Set<String> open) {
        m.put("commonSelectQuery", this::projectOptions);
        m.put("calendarQuery", this::calendarQuery);
        m.put("calendarSave", c -> saveLogs(c, "1"));
        m.put("calendarSubmit", c -> saveLogs(c, "2"));
        m.put("calendarDelete", this::deleteLog);
        m.put("timeApproval", c -> json(String.valueOf(data.seed.getJSONObject("limits").getIntValue("approvalDays"))));
        m.put("ProIdQuery", this::managedProjectOptions);
        m.put("preProIdQuery", this::managedProjectOptions);
        m.put("selectDeptment", this::deptOptions);
        m.put("approvalList", c -> approvalList(c, "pro"));
        m.put("approvalListUn", c -> approvalList(c, "dept"));
        m.put("preapprovalList", c -> approvalList(c, "pre"));
        m.put("approvalAgree", c -> approve(c, "3"));
        m.put("approvalRefuse", c -> approve(c, "4"));
        m.put("appProStatus", c -> json(data.seed.getJSONArray("projectStatus")));
        m.put("QueryDepartment", this::departments);
        m.put("appSelectProject", this::selectProjects);
        m.put("appSearchRole", c -> roleOf(c.userNo, c.s("ProId")));
        m.put("appSearchProbudget", this::projectBudget);
        m.put("appSearchProUser", this::staffList);
        m.put("appselectUser", this::allUsers);
        m.put("getProjectRole", this::projectRoles);
        m.put("appAddProPerson", c -> addOrUpdateStaff(c, true));
        m.put("appUpdateProPerson", c -> addOrUpdateStaff(c, false));
        m.put("php_InsertTeamUser", this::teamUpsert);
        m.put("appDelProPerson", this::deleteStaff);
        m.put("php_UpdateTeamUserStatus", this::teamLeave);
        m.put("BudgetMenu", this::budgetMenu);
        m.put("ProjectBudget", this::projectBudgets);
        m.put("SaleBudget", this::saleBudgets);
        m.put("DeptBudget", this::deptBudgets);
    }

    // ---- work logs ----

    private boolean activeOn(JSONObject staffEntry, LocalDate day) {
        return staffEntry != null && "1".equals(staffEntry.getString("Status"))
                && !day.isBefore(VpData.date(staffEntry.getLongValue("PreInDate")))
                && !day.isAfter(VpData.date(staffEntry.getLongValue("PreOutDate")));
    }

    private JSONObject wbsOut(JSONObject project, JSONObject w) {
        return obj("SeqNo", w.getString("SeqNo"), "WbsName", w.getString("WbsName"), "WbsProId", project.getString("ProId"),
                "StartDate", w.getLongValue("StartDate"), "EndDate", w.getLongValue("EndDate"));
    }

    private JSONObject proIdOut(JSONObject p, LocalDate day) {
        JSONArray wbs = new JSONArray();
        for (Object o : p.getJSONArray("wbs")) {
            JSONObject w = (JSONObject) o;
            if (day == null || (!day.isBefore(VpData.date(w.getLongValue("StartDate"))) && !day.isAfter(VpData.date(w.getLongValue("EndDate"))))) {
                wbs.add(wbsOut(p, w));
            }
        }
        return obj("keyColumn", p.getString("ProId"), "valueColumn", p.getString("ProName"), "DeptNo", p.getString("DeptNo"),
                "DepName", data.deptName(p.getString("DeptNo")), "ProSort", p.getString("ProSort"),
                "start", p.getLongValue("ActSDate"), "wbsFlag", p.getIntValue("wbsFlag"), "WbsId", wbs);
    }

    /** Work types with the projects the user works on that day. */
    private String projectOptions(VpServer.Call c) {
        LocalDate day = VpData.parseDay(c.s("click"));
        if (day == null) {
            day = VpData.today();
        }
        JSONArray out = new JSONArray();
        for (Object o : data.seed.getJSONArray("tsTypes")) {
            JSONObject t = (JSONObject) o;
            JSONArray pros = new JSONArray();
            for (JSONObject p : data.projects.values()) {
                if (p.getString("category").equals(t.getString("category")) && activeOn(data.staffEntry(p.getString("ProId"), c.userNo), day)) {
                    pros.add(proIdOut(p, day));
                }
            }
            out.add(obj("keyColumn", t.getIntValue("keyColumn"), "valueColumn", t.getString("valueColumn"),
                    "ReserverStr2", t.getString("category"), "ProId_2", pros));
        }
        return json(out);
    }

    private JSONObject logOut(JSONObject w) {
        JSONObject p = data.projects.get(w.getString("ProId"));
        JSONObject user = data.usersByNo.get(w.getString("UserNo"));
        String wbsName = "";
        if (p != null) {
            for (Object o : p.getJSONArray("wbs")) {
                if (((JSONObject) o).getString("SeqNo").equals(w.getString("WbsSeqNo"))) {
                    wbsName = ((JSONObject) o).getString("WbsName");
                }
            }
        }
        return obj("SeqNo", w.getString("SeqNo"), "ProId", p == null ? "" : p.getString("ProId"),
                "ProName", p == null ? "" : p.getString("ProName"), "Context", w.getString("Context"),
                "DelayTime", w.getIntValue("DelayTime"), "IsTravel", w.getBooleanValue("IsTravel"),
                "LeaveTypeId", w.getString("LeaveTypeId"), "LoginId", user.getString("LoginId"),
                "Reason", w.getString("Reason"), "StartTime", w.getLongValue("StartTime"), "TSStatus", w.getString("TSStatus"),
                "TSTypeId", w.getIntValue("TSTypeId"), "WorkTime", w.getIntValue("WorkTime"),
                "start", VpData.dayText(w.getLongValue("StartTime")), "UserName", user.getString("UserName"),
                "WbsId", p == null || wbsName.isEmpty() ? "" : p.getString("ProId"), "WbsName", wbsName,
                "WbsSeqNo", w.getString("WbsSeqNo") == null ? "" : w.getString("WbsSeqNo"));
    }

    private static boolean inRange(LocalDate d, LocalDate from, LocalDate to) {
        return (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to));
    }

    private String calendarQuery(VpServer.Call c) {
        LocalDate from = VpData.parseDay(c.s("intervalStart"));
        LocalDate to = VpData.parseDay(c.s("intervalEnd"));
        JSONArray out = new JSONArray();
        for (JSONObject w : data.worklogs) {
            if (c.userNo.equals(w.getString("UserNo")) && inRange(VpData.date(w.getLongValue("StartTime")), from, to)) {
                out.add(logOut(w));
            }
        }
        out.sort((a, b) -> Long.compare(((JSONObject) a).getLongValue("StartTime"), ((JSONObject) b).getLongValue("StartTime")));
        return json(out);
    }

    private JSONObject findLog(String seqNo) {
        for (JSONObject w : data.worklogs) {
            if (w.getString("SeqNo").equals(seqNo)) {
                return w;
            }
        }
        return null;
    }

    /** Saves ("1") or submits ("2") the drafts in "events"; checks every entry before changing any. */
    private String saveLogs(VpServer.Call c, String status) {
        String requestId = c.s("ReserverStr1");
        if (!requestId.isEmpty() && data.answeredRequests.containsKey(requestId)) {
            return err("请勿重复提交");
        }
        JSONArray events;
        try {
            events = JSON.parseArray(c.s("events"));
        } catch (RuntimeException e) {
            return err("工时数据格式错误");
        }
        if (events == null || events.isEmpty()) {
            return err("没有需要" + ("1".equals(status) ? "保存" : "提交") + "的工时");
        }
        List<JSONObject> incoming = new ArrayList<>();
        for (Object o : events) {
            JSONObject e = (JSONObject) o;
            LocalDate day = e.getLongValue("StartTime") > 0 ? VpData.date(e.getLongValue("StartTime")) : VpData.parseDay(e.getString("start"));
            if (day == null) {
                return err("工时日期不正确");
            }
            String dayText = VpData.DAY.format(day);
            int type = e.getIntValue("TSTypeId");
            String category = data.tsCategory(type);
            if (category.isEmpty()) {
                return err(dayText + " 工时类型不正确");
            }
            JSONObject w = new JSONObject(true);
            String seqNo = e.getString("SeqNo");
            if (seqNo != null && !seqNo.isEmpty()) {
                JSONObject old = findLog(seqNo);
                if (old == null || !c.userNo.equals(old.getString("UserNo"))) {
                    return err(dayText + " 工时不存在");
                }
                if (!"1".equals(old.getString("TSStatus"))) {
                    return err(dayText + " 工时已提交,不能修改");
                }
                w.put("SeqNo", seqNo);
            }
            w.put("UserNo", c.userNo);
            w.put("StartTime", VpData.millis(day));
            w.put("TSTypeId", type);
            w.put("WorkTime", e.getIntValue("WorkTime"));
            w.put("DelayTime", e.getIntValue("DelayTime"));
            w.put("IsTravel", e.getBooleanValue("IsTravel"));
            w.put("Context", e.getString("Context") == null ? "" : e.getString("Context"));
            w.put("Reason", e.getString("Reason") == null ? "" : e.getString("Reason"));
            w.put("LeaveTypeId", e.getString("LeaveTypeId") == null ? "" : e.getString("LeaveTypeId"));
            if (category.equals("project") || category.equals("presale")) {
                JSONObject p = data.projects.get(e.getString("ProId"));
                if (p == null || !activeOn(data.staffEntry(p.getString("ProId"), c.userNo), day)) {
                    return err(dayText + " 您不在项目 " + e.getString("ProId") + " 中");
                }
                w.put("ProId", p.getString("ProId"));
                String wbs = e.getString("WbsSeqNo");
                boolean needWbs = p.getIntValue("wbsFlag") == 1
                        || ("1".equals(data.seed.getJSONObject("limits").getString("wbs")) && "Time&Material".equals(p.getString("ProSort")));
                boolean wbsKnown = false;
                for (Object o2 : proIdOut(p, day).getJSONArray("WbsId")) {
                    wbsKnown |= ((JSONObject) o2).getString("SeqNo").equals(wbs);
                }
                if (needWbs && !wbsKnown) {
                    return err(dayText + " 请选择项目 " + p.getString("ProName") + " 的WBS");
                }
                w.put("WbsSeqNo", wbsKnown ? wbs : "");
            } else if (category.equals("leave") && w.getString("LeaveTypeId").isEmpty()) {
                return err(dayText + " 请选择请假类型");
            }
            if (w.getIntValue("WorkTime") + w.getIntValue("DelayTime") <= 0) {
                return err(dayText + " 工时不能为0");
            }
            incoming.add(w);
        }
        // daily limits over what is stored (minus the entries replaced) plus what comes in
        Map<Long, int[]> perDay = new HashMap<>();
        for (JSONObject w : data.worklogs) {
            boolean replaced = false;
            for (JSONObject n : incoming) {
                replaced |= w.getString("SeqNo").equals(n.getString("SeqNo"));
            }
            if (c.userNo.equals(w.getString("UserNo")) && !"4".equals(w.getString("TSStatus")) && !replaced) {
                int[] t = perDay.computeIfAbsent(w.getLongValue("StartTime"), k -> new int[2]);
                t[0] += w.getIntValue("WorkTime");
                t[1] += w.getIntValue("DelayTime");
            }
        }
        for (JSONObject n : incoming) {
            int[] t = perDay.computeIfAbsent(n.getLongValue("StartTime"), k -> new int[2]);
            t[0] += n.getIntValue("WorkTime");
            t[1] += n.getIntValue("DelayTime");
            if (t[0] > MAX_WORK) {
                return err(VpData.dayText(n.getLongValue("StartTime")) + " 工时超过" + MAX_WORK + "小时");
            }
            if (t[1] > MAX_DELAY) {
                return err(VpData.dayText(n.getLongValue("StartTime")) + " 加班超过" + MAX_DELAY + "小时");
            }
        }
        for (JSONObject n : incoming) {
            n.put("TSStatus", status);
            JSONObject old = n.getString("SeqNo") == null ? null : findLog(n.getString("SeqNo"));
            if (old != null) {
                old.putAll(n);
            } else {
                n.put("SeqNo", data.nextSeq("TS"));
                data.worklogs.add(n);
            }
        }
        // drafts already stored are submitted along with the new ones
        if ("2".equals(status)) {
            for (Object o : events) {
                JSONObject old = findLog(((JSONObject) o).getString("SeqNo"));
                if (old != null && c.userNo.equals(old.getString("UserNo")) && "1".equals(old.getString("TSStatus"))) {
                    old.put("TSStatus", "2");
                }
            }
        }
        if (!requestId.isEmpty()) {
            data.answeredRequests.put(requestId, c.userNo);
        }
        return ok(obj("count", incoming.size()));
    }

    private String deleteLog(VpServer.Call c) {
        JSONObject w = findLog(c.s("SeqNo"));
        if (w == null || !c.userNo.equals(w.getString("UserNo"))) {
            return err("工时不存在");
        }
        if (!"1".equals(w.getString("TSStatus"))) {
            return err("已提交的工时不能删除");
        }
        data.worklogs.remove(w);
        return ok();
    }

    // ---- work-log approval ----

    private String managedProjectOptions(VpServer.Call c) {
        JSONArray out = new JSONArray();
        for (JSONObject p : data.managedProjects(c.userNo)) {
            out.add(proIdOut(p, null));
        }
        return json(out);
    }

    private String deptOptions(VpServer.Call c) {
        JSONArray out = new JSONArray();
        for (JSONObject d : data.directedDepts(c.userNo)) {
            out.add(obj("keyColumn", "", "valueColumn", d.getString("DepName"), "DeptNo", d.getString("DeptNo"), "DepName", d.getString("DepName")));
        }
        return json(out);
    }

    /** The group a log belongs to in one kind of approval list ("pro", "dept", "pre"); null when outside it. */
    private String groupOf(JSONObject w, String approver, String kind) {
        if (approver.equals(w.getString("UserNo"))) {
            return null;
        }
        String category = data.tsCategory(w.getIntValue("TSTypeId"));
        if (kind.equals("dept")) {
            JSONObject owner = data.usersByNo.get(w.getString("UserNo"));
            JSONObject d = data.depts.get(owner.getString("DeptNo"));
            return (category.equals("none") || category.equals("leave")) && approver.equals(d.getString("Director"))
                    ? "D:" + d.getString("DeptNo") : null;
        }
        JSONObject p = data.projects.get(w.getString("ProId"));
        if (p == null || !data.managesProject(approver, p)) {
            return null;
        }
        LocalDate day = VpData.date(w.getLongValue("StartTime"));
        // "pre" (提前审批): the days after the window the clock closes, up to today
        boolean inKind = !kind.equals("pre") || day.isAfter(VpData.date(data.seed.getJSONObject("limits").getJSONObject("clock").getLongValue("to")));
        return inKind && !day.isAfter(VpData.today()) ? "P:" + p.getString("ProId") : null;
    }

    private boolean matchesFilter(JSONObject w, VpServer.Call c) {
        LocalDate d = VpData.date(w.getLongValue("StartTime"));
        if (!inRange(d, VpData.parseDay(c.s("start")), VpData.parseDay(c.s("end")))) {
            return false;
        }
        String name = c.s("UserName");
        if (!name.isEmpty() && !data.userName(w.getString("UserNo")).contains(name) && !name.equals(w.getString("UserNo"))) {
            return false;
        }
        JSONArray states = c.p.getJSONArray("state");
        if (states != null && !states.isEmpty()) {
            boolean any = false;
            for (Object s : states) {
                any |= ((JSONObject) s).getString("stateId").equals(w.getString("TSStatus"));
            }
            return any;
        }
        return true;
    }

    private JSONObject groupOut(String group) {
        if (group.startsWith("D:")) {
            JSONObject d = data.depts.get(group.substring(2));
            return obj("ProId", "", "ProName", d.getString("DepName") + "部门事务", "ProManager", d.getString("Director"),
                    "Principal", d.getString("Director"), "DepName", d.getString("DepName"), "DeptNo", d.getString("DeptNo"),
                    "approvalList", new JSONArray());
        }
        JSONObject p = data.projects.get(group.substring(2));
        return obj("ProId", p.getString("ProId"), "ProName", p.getString("ProName"), "ProManager", p.getString("ProManager"),
                "Principal", p.getString("Principal"), "DepName", data.deptName(p.getString("DeptNo")), "DeptNo", p.getString("DeptNo"),
                "approvalList", new JSONArray());
    }

    private static String groupKey(String proId, String deptNo) {
        return proId != null && !proId.isEmpty() ? "P:" + proId : "D:" + deptNo;
    }

    private String approvalList(VpServer.Call c, String kind) {
        boolean detail = "queryDetail".equals(c.s("queryFlag"));
        String proId = c.s("ProId");
        String deptNo = c.s("DeptNo");
        String wanted = proId.isEmpty() && deptNo.isEmpty() ? null : groupKey(proId, deptNo);
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        for (JSONObject w : data.worklogs) {
            String g = groupOf(w, c.userNo, kind);
            if (g == null || (wanted != null && !wanted.equals(g)) || !matchesFilter(w, c)) {
                continue;
            }
            JSONObject group = groups.computeIfAbsent(g, this::groupOut);
            if (detail) {
                group.getJSONArray("approvalList").add(logOut(w));
            }
        }
        return json(new JSONArray(new ArrayList<>(groups.values())));
    }

    private String approve(VpServer.Call c, String newStatus) {
        JSONArray events = c.p.getJSONArray("events");
        if (events == null || events.isEmpty()) {
            return err("请选择要审批的工时");
        }
        String reason = c.s("Reason");
        if ("4".equals(newStatus) && reason.isEmpty()) {
            return err("请填写拒绝原因");
        }
        List<JSONObject> chosen = new ArrayList<>();
        for (Object o : events) {
            JSONObject e = (JSONObject) o;
            String group = groupKey(e.getString("ProId"), e.getString("DeptNo"));
            boolean all = "all".equals(e.getString("approvalFlag"));
            List<String> seqs = new ArrayList<>();
            if (e.getJSONArray("appList") != null) {
                for (Object s : e.getJSONArray("appList")) {
                    seqs.add(((JSONObject) s).getString("SeqNo"));
                }
            }
            for (JSONObject w : data.worklogs) {
                if (!"2".equals(w.getString("TSStatus"))) {
                    continue;
                }
                boolean inGroup = group.equals(groupOf(w, c.userNo, "pro")) || group.equals(groupOf(w, c.userNo, "pre"))
                        || group.equals(groupOf(w, c.userNo, "dept"));
                if (inGroup && (all ? matchesFilter(w, c) : seqs.contains(w.getString("SeqNo")))) {
                    chosen.add(w);
                }
            }
        }
        if (chosen.isEmpty()) {
            return err("没有可审批的工时");
        }
        for (JSONObject w : chosen) {
            w.put("TSStatus", newStatus);
            w.put("approver", c.userNo);
            if ("4".equals(newStatus)) {
                w.put("Reason", reason);
            }
        }
        return ok(obj("count", chosen.size()));
    }

    // ---- projects and staff ----

    private String departments(VpServer.Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject d : data.depts.values()) {
            list.add(obj("DeptNo", d.getString("DeptNo"), "DepName", d.getString("DepName")));
        }
        return ok(obj("list", list));
    }

    private boolean canSee(String userNo, JSONObject p) {
        JSONObject d = data.depts.get(p.getString("DeptNo"));
        return data.managesProject(userNo, p) || data.staffEntry(p.getString("ProId"), userNo) != null
                || (d != null && userNo.equals(d.getString("Director")));
    }

    private JSONObject projectOut(JSONObject p) {
        JSONObject o = obj("ProId", p.getString("ProId"), "ProName", p.getString("ProName"), "ProSort", p.getString("ProSort"),
                "ProType", p.getString("ProType"), "Status", p.getString("Status"), "DeptNo", p.getString("DeptNo"),
                "DepName", data.deptName(p.getString("DeptNo")), "ProManager", p.getString("ProManager"),
                "ProManagerName", data.userName(p.getString("ProManager")), "Principal", p.getString("Principal"),
                "PrincipalName", data.userName(p.getString("Principal")), "CostCenter", p.getString("CostCenter"),
                "ProjectNo", p.getString("ProjectNo"), "Description", p.getString("Description"),
                "ProjectLocation", p.getString("ProjectLocation"), "contractMoney", p.getString("contractMoney"),
                "contractStatus", p.getString("contractStatus"), "ActSDate", p.getLongValue("ActSDate"),
                "ActEDate", p.getLongValue("ActEDate"), "BudgetSDate", p.getLongValue("ActSDate"),
                "BudgetEDate", p.getLongValue("ActEDate"), "AppointDate", p.getLongValue("ActSDate"),
                "approvalDate", p.getLongValue("ActSDate"));
        return o;
    }

    private String selectProjects(VpServer.Call c) {
        String proId = c.s("ProId");
        String proName = c.s("ProName");
        String status = c.s("Status");
        String deptNo = c.s("DeptNo");
        JSONArray list = new JSONArray();
        for (JSONObject p : data.projects.values()) {
            if (canSee(c.userNo, p) && p.getString("ProId").contains(proId) && p.getString("ProName").contains(proName)
                    && (status.isEmpty() || status.equals(p.getString("Status"))) && (deptNo.isEmpty() || deptNo.equals(p.getString("DeptNo")))) {
                list.add(projectOut(p));
            }
        }
        return ok(obj("list", list));
    }

    /** "1" staff and budget (manager), "2" budget only (principal, department director), "3" staff only (member). */
    private String roleOf(String userNo, String proId) {
        JSONObject p = data.projects.get(proId);
        if (p == null) {
            return "0";
        }
        JSONObject d = data.depts.get(p.getString("DeptNo"));
        if (userNo.equals(p.getString("ProManager"))) {
            return "1";
        }
        if (userNo.equals(p.getString("Principal")) || (d != null && userNo.equals(d.getString("Director")))) {
            return "2";
        }
        return data.staffEntry(proId, userNo) != null ? "3" : "0";
    }

    private JSONObject budgetOut(JSONObject p) {
        JSONObject b = p.getJSONObject("budget");
        return obj("ProId", p.getString("ProId"), "ProName", p.getString("ProName"), "Year", b.getString("Year"),
                "DeptAmount", b.getDoubleValue("DeptAmount"), "TeamAmount", b.getDoubleValue("TeamAmount"),
                "UsedAmount", b.getDoubleValue("OldUsedAmount") + data.projectSpend(p.getString("ProId"), "approved"),
                "OldUsedAmount", b.getDoubleValue("OldUsedAmount"), "TicketAmount", b.getDoubleValue("TicketAmount"),
                "Onpassage", data.projectSpend(p.getString("ProId"), "pending"), "Remark01", b.getString("Remark01"));
    }

    private String projectBudget(VpServer.Call c) {
        String role = roleOf(c.userNo, c.s("ProId"));
        JSONArray out = new JSONArray();
        if (role.equals("1") || role.equals("2")) {
            out.add(budgetOut(data.projects.get(c.s("ProId"))));
        }
        return json(out);
    }

    private JSONObject staffOut(JSONObject s) {
        return obj("UserNo", s.getString("UserNo"), "UserName", data.userName(s.getString("UserNo")),
                "Status", s.getString("Status"), "PreInDate", s.getLongValue("PreInDate"),
                "ActInDate", s.getLongValue("ActInDate"), "PreOutDate", s.getLongValue("PreOutDate"),
                "ReserverStr1", s.getString("role"), "days", s.get("days") == null ? "" : s.getString("days"));
    }

    private String staffList(VpServer.Call c) {
        String proId = c.s("ProId");
        if (roleOf(c.userNo, proId).equals("0") || roleOf(c.userNo, proId).equals("2")) {
            return err("您没有查看项目人员的权限");
        }
        String name = c.s("UserName");
        String status = c.s("Status");
        JSONArray out = new JSONArray();
        for (JSONObject s : data.staff) {
            if (s.getString("ProId").equals(proId) && data.userName(s.getString("UserNo")).contains(name)
                    && (status.isEmpty() || status.equals(s.getString("Status")))) {
                out.add(staffOut(s));
            }
        }
        return json(out);
    }

    private String allUsers(VpServer.Call c) {
        JSONArray out = new JSONArray();
        for (JSONObject u : data.usersByNo.values()) {
            out.add(obj("UserNo", u.getString("UserNo"), "UserName", u.getString("UserName"), "LoginId", u.getString("LoginId"),
                    "DeptNo", u.getString("DeptNo"), "DepName", data.deptName(u.getString("DeptNo")), "Job", u.getString("Job"),
                    "BusiEmail", u.getString("BusiEmail"), "UserStatus", u.getIntValue("UserStatus")));
        }
        return json(out);
    }

    private String projectRoles(VpServer.Call c) {
        JSONArray out = new JSONArray();
        for (Object r : data.seed.getJSONArray("projectRoles")) {
            out.add(obj("ParamName", r));
        }
        return json(out);
    }

    /** Working days (Monday to Friday) from one date to the other, both included. */
    static int workdays(LocalDate from, LocalDate to) {
        int n = 0;
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (d.getDayOfWeek().getValue() < 6) {
                n++;
            }
        }
        return n;
    }

    private String addOrUpdateStaff(VpServer.Call c, boolean add) {
        String proId = c.s("ProId");
        if (!roleOf(c.userNo, proId).equals("1")) {
            return err("只有项目经理可以维护项目人员");
        }
        String userNo = c.s("UserNo");
        if (!data.usersByNo.containsKey(userNo)) {
            return err("员工不存在");
        }
        LocalDate in = VpData.parseDay(c.s("PreInDate"));
        LocalDate out = VpData.parseDay(c.s("PreOutDate"));
        if (in == null || out == null) {
            return err("请选择进入和退出日期");
        }
        if (out.isBefore(in)) {
            return err("退出日期不能早于进入日期");
        }
        String role = c.s("ProjectRole");
        if (!data.seed.getJSONArray("projectRoles").contains(role)) {
            return err("请选择项目角色");
        }
        JSONObject s = data.staffEntry(proId, userNo);
        if (add && s != null && "1".equals(s.getString("Status"))) {
            return err(data.userName(userNo) + "已在项目中");
        }
        if (!add && s == null) {
            return err(data.userName(userNo) + "不在项目中");
        }
        if (s == null) {
            s = new JSONObject(true);
            s.put("ProId", proId);
            s.put("UserNo", userNo);
            data.staff.add(s);
        }
        s.put("role", role);
        s.put("PreInDate", VpData.millis(in));
        s.put("PreOutDate", VpData.millis(out));
        if (add) {
            s.put("ActInDate", VpData.millis(in));
        }
        s.put("Status", "1");
        int days = workdays(in, out);
        s.put("days", String.valueOf(days));
        return ok(obj("days", days));
    }

    /** The team system's copy: makes sure the member stands with these dates and days. */
    private String teamUpsert(VpServer.Call c) {
        JSONObject user = c.p.getJSONObject("user");
        String userNo = user == null ? c.s("UserNo") : user.getString("UserNo");
        JSONObject s = data.staffEntry(c.s("ProId"), userNo);
        if (s == null || !roleOf(c.userNo, c.s("ProId")).equals("1")) {
            return err("项目人员不存在");
        }
        s.put("days", c.s("days"));
        return ok();
    }

    private String deleteStaff(VpServer.Call c) {
        String proId = c.s("ProId");
        if (!roleOf(c.userNo, proId).equals("1")) {
            return err("只有项目经理可以维护项目人员");
        }
        JSONObject s = data.staffEntry(proId, c.s("UserNo"));
        if (s == null || !"1".equals(s.getString("Status"))) {
            return err("该人员已不在项目中");
        }
        if (c.s("UserNo").equals(data.projects.get(proId).getString("ProManager"))) {
            return err("不能删除项目经理");
        }
        s.put("Status", "2");
        LocalDate today = VpData.today();
        if (VpData.date(s.getLongValue("PreOutDate")).isAfter(today)) {
            s.put("PreOutDate", VpData.millis(today));
        }
        return ok();
    }

    private String teamLeave(VpServer.Call c) {
        JSONObject user = c.p.getJSONObject("user");
        JSONObject s = data.staffEntry(c.s("ProId"), user == null ? "" : user.getString("UserNo"));
        if (s == null) {
            return err("项目人员不存在");
        }
        if (!"2".equals(s.getString("Status"))) {
            return err("该人员仍在项目中");
        }
        // the team copy takes the planned dates it is sent (epoch millis or yyyy-MM-dd); a member
        // taken off early leaves today
        LocalDate in = VpData.parseDay(c.s("PreInDate"));
        LocalDate out = VpData.parseDay(c.s("PreOutDate"));
        if (in == null || out == null) {
            return err("请选择进入和退出日期");
        }
        s.put("PreInDate", VpData.millis(in));
        s.put("PreOutDate", VpData.millis(out.isAfter(VpData.today()) ? VpData.today() : out));
        return ok();
    }

    // ---- budgets ----

    private String budgetMenu(VpServer.Call c) {
        JSONObject user = data.usersByNo.get(c.userNo);
        return ok(obj("project", !data.managedProjects(c.userNo).isEmpty(), "sale", data.hasRole(user, "04"),
                "dept", !data.directedDepts(c.userNo).isEmpty()));
    }

    private String projectBudgets(VpServer.Call c) {
        String proId = c.s("ProId");
        String proName = c.s("ProName");
        JSONArray list = new JSONArray();
        for (JSONObject p : data.projects.values()) {
            String role = roleOf(c.userNo, p.getString("ProId"));
            if ((role.equals("1") || role.equals("2")) && p.getString("ProId").contains(proId) && p.getString("ProName").contains(proName)) {
                list.add(budgetOut(p));
            }
        }
        return ok(obj("list", list));
    }

    private String saleBudgets(VpServer.Call c) {
        JSONObject user = data.usersByNo.get(c.userNo);
        if (!data.hasRole(user, "04")) {
            return err("您没有销售预算");
        }
        double approved = 0;
        double pending = 0;
        for (JSONObject p : data.managedProjects(c.userNo)) {
            if ("presale".equals(p.getString("category"))) {
                approved += data.projectSpend(p.getString("ProId"), "approved");
                pending += data.projectSpend(p.getString("ProId"), "pending");
            }
        }
        JSONArray presale = new JSONArray();
        JSONArray sale = new JSONArray();
        for (Object o : data.seed.getJSONArray("saleBudgets")) {
            JSONObject b = (JSONObject) o;
            if (!b.getString("loginId").equalsIgnoreCase(user.getString("LoginId"))) {
                continue;
            }
            JSONObject v = (JSONObject) b.clone();
            double total = 0;
            for (int q = 1; q <= 4; q++) {
                total += b.getDoubleValue("QuarterAmount0" + q);
            }
            boolean pre = b.getIntValue("sale") == 0;
            v.put("TotalAmount", total);
            v.put("UsedAmount", b.getDoubleValue("OldUsedAmount") + (pre ? approved : 0));
            v.put("Onpassage", b.getDoubleValue("OldOnpassage") + (pre ? pending : 0));
            (pre ? presale : sale).add(v);
        }
        return ok(obj("presale", presale, "sale", sale));
    }

    private String deptBudgets(VpServer.Call c) {
        String deptNo = c.s("DeptNo");
        String type = c.s("Type");
        JSONArray out = new JSONArray();
        for (Object o : data.seed.getJSONArray("deptBudgets")) {
            JSONObject b = (JSONObject) o;
            JSONObject d = data.depts.get(b.getString("DeptNo"));
            if (!c.userNo.equals(d.getString("Director")) || (!deptNo.isEmpty() && !deptNo.equals(b.getString("DeptNo")))
                    || (!type.isEmpty() && !type.equals(b.getString("Type")))) {
                continue;
            }
            JSONObject v = (JSONObject) b.clone();
            v.put("DepName", d.getString("DepName"));
            v.put("DirectorLoginId", data.usersByNo.get(d.getString("Director")).getString("LoginId"));
            // what the department's people spent, approved and on the way, on this kind of cost
            double approved = 0;
            double pending = 0;
            for (JSONObject doc : data.documents.values()) {
                JSONObject creator = data.usersByNo.get(doc.getString("CreateUserNo"));
                if (!creator.getString("DeptNo").equals(d.getString("DeptNo"))) {
                    continue;
                }
                for (Object a : doc.getJSONArray("accounts")) {
                    JSONObject acc = (JSONObject) a;
                    String accType = data.seed.getJSONObject("budgetTypes").getString(acc.getString("RsBudgetTypeId"));
                    if (accType != null && accType.equals(b.getString("TypeName"))) {
                        double amount = 0;
                        for (Object i : acc.getJSONArray("itemDetails")) {
                            amount += ((JSONObject) i).getDoubleValue("Amount");
                        }
                        if ("approved".equals(doc.getString("state"))) {
                            approved += amount;
                        } else if ("pending".equals(doc.getString("state"))) {
                            pending += amount;
                        }
                    }
                }
            }
            v.put("UsedAmount", b.getDoubleValue("OldUsedAmount") + approved);
            v.put("Onpassage", b.getDoubleValue("OldOnpassage") + pending);
            out.add(v);
        }
        return ok(obj("deptbudget", out));
    }
}
