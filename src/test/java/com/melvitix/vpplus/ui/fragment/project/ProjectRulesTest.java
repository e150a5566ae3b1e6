package com.melvitix.vpplus.ui.fragment.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.Staff;
import com.melvitix.vpplus.ui.fragment.proinfo.WorkSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Who sees a project's staff and budget, and the checks of the staff dialogs (J21, J23). */
@RunWith(RobolectricTestRunner.class)
public class ProjectRulesTest {
    @Rule
    public final WorkSession session = new WorkSession();

    private static void submitAndExpect(Dialog dialog, String toast) {
        dialog.findViewById(R.id.btnPositive).performClick();
        WorkSession.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** The project's principal sees only the budget link. */
    @Test
    public void principalSeesTheBudgetOnly() {
        session.login("lina@vp.example", "ln123456");
        ProjectDetailFragment detail = ProjectScreens.openProject(session, "移动办公平台");
        WorkSession.until(() -> detail.budgetView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.INVISIBLE, detail.staffView.getVisibility());
    }

    /** A member sees only the staff link. */
    @Test
    public void memberSeesTheStaffOnly() {
        session.login("wangqiang@vp.example", "wq123456");
        ProjectDetailFragment detail = ProjectScreens.openProject(session, "移动办公平台");
        WorkSession.until(() -> detail.staffView.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, detail.budgetView.getVisibility());
    }

    /** Adding asks for name, dates and role in turn, and for an entry date not after the exit date. */
    @Test
    public void addStaffChecks() {
        session.login("zhangwei@vp.example", "zw123456");
        StaffMgrFragment staff = ProjectScreens.openStaff(session, "移动办公平台");
        staff.getView().findViewById(R.id.btnAdd).performClick();
        Dialog add = WorkSession.dialogWith(R.id.tvRole);
        submitAndExpect(add, "请输入员工姓名");
        ((AutoCompleteTextView) add.findViewById(R.id.etUserName)).setText("李娜");
        submitAndExpect(add, "请选择计划进入日期");
        ProjectScreens.pickDate(add, R.id.tvStartDate, 2);
        submitAndExpect(add, "请选择计划退出日期");
        ProjectScreens.pickDate(add, R.id.tvEndDate, 0);
        submitAndExpect(add, "请选择项目角色");
        ProjectScreens.pickFirstRole(add, R.id.tvRole);
        submitAndExpect(add, "进入日期不能大于退出日期");
        assertEquals(2, ProjectScreens.staff(staff).size());
    }

    /**
     * Editing refuses an entry date after the exit date; the role wheel opens even before the
     * roles have come (here they never do) and then leaves the role empty.
     */
    @Test
    public void editStaffChecks() {
        session.login("zhangwei@vp.example", "zw123456");
        StaffMgrFragment staff = ProjectScreens.openStaff(session, "移动办公平台");
        ProjectScreens.staffRow(staff, "王强").findViewById(R.id.btnEdit).performClick();
        Dialog edit = WorkSession.dialogWith(R.id.tvRole);
        // a year later, after the planned exit
        ProjectScreens.pickDate(edit, R.id.tvStartDate, 0, 1);
        submitAndExpect(edit, "起始日期不能大于结束日期");
        edit.findViewById(R.id.btnClose).performClick();

        session.stopServer();
        ProjectScreens.staffRow(staff, "王强").findViewById(R.id.btnEdit).performClick();
        Dialog offline = WorkSession.dialogWith(R.id.tvRole);
        offline.findViewById(R.id.tvRole).performClick();
        Dialog roles = WorkSession.dialogWith(R.id.wheelRole);
        roles.findViewById(R.id.btnPositive).performClick();
        assertFalse(roles.isShowing());
        assertEquals("", WorkSession.text(offline.getWindow().getDecorView(), R.id.tvRole));
    }

    /** The staff search keeps the members whose name matches. */
    @Test
    public void searchStaff() {
        session.login("zhangwei@vp.example", "zw123456");
        StaffMgrFragment staff = ProjectScreens.openStaff(session, "移动办公平台");
        ProjectScreens.search(staff);
        Dialog search = WorkSession.dialogWith(R.id.spiState);
        ((AutoCompleteTextView) search.findViewById(R.id.etUserName)).setText("王");
        search.findViewById(R.id.btnPositive).performClick();
        WorkSession.until(() -> ProjectScreens.staff(staff).size() == 1, 10000);
        assertEquals("王强", ((Staff) ProjectScreens.staff(staff).get(0)).getUserName());
    }
}
