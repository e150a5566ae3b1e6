/*
 * Drives the project screens through the WorkSession rule under Robolectric. setUp signs in once
 * per test, before any screen opens. Each test then reaches its screen through ProjectScreens: it
 * opens menu 20105, confirms the filter and opens a project row, then checks the details, the
 * budget or the staff list. Replies arrive asynchronously, so each check polls with
 * WorkSession.until for up to ten seconds.
 */
package com.melvitix.vpplus.ui.fragment.project;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.common.AppState;
import com.melvitix.vpplus.model.MyProject;
import com.melvitix.vpplus.model.Staff;
import com.melvitix.vpplus.ui.fragment.proinfo.WorkSession;
import com.melvitix.vpplus.util.DateUtils;

import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21 projects, J22 a project's budget, J23 its staff, as 张伟, manager of 移动办公平台. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobTest {
    @Rule
    public final WorkSession session = new WorkSession();

    @Before
    public void setUp() {
        session.login("zhangwei@vp.example", "zw123456");
    }

    /** J21: search by name, then open a project's details. */
    @Test
    public void searchAndOpenAProject() {
        ProjectsFragment projects = session.open("20105", ProjectsFragment.class);
        Dialog filter = WorkSession.dialogWith(R.id.spiProjectStatus);
        ((EditText) filter.findViewById(R.id.etProName)).setText("数据");
        filter.findViewById(R.id.btnPositive).performClick();
        // The title layout hiding marks the end of the filtered load, so the empty result can be
        // asserted right after.
        WorkSession.until(() -> projects.titleLayout.getVisibility() == View.GONE, 10000);
        assertEquals(0, projects.adapter.getItems().size());

        // The toolbar search item reopens the filter dialog, found again by its status spinner.
        ProjectScreens.search(projects);
        filter = WorkSession.dialogWith(R.id.spiProjectStatus);
        filter.findViewById(R.id.btnPositive).performClick();
        // openRow waits for rows, scrolls to the named one and waits for the detail status to
        // fill.
        ProjectDetailFragment detail = ProjectScreens.openRow(session, projects, "移动办公平台");
        View page = detail.getView();
        assertEquals("P2024001", WorkSession.text(page, R.id.tvProId));
        assertEquals("进行中", WorkSession.text(page, R.id.tvStatus));
        assertEquals("张伟", WorkSession.text(page, R.id.tvProManagerName));
        assertEquals("已签", WorkSession.text(page, R.id.tvContractStatus));
        assertEquals("合同金额", WorkSession.text(page, R.id.tvContractMoneyTag));
        // The signed-in manager sees both links; ProjectRulesTest covers the roles that see only
        // one.
        assertEquals(View.VISIBLE, detail.staffView.getVisibility());
        assertEquals(View.VISIBLE, detail.budgetView.getVisibility());
    }

    /** J22: the project's budget. */
    @Test
    public void projectBudget() {
        ProjectScreens.openProject(session, "移动办公平台").budgetView.performClick();
        ProjectBudgetFragment budget = session.shown(ProjectBudgetFragment.class);
        // The data layout turning visible marks the budget reply; the empty layout staying gone
        // confirms data came.
        WorkSession.until(() -> budget.dataLayout.getVisibility() == View.VISIBLE, 10000);
        assertEquals("2024", budget.yearView.getText().toString());
        assertEquals("王强", budget.remark01View.getText().toString());
        assertEquals(View.GONE, budget.emptyLayout.getVisibility());
    }

    /** J23: add a member, change the dates and role of another, and take one off the project. */
    @Test
    public void maintainStaff() {
        StaffMgrFragment staff = ProjectScreens.openStaff(session, "移动办公平台");
        List<?> members = ProjectScreens.staff(staff);
        assertEquals(2, members.size());
        // Expected dates come from the app's own today, not the device clock, so they match
        // whatever the app reports.
        LocalDate today = LocalDate.parse(AppState.limitInfo.getToday());

        staff.getView().findViewById(R.id.btnAdd).performClick();
        Dialog add = WorkSession.dialogWith(R.id.tvRole);
        ((EditText) add.findViewById(R.id.etUserName)).setText("李娜");
        // Zero turns confirm the wheel's starting date; two day-wheel turns give today plus 2, as
        // the next assertion checks.
        ProjectScreens.pickDate(add, R.id.tvStartDate, 0);
        ProjectScreens.pickDate(add, R.id.tvEndDate, 2);
        assertEquals(today.plusDays(2).toString(), WorkSession.text(add.getWindow().getDecorView(), R.id.tvEndDate));
        ProjectScreens.pickFirstRole(add, R.id.tvRole);
        add.findViewById(R.id.btnPositive).performClick();
        // Two members plus the new one make three once the list reloads.
        WorkSession.until(() -> ProjectScreens.staff(staff).size() == 3, 10000);
        Staff lina = member(staff, "李娜");
        // pickFirstRole confirmed the first role on the wheel, which comes back in reserverStr1.
        assertEquals("项目经理", lina.getReserverStr1());
        assertEquals(today.plusDays(2).toString(), DateUtils.formatDate(lina.getPreOutDate()));

        ProjectScreens.staffRow(staff, "李娜").findViewById(R.id.btnEdit).performClick();
        Dialog edit = WorkSession.dialogWith(R.id.tvRole);
        // One more day-wheel turn from today plus 2 gives today plus 3, the exit date awaited
        // below.
        ProjectScreens.pickDate(edit, R.id.tvEndDate, 1);
        edit.findViewById(R.id.btnPositive).performClick();
        WorkSession.until(() -> today.plusDays(3).toString().equals(DateUtils.formatDate(member(staff, "李娜").getPreOutDate())), 10000);

        ProjectScreens.staffRow(staff, "王强").findViewById(R.id.btnDelete).performClick();
        // The confirmation dialog is found by its message view before its positive button is
        // tapped.
        WorkSession.dialogWith(R.id.message).findViewById(R.id.btnPositive).performClick();
        // taken off today: the planned exit moves from day 120 to today
        WorkSession.until(() -> today.toString().equals(DateUtils.formatDate(member(staff, "王强").getPreOutDate())), 10000);
    }

    /**
     * Reads the adapter's current items on each call, so the until conditions above see each
     * reload.
     */
    private static Staff member(StaffMgrFragment fragment, String name) {
        for (Object o : ProjectScreens.staff(fragment)) {
            if (name.equals(((Staff) o).getUserName())) {
                return (Staff) o;
            }
        }
        throw new AssertionError(name + " not listed");
    }
}
