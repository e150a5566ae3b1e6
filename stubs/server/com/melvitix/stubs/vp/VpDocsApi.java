/*
 * Replacement server for tests and local runs (not part of the app): the VP+ stand-in server's
 * document endpoints (my documents, approval lists, details, agree/refuse/ignore, chain, progress).
 * The detail and action names follow the contract written at the top of the vp-docs helper's
 * ReimburseJobsTest.
 */
package com.melvitix.stubs.vp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.melvitix.stubs.vp.VpAccountApi.obj;
import static com.melvitix.stubs.vp.VpReplies.err;
import static com.melvitix.stubs.vp.VpReplies.json;
import static com.melvitix.stubs.vp.VpReplies.ok;

final class VpDocsApi {
    private final VpData data;

    VpDocsApi(VpServer server) {
        this.data = server.data;
    }

    void register(Map<String, VpServer.Endpoint> m, Set<String> open) {
        // approval lists (object with "list") and my lists (bare arrays)
        m.put("disposeList", c -> ok(obj("list", approverList(c, "reimburse", rawType(c)))));
        m.put("allowance", c -> ok(obj("list", approverList(c, "allowance", objType(c)))));
        m.put("POCList", c -> ok(obj("list", approverList(c, "poc", objType(c)))));
        m.put("PsList", c -> ok(obj("list", approverList(c, "ps", objType(c)))));
        m.put("deptDisposeList", c -> ok(obj("list", approverList(c, "loan", rawType(c)))));
        m.put("reimburseLink", c -> json(myList(c, "reimburse", c.s("CurBudgetPlanId"))));
        m.put("noinvoice", c -> json(myList(c, "allowance", objType(c))));
        m.put("Pocallowance", c -> json(myList(c, "poc", objType(c))));
        m.put("deptList", c -> json(myList(c, "loan", c.s("CurBudgetPlanId"))));
        // details
        m.put("reimburseDetails", c -> accountsDetail(c, "reimburse", false));
        m.put("deptDetails", c -> accountsDetail(c, "loan", false));
        m.put("disposeDetails", c -> accountsDetail(c, "reimburse", true));
        m.put("deptDisposeDetails", c -> accountsDetail(c, "loan", true));
        m.put("reimburseAmount", this::amount);
        m.put("noinvoiceDetails", c -> itemsDetail(c, "allowance", false));
        m.put("allowanceDetails", c -> itemsDetail(c, "allowance", true));
        m.put("PocallowanceDetails", c -> itemsDetail(c, "poc", false));
        m.put("POCDetails", c -> itemsDetail(c, "poc", true));
        m.put("PsDetails", c -> itemsDetail(c, "ps", true));
        // actions
        m.put("disposeConsent", c -> decide(c, "reimburse", "agree"));
        m.put("disposeRepulse", c -> decide(c, "reimburse", "refuse"));
        m.put("deptDisposeConsent", c -> decide(c, "loan", "agree"));
        m.put("deptDisposeRepulse", c -> decide(c, "loan", "refuse"));
        m.put("allowanceConsent", c -> decide(c, "allowance", "agree"));
        m.put("allowanceRepulse", c -> decide(c, "allowance", "refuse"));
        m.put("POCConsent", c -> decide(c, "poc", "agree"));
        m.put("POCRepulse", c -> decide(c, "poc", "refuse"));
        m.put("POCIgnore", c -> decide(c, "poc", "ignore"));
        m.put("PsConsent", c -> decide(c, "ps", "agree"));
        m.put("PsRepulse", c -> decide(c, "ps", "refuse"));
        m.put("disposeConsentAll", this::consentAll);
        m.put("reimburseLogDetails", this::chain);
        m.put("returnLinkState", this::progress);
        m.put("getDeptIsHaveCourreptYewu", this::deptHasBusiness);
    }

    // ---- document state ----

    static boolean isWaitingFor(JSONObject doc, String userNo) {
        JSONArray approvers = doc.getJSONArray("approvers");
        int step = doc.getIntValue("step");
        return "pending".equals(doc.getString("state")) && step < approvers.size() && userNo.equals(approvers.getString(step));
    }

    private static boolean decidedBy(JSONObject doc, String userNo, String result) {
        for (Object o : doc.getJSONArray("log")) {
            JSONObject l = (JSONObject) o;
            if (userNo.equals(l.getString("UserNo")) && result.equals(l.getString("result"))) {
                return true;
            }
        }
        return false;
    }

    /** The approval step as the app counts it: 1 submitted, 2 the first approver, … */
    private static int planId(JSONObject doc) {
        return doc.getIntValue("step") + 2;
    }

    private String rawType(VpServer.Call c) {
        return c.s("type").isEmpty() ? "0" : c.s("type");
    }

    private String objType(VpServer.Call c) {
        JSONObject t = c.p.getJSONObject("type");
        return t == null ? "" : t.getString("type");
    }

    /** Approval lists: 0 waiting for me, 1 agreed by me, 2 all of mine, 3 refused by me, 4 ignored by me. */
    private boolean approverState(JSONObject doc, String userNo, String type) {
        boolean waiting = isWaitingFor(doc, userNo);
        boolean agreed = decidedBy(doc, userNo, "agree");
        boolean refused = decidedBy(doc, userNo, "refuse");
        boolean ignored = decidedBy(doc, userNo, "ignore");
        switch (type) {
            case "0":
                return waiting;
            case "1":
                return agreed;
            case "3":
                return refused;
            case "4":
                return ignored;
            default:
                return waiting || agreed || refused || ignored;
        }
    }

    /** My lists, by the codes of model.State's apply maps for each kind. */
    private boolean applicantState(JSONObject doc, String kind, String type) {
        String state = doc.getString("state");
        boolean reimburseCodes = kind.equals("reimburse") || kind.equals("loan");
        switch (type) {
            case "0":
                return reimburseCodes || state.equals("pending");
            case "1":
                return reimburseCodes ? state.equals("pending") : state.equals("approved");
            case "2":
                return state.equals("refused");
            case "4":
                return reimburseCodes ? state.equals("approved") : decidedByAnyone(doc, "ignore");
            case "5":
                return state.equals("approved");
            case "9":
                return state.equals("saved");
            default:
                return true;
        }
    }

    private static boolean decidedByAnyone(JSONObject doc, String result) {
        for (Object o : doc.getJSONArray("log")) {
            if (result.equals(((JSONObject) o).getString("result"))) {
                return true;
            }
        }
        return false;
    }

    private boolean matchesFilter(JSONObject doc, VpServer.Call c) {
        JSONObject p = data.projects.get(doc.getString("ProId"));
        String serial = c.s("SerialNumber");
        String user = c.s("userName");
        String proId = c.s("proId").isEmpty() ? c.s("ProId") : c.s("proId");
        String proName = c.s("proName").isEmpty() ? c.s("ProIdName") : c.s("proName");
        LocalDate from = VpData.parseDay(c.s("CreateTimeA").isEmpty() ? c.s("StartTime") : c.s("CreateTimeA"));
        LocalDate to = VpData.parseDay(c.s("CreateTimeB").isEmpty() ? c.s("EndTime") : c.s("CreateTimeB"));
        LocalDate created = VpData.date(doc.getLongValue("created"));
        double amount = data.docAmount(doc);
        return doc.getString("SerialNumber").contains(serial)
                && data.userName(doc.getString("CreateUserNo")).contains(user)
                && doc.getString("ProId").contains(proId)
                && (p == null ? "" : p.getString("ProName")).contains(proName)
                && (from == null || !created.isBefore(from)) && (to == null || !created.isAfter(to))
                && (c.s("SEndSum").isEmpty() || amount >= Double.parseDouble(c.s("SEndSum")))
                && (c.s("EEndSum").isEmpty() || amount <= Double.parseDouble(c.s("EEndSum")));
    }

    private JSONArray approverList(VpServer.Call c, String kind, String type) {
        JSONArray out = new JSONArray();
        for (JSONObject doc : data.documents.values()) {
            if (kind.equals(doc.getString("kind")) && approverState(doc, c.userNo, type) && matchesFilter(doc, c)) {
                out.add(infoOut(doc));
            }
        }
        return out;
    }

    private JSONArray myList(VpServer.Call c, String kind, String type) {
        JSONArray out = new JSONArray();
        for (JSONObject doc : data.documents.values()) {
            if (kind.equals(doc.getString("kind")) && c.userNo.equals(doc.getString("CreateUserNo"))
                    && applicantState(doc, kind, type) && matchesFilter(doc, c)) {
                out.add(infoOut(doc));
            }
        }
        return out;
    }

    private static String stateName(JSONObject doc) {
        switch (doc.getString("state")) {
            case "pending":
                return "审批中";
            case "approved":
                return "已完成";
            case "refused":
                return "已拒绝";
            default:
                return "已保存";
        }
    }

    private JSONObject infoOut(JSONObject doc) {
        JSONObject p = data.projects.get(doc.getString("ProId"));
        JSONObject creator = data.usersByNo.get(doc.getString("CreateUserNo"));
        JSONObject dept = data.depts.get(creator.getString("DeptNo"));
        double amount = data.docAmount(doc);
        String remark = "";
        for (Object o : doc.getJSONArray("log")) {
            remark = ((JSONObject) o).getString("remark");
        }
        long created = doc.getLongValue("created");
        return obj("SerialNumber", doc.getString("SerialNumber"), "ProId", doc.getString("ProId"),
                "ProIdName", p == null ? "" : p.getString("ProName"), "CreateUserNo", creator.getString("UserNo"),
                "CreateUserName", creator.getString("UserName"), "CreateTime", VpData.timeText(created + 9 * 3600_000L),
                "DeptNo", dept.getString("DeptNo"), "DepName", dept.getString("DepName"), "CostCenter", dept.getString("CostCenter"),
                "Description", doc.getString("Description"), "sumPrice", amount, "SerialCount", amount,
                "EndSum", money(amount), "CurBudgetPlanId", planId(doc), "CurBudgetPlanIdName", stateName(doc),
                "CurBudgetType", doc.getString("state").equals("refused") ? "11" : "10", "UpdateTime", lastChange(doc),
                "TransactionDate", VpData.dayText(created), "reimburseYear", String.valueOf(VpData.date(created).getYear()),
                "repulse", remark, "Type", kindCode(doc), "type", kindCode(doc), "isReimburse", 0);
    }

    private static int kindCode(JSONObject doc) {
        switch (doc.getString("kind")) {
            case "allowance":
                return 2;
            case "poc":
                return 3;
            case "ps":
                return 4;
            case "loan":
                return 5;
            default:
                return 1;
        }
    }

    private static long lastChange(JSONObject doc) {
        long t = doc.getLongValue("created");
        for (Object o : doc.getJSONArray("log")) {
            t = Math.max(t, ((JSONObject) o).getLongValue("time"));
        }
        return t;
    }

    static String money(double amount) {
        return new BigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    // ---- details ----

    /** The document if this user may see it in this role: the creator, or one of its approvers. */
    private JSONObject visibleDoc(VpServer.Call c, String kind, boolean approver) {
        JSONObject doc = data.documents.get(c.s("SerialNumber"));
        if (doc == null || !kind.equals(doc.getString("kind"))) {
            return null;
        }
        boolean mine = c.userNo.equals(doc.getString("CreateUserNo"));
        boolean approves = doc.getJSONArray("approvers").contains(c.userNo);
        return (approver ? approves : mine) ? doc : null;
    }

    private static double accountAmount(JSONObject acc) {
        if (acc.containsKey("approvedAmount")) {
            return acc.getDoubleValue("approvedAmount");
        }
        double sum = 0;
        for (Object i : acc.getJSONArray("itemDetails")) {
            sum += ((JSONObject) i).getDoubleValue("Amount");
        }
        return sum;
    }

    private String accountsDetail(VpServer.Call c, String kind, boolean approver) {
        JSONObject doc = visibleDoc(c, kind, approver);
        if (doc == null) {
            return err("单据不存在或无权查看");
        }
        JSONObject creator = data.usersByNo.get(doc.getString("CreateUserNo"));
        JSONObject dept = data.depts.get(creator.getString("DeptNo"));
        JSONArray list = new JSONArray();
        for (Object o : doc.getJSONArray("accounts")) {
            JSONObject acc = (JSONObject) o;
            list.add(obj("SerialNumber", doc.getString("SerialNumber"), "SerialNumberJnlSeq", acc.getString("SerialNumberJnlSeq"),
                    "ProId", doc.getString("ProId"), "RsBudgetTypeId", acc.getIntValue("RsBudgetTypeId"),
                    "RsDictionaryName", data.seed.getJSONObject("budgetTypes").getString(acc.getString("RsBudgetTypeId")),
                    "Amount", money(accountAmount(acc)), "CurBudgetPlanId", planId(doc), "Description", acc.getString("Description"),
                    "CreateUserNo", creator.getString("UserNo"), "CreateTime", VpData.timeText(doc.getLongValue("created")),
                    "itemDetails", acc.getJSONArray("itemDetails")));
        }
        return ok(obj("type", approver && isWaitingFor(doc, c.userNo) ? 0 : 1, "DeptNo", dept.getString("DeptNo"),
                "CostCenter", dept.getString("CostCenter"), "list", list));
    }

    private String amount(VpServer.Call c) {
        JSONObject doc = data.documents.get(c.s("SerialNumber"));
        if (doc == null || !(c.userNo.equals(doc.getString("CreateUserNo")) || doc.getJSONArray("approvers").contains(c.userNo))) {
            return err("单据不存在或无权查看");
        }
        double sum = 0;
        for (Object o : doc.getJSONArray("accounts")) {
            sum += accountAmount((JSONObject) o);
        }
        return json(money(sum));
    }

    private JSONObject budgetOf(JSONObject doc) {
        JSONObject p = data.projects.get(doc.getString("ProId"));
        JSONObject b = p.getJSONObject("budget");
        double used = b.getDoubleValue("OldUsedAmount") + data.projectSpend(p.getString("ProId"), "approved");
        double onTheWay = data.projectSpend(p.getString("ProId"), "pending");
        double total = b.getDoubleValue("DeptAmount");
        return obj("ProId", p.getString("ProId"), "ProName", p.getString("ProName"), "ProNo", p.getString("ProjectNo"),
                "Year", b.getString("Year"), "DeptNo", p.getString("DeptNo"), "DepName", data.deptName(p.getString("DeptNo")),
                "DeptAmount", money(total), "TeamAmount", money(b.getDoubleValue("TeamAmount")), "UsedAmount", money(used),
                "Onpassage", money(onTheWay), "SurplusAmount", money(total - used - onTheWay),
                "TicketAmount", money(b.getDoubleValue("TicketAmount")), "OldUsedAmount", money(b.getDoubleValue("OldUsedAmount")));
    }

    private String itemsDetail(VpServer.Call c, String kind, boolean approver) {
        JSONObject doc = visibleDoc(c, kind, approver);
        if (doc == null) {
            return err("单据不存在或无权查看");
        }
        JSONObject p = data.projects.get(doc.getString("ProId"));
        JSONObject creator = data.usersByNo.get(doc.getString("CreateUserNo"));
        JSONObject dept = data.depts.get(creator.getString("DeptNo"));
        boolean waiting = isWaitingFor(doc, c.userNo);
        JSONArray list = new JSONArray();
        for (Object o : doc.getJSONArray("accounts")) {
            JSONObject acc = (JSONObject) o;
            for (Object i : acc.getJSONArray("itemDetails")) {
                JSONObject item = (JSONObject) i;
                long when = item.getLongValue("WriteDate") > 0 ? item.getLongValue("WriteDate") : doc.getLongValue("created");
                list.add(obj("SerialNumber", doc.getString("SerialNumber"), "SerialNumberJnlSeq", acc.getString("SerialNumberJnlSeq"),
                        "ProId", doc.getString("ProId"), "ProIdName", p.getString("ProName"), "UserNo", creator.getString("UserNo"),
                        "UserName", creator.getString("UserName"), "CreateUserNo", creator.getString("UserNo"),
                        "CreateTime", VpData.timeText(doc.getLongValue("created")), "DeptNo", dept.getString("DeptNo"),
                        "CostCenter", dept.getString("CostCenter"), "RsBudgetTypeId", acc.getString("RsBudgetTypeId"),
                        "CurBudgetPlanId", planId(doc), "CurBudgetType", "refused".equals(doc.getString("state")) ? "11" : "10",
                        "isReimburse", !waiting && "pending".equals(doc.getString("state")) && decidedBy(doc, c.userNo, "agree") ? 1 : 0,
                        "IsIgnore", decidedByAnyone(doc, "ignore") ? 1 : 0, "Money", item.getDoubleValue("Amount"),
                        "CurBudgetPer", money(item.getDoubleValue("Amount")),
                        "Norm", item.containsKey("Norm") ? item.getString("Norm") : money(item.getDoubleValue("price")),
                        "OvertimeNum", item.containsKey("OvertimeNum") ? item.getString("OvertimeNum") : item.getString("days"),
                        "TransactionDate", VpData.dayText(when), "UpdateTime", lastChange(doc)));
            }
        }
        JSONObject r = obj("list", list);
        if (approver) {
            r.put("budget", budgetOf(doc));
            r.put("type", waiting ? 0 : 1);
        } else {
            double amount = data.docAmount(doc);
            r.put("allowance", obj("SerialNumber", doc.getString("SerialNumber"), "ProId", doc.getString("ProId"),
                    "ProIdName", p.getString("ProName"), "CreateUserNo", creator.getString("UserNo"),
                    "CreateUserName", creator.getString("UserName"), "CreateTime", VpData.timeText(doc.getLongValue("created")),
                    "UpdateTime", lastChange(doc), "CurBudgetPlanId", planId(doc), "DeptNo", dept.getString("DeptNo"),
                    "CostCenter", dept.getString("CostCenter"), "SerialCount", amount, "Type", doc.getString("Type"),
                    "reimburseYear", VpData.date(doc.getLongValue("created")).getYear()));
        }
        return ok(r);
    }

    // ---- decisions ----

    private String decide(VpServer.Call c, String kind, String result) {
        JSONObject doc = data.documents.get(c.s("SerialNumber"));
        if (doc == null || !kind.equals(doc.getString("kind"))) {
            return err("单据不存在");
        }
        String reason = c.s("repulse");
        boolean waiting = isWaitingFor(doc, c.userNo);
        if (result.equals("refuse")) {
            // an approver who agreed earlier may still call a pending document back
            boolean mayRecall = "pending".equals(doc.getString("state")) && decidedBy(doc, c.userNo, "agree");
            if (!waiting && !mayRecall) {
                return err("该单据当前不在您的审批环节");
            }
            if (reason.isEmpty()) {
                return err("请填写拒绝原因");
            }
            doc.put("state", "refused");
        } else {
            if (!waiting) {
                return err("该单据当前不在您的审批环节");
            }
            JSONArray lines = c.p.getJSONArray("list");
            if (lines != null && !lines.isEmpty()) {
                String problem = adjustAmounts(doc, lines);
                if (problem != null) {
                    return err(problem);
                }
            }
            doc.put("step", doc.getIntValue("step") + 1);
            if (doc.getIntValue("step") >= doc.getJSONArray("approvers").size()) {
                doc.put("state", "approved");
            }
        }
        JSONObject entry = obj("UserNo", c.userNo, "result", result, "remark", reason.isEmpty() && result.equals("agree") ? "同意" : reason,
                "time", System.currentTimeMillis());
        doc.getJSONArray("log").add(entry);
        return ok();
    }

    /** The approver of a loan may lower the amount of each line; more than asked for, or nothing at all, is refused. */
    private String adjustAmounts(JSONObject doc, JSONArray lines) {
        List<Object[]> changes = new ArrayList<>();
        double total = 0;
        for (Object o : lines) {
            JSONObject line = (JSONObject) o;
            JSONObject acc = null;
            for (Object a : doc.getJSONArray("accounts")) {
                if (((JSONObject) a).getString("SerialNumberJnlSeq").equals(line.getString("SerialNumberJnlSeq"))) {
                    acc = (JSONObject) a;
                }
            }
            if (acc == null) {
                return "单据行不存在: " + line.getString("SerialNumberJnlSeq");
            }
            double asked = 0;
            for (Object i : acc.getJSONArray("itemDetails")) {
                asked += ((JSONObject) i).getDoubleValue("Amount");
            }
            double amount;
            try {
                amount = Double.parseDouble(line.getString("Amount"));
            } catch (RuntimeException e) {
                return "金额格式不正确";
            }
            if (amount < 0 || amount > asked) {
                return "审批金额不能超过申请金额" + money(asked);
            }
            total += amount;
            changes.add(new Object[]{acc, amount});
        }
        if (total <= 0) {
            return "审批总金额不能为0";
        }
        for (Object[] ch : changes) {
            ((JSONObject) ch[0]).put("approvedAmount", ch[1]);
        }
        return null;
    }

    /** Agrees every reimbursement and allowance waiting for this user up to the given amount each. */
    private String consentAll(VpServer.Call c) {
        JSONObject param = c.p.getJSONObject("param");
        double limit;
        try {
            limit = Double.parseDouble(param == null ? "300" : param.getString("amount"));
        } catch (RuntimeException e) {
            return err("金额格式不正确");
        }
        String remark = param == null || param.getString("repulse") == null ? "同意" : param.getString("repulse");
        int count = 0;
        double sum = 0;
        for (JSONObject doc : data.documents.values()) {
            String kind = doc.getString("kind");
            double amount = data.docAmount(doc);
            if ((kind.equals("reimburse") || kind.equals("allowance")) && isWaitingFor(doc, c.userNo) && amount <= limit) {
                doc.put("step", doc.getIntValue("step") + 1);
                if (doc.getIntValue("step") >= doc.getJSONArray("approvers").size()) {
                    doc.put("state", "approved");
                }
                doc.getJSONArray("log").add(obj("UserNo", c.userNo, "result", "agree", "remark", remark, "time", System.currentTimeMillis()));
                count++;
                sum += amount;
            }
        }
        return ok(obj("AllSize", money(sum), "ListSize", String.valueOf(count)));
    }

    // ---- chain and progress ----

    private String chain(VpServer.Call c) {
        JSONObject doc = data.documents.get(c.s("SeriaSeqNumber").isEmpty() ? c.s("SerialNumber") : c.s("SeriaSeqNumber"));
        JSONArray out = new JSONArray();
        if (doc == null) {
            return json(out);
        }
        for (Object o : doc.getJSONArray("log")) {
            JSONObject l = (JSONObject) o;
            if (l.getString("result").equals("ignore")) {
                continue;
            }
            out.add(obj("SerialNumberJnlSeq", c.s("SerialNumberJnlSeq"), "CreateTime", l.getLongValue("time"),
                    "UserName", data.userName(l.getString("UserNo")), "U8No", l.getString("UserNo"),
                    "CurBudgetType", l.getString("result").equals("agree") ? 1 : 2, "Remark01", l.getString("remark")));
        }
        return json(out);
    }

    /** [ {CurBudgetPlanId: the active step, CurBudgetType: 10 in progress / 11 refused}, [step names] ] */
    private String progress(VpServer.Call c) {
        JSONObject doc = data.documents.get(c.s("SerialNumber"));
        if (doc == null) {
            return err("单据不存在");
        }
        JSONArray names = new JSONArray();
        names.add("提交");
        for (Object a : doc.getJSONArray("approvers")) {
            names.add(data.userName((String) a) + "审批");
        }
        names.add("完成");
        int active;
        int state = 10;
        switch (doc.getString("state")) {
            case "approved":
                active = names.size() - 1;
                break;
            case "refused":
                active = doc.getIntValue("step") + 1;
                state = 11;
                break;
            default:
                active = doc.getIntValue("step") + 1;
        }
        JSONArray out = new JSONArray();
        out.add(obj("CurBudgetPlanId", active, "CurBudgetType", state));
        out.add(names);
        return json(out);
    }

    /** "Y" when the cost center's department runs presale projects (customer business), else "N". */
    private String deptHasBusiness(VpServer.Call c) {
        String costCenter = c.s("costCenter");
        for (JSONObject d : data.depts.values()) {
            if (d.getString("CostCenter").equals(costCenter)) {
                for (JSONObject p : data.projects.values()) {
                    if (p.getString("DeptNo").equals(d.getString("DeptNo")) && "presale".equals(p.getString("category"))) {
                        return json("Y");
                    }
                }
            }
        }
        return json("N");
    }
}
