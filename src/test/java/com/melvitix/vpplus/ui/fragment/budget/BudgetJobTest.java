/*
 * Checks the budget screen for two users. filter() picks a budget type in the dialog's spinner,
 * checks which block of fields shows for it, and confirms. searchAgain() reopens the dialog
 * through the toolbar's search action so that the next type can be chosen. A user with budget
 * rights is offered four types and gets one row per type, its class following the chosen type. A
 * user without rights gets an empty spinner, a refusal toast and a dialog that stays open.
 */
package com.melvitix.vpplus.ui.fragment.budget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.DeptBudget;
import com.melvitix.vpplus.model.ProjectBudget;
import com.melvitix.vpplus.model.SaleBudget;
import com.melvitix.vpplus.ui.fragment.proinfo.WorkSession;
import com.melvitix.vpplus.widget.VPToolbar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J24: 陈静's budgets: project, sales and department; a user with the menu but no budget sees none. */
@RunWith(RobolectricTestRunner.class)
public class BudgetJobTest {
    @Rule
    public final WorkSession session = new WorkSession();

    /**
     * shownRows names the block that must be visible: 1 for lin1, 2 for lin2 and 0 for neither;
     * the sales budget passes 0, so both must be hidden.
     */
    private Dialog filter(String type, int shownRows) {
        Dialog filter = WorkSession.dialogWith(R.id.spiBudget);
        WorkSession.select(filter, R.id.spiBudget, type);
        // the project fields show for the project budget, the expense type and department for the department budget
        assertEquals(shownRows == 1, filter.findViewById(R.id.lin1).isShown());
        assertEquals(shownRows == 2, filter.findViewById(R.id.lin2).isShown());
        filter.findViewById(R.id.btnPositive).performClick();
        return filter;
    }

    /**
     * Fires the toolbar's search item by id, as a tap would, to show the filter dialog again.
     */
    private static void searchAgain(BudgetFragment budget) {
        ((VPToolbar) budget.getView().findViewById(R.id.toolbar)).toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
    }

    @Test
    public void viewBudgets() {
        session.login("chenjing@vp.example", "cj123456");
        BudgetFragment budget = session.open("20106", BudgetFragment.class);
        Dialog first = filter("项目预算", 1);
        // Four types are offered to this user.
        assertEquals(4, ((android.widget.Spinner) first.findViewById(R.id.spiBudget)).getCount());
        WorkSession.until(() -> budget.adapter != null && budget.adapter.getItems().size() == 1, 10000);
        assertEquals("华东区售前支持", ((ProjectBudget) budget.adapter.getItem(0)).getProName());

        searchAgain(budget);
        filter("销售预算", 0);
        // budgetType is polled together with the row count, so a leftover single row from the
        // previous type cannot satisfy the wait; it is 2 for sales and 3 for department.
        WorkSession.until(() -> budget.budgetType == 2 && budget.adapter.getItems().size() == 1, 10000);
        assertEquals(1, ((SaleBudget) budget.adapter.getItem(0)).getSale());

        searchAgain(budget);
        filter("部门预算", 2);
        WorkSession.until(() -> budget.budgetType == 3 && budget.adapter.getItems().size() == 1, 10000);
        assertEquals("6201", ((DeptBudget) budget.adapter.getItem(0)).getDeptNo());
    }

    @Test
    public void noBudgetRights() {
        session.login("zhoulei@vp.example", "zl123456");
        session.open("20106", BudgetFragment.class);
        Dialog filter = WorkSession.dialogWith(R.id.spiBudget);
        // No types are offered, and confirming the empty spinner only shows the refusal toast.
        assertEquals(0, ((android.widget.Spinner) filter.findViewById(R.id.spiBudget)).getCount());
        filter.findViewById(R.id.btnPositive).performClick();
        assertEquals("您没有权限查看预算", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isShowing());
    }
}
