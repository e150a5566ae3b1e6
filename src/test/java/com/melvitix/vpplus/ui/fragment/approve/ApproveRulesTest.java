/*
 * Covers the approval screen's rules, with a second user logged in by setUp. open() shows the
 * screen for an action id and keeps its filter dialog. search() confirms the filter and waits for
 * two project groups, and group() finds a project's index by name. The tests check the date limits
 * taken from AppState.limitInfo, refusal with a reason, the department and early approval
 * variants, and what happens when a group's entries fail to load after the server is stopped.
 */
package com.melvitix.vpplus.ui.fragment.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.ApproveList;
import com.melvitix.vpplus.ui.fragment.proinfo.WorkSession;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The filter's date rules, refusing, department approvals and a detail load that fails (J20). */
@RunWith(RobolectricTestRunner.class)
public class ApproveRulesTest {
    @Rule
    public final WorkSession session = new WorkSession();
    /**
     * Set by open(); search() and the tests read them, so open must run first.
     */
    private ApproveFragment approve;
    private Dialog filter;

    @Before
    public void setUp() {
        session.login("lina@vp.example", "ln123456");
    }

    private void open(String actionId) {
        approve = session.open(actionId, ApproveFragment.class);
        filter = WorkSession.dialogWith(R.id.spiTSStatus);
    }

    /**
     * Waits up to five seconds for the latest toast to equal text exactly.
     */
    private static void toast(String text) {
        WorkSession.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /**
     * Confirms the filter unchanged and waits for two groups; the returned list is the one the
     * view fills, so later waits on it see refreshes.
     */
    private List<ApproveList> search() {
        filter.findViewById(R.id.btnPositive).performClick();
        List<ApproveList> groups = approve.listView.getData();
        WorkSession.until(() -> groups.size() == 2, 10000);
        return groups;
    }

    /**
     * Expects exactly two groups: when the first is not name, the second is taken without checking
     * it.
     */
    private static int group(List<ApproveList> groups, String name) {
        return name.equals(groups.get(0).getProName()) ? 0 : 1;
    }

    /** The range runs from the allowed days back (timeApproval.json: 30) to today, start not after end. */
    @Test
    public void filterDates() {
        open("20102");
        TextView start = (TextView) filter.findViewById(R.id.tvStartDate);
        TextView end = (TextView) filter.findViewById(R.id.tvEndDate);
        // Today comes from the server's limit info rather than the device clock, so the expected
        // range matches what the screen computed.
        LocalDate today = LocalDate.parse(AppState.limitInfo.getToday());
        // Thirty days before today is both the default start and the earliest start allowed.
        LocalDate first = today.minusDays(30);
        assertEquals(first.toString(), start.getText().toString());
        assertEquals(today.toString(), end.getText().toString());

        // the date wheel opens on the shown date and confirms it as it is
        start.performClick();
        // Confirming the picker unchanged closes it and leaves the start date as it was.
        Dialog picker = WorkSession.dialogWith(R.id.datePicker);
        picker.findViewById(R.id.btnPositive).performClick();
        assertFalse(picker.isShowing());
        assertEquals(first.toString(), start.getText().toString());

        // A start one day before the earliest allowed is refused with a toast naming the earliest
        // date.
        start.setText(first.minusDays(1).toString());
        filter.findViewById(R.id.btnPositive).performClick();
        toast("起始日期不能早于" + first);
        start.setText(first.toString());
        // An end one day after today is refused next, then a start later than the end; the dialog
        // stays open after all three refusals.
        end.setText(today.plusDays(1).toString());
        filter.findViewById(R.id.btnPositive).performClick();
        toast("结束日期不能大于" + today);
        start.setText(today.minusDays(1).toString());
        end.setText(today.minusDays(2).toString());
        filter.findViewById(R.id.btnPositive).performClick();
        toast("起始日期不能大于结束日期");
        assertTrue(filter.isShowing());
    }

    /** Agree and refuse need a selection; a refusal goes out with its reason and leaves the list. */
    @Test
    public void refuseWithAReason() {
        open("20102");
        List<ApproveList> groups = search();
        // Refusing with no entry selected only shows a toast.
        approve.getView().findViewById(R.id.btnRefuse).performClick();
        toast("未选择条目");

        // This project has a single entry, so refusing it empties its group and the list drops to
        // one project.
        int project = group(groups, "数据中台运维");
        ApproveScreen.tapGroup(approve, project);
        WorkSession.until(() -> ApproveScreen.children(approve, project) == 1, 10000);
        ApproveScreen.child(approve, project, 0).performClick();
        approve.getView().findViewById(R.id.btnRefuse).performClick();
        Dialog reason = WorkSession.dialogWith(R.id.etReason);
        ((EditText) reason.findViewById(R.id.etReason)).setText("工时与进度不符");
        // The reason is sent with the refusal; the wait covers both the shorter list and the
        // hidden bottom bar.
        reason.findViewById(R.id.btnPositive).performClick();
        WorkSession.until(() -> groups.size() == 1 && approve.bottomLayout.getVisibility() == View.GONE, 10000);
        assertEquals("移动办公平台", groups.get(0).getProName());
    }

    /** 部门审批 (20103) lists the department's own entries (not on a project) by department. */
    @Test
    public void departmentApprovals() {
        open("20103");
        // Department mode relabels the filter's name field and its selector.
        assertEquals("部门名称", WorkSession.text(filter.getWindow().getDecorView(), R.id.tvProDept));
        assertEquals("筛选部门", WorkSession.text(filter.getWindow().getDecorView(), R.id.tvSelect));
        filter.findViewById(R.id.btnPositive).performClick();
        List<ApproveList> groups = approve.listView.getData();
        // Department approval gives one group, holding one entry.
        WorkSession.until(() -> groups.size() == 1, 10000);
        ApproveScreen.tapGroup(approve, 0);
        WorkSession.until(() -> ApproveScreen.children(approve, 0) == 1, 10000);
        assertEquals("部门例会", groups.get(0).getApprovalList().get(0).getContext());
    }

    /** 提前审批 (20104) lists the entries after the window the clock closes, up to today, in the filter's dates. */
    @Test
    public void earlyApprovals() {
        open("20104");
        // Early approval uses the same filter and the same two project groups as ordinary
        // approval.
        List<ApproveList> groups = search();
        int project = group(groups, "数据中台运维");
        ApproveScreen.tapGroup(approve, project);
        WorkSession.until(() -> ApproveScreen.children(approve, project) == 1, 10000);
        assertEquals("数据库巡检", groups.get(project).getApprovalList().get(0).getContext());
    }

    /** A project whose entries fail to load closes again, and the next opening asks again. */
    @Test
    public void failedDetailLoadClosesTheGroup() {
        open("20102");
        List<ApproveList> groups = search();
        // Stopping the server before the first tap makes the group's entry request fail.
        session.stopServer();
        ApproveScreen.tapGroup(approve, 0);
        // Waits for an error toast mentioning the server, then for the group to collapse.
        WorkSession.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("服务器"), 10000);
        WorkSession.until(() -> !approve.listView.listView.isGroupExpanded(0), 5000);
        // expandedGroups has no entry for group 0 (the default -1 comes back) and no children are
        // held, so the next tap asks the server again.
        assertEquals(-1, approve.expandedGroups.get(0, -1));
        assertEquals(0, ApproveScreen.children(approve, 0));
    }
}
