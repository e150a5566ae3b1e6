/*
 * Tests of the rules for adding, saving and deleting work logs in the week view, driven as the
 * seeded user through the WorkSession rule. Each test logs in and opens the month calendar in
 * setUp. The helpers then open a day's week page, open the add dialog, fill in a project entry and
 * confirm it, and the tests wait for toasts or list changes. Because refused dialogs stay open,
 * the same dialog is reused across several attempts.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.ui.dialog.AddWorkLogDialog;
import com.melvitix.vpplus.views.calendar.DayView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules of adding, saving and deleting work logs (J19), as 王强 meets them in the week view. */
@RunWith(RobolectricTestRunner.class)
public class WorkLogRulesTest {
    @Rule
    public final WorkSession session = new WorkSession();
    /**
     * The month calendar opened in setUp; openWeek taps its cells, and backToMonth returns to it.
     */
    private CalendarFragment calendar;

    @Before
    public void setUp() {
        session.login("wangqiang@vp.example", "wq123456");
        calendar = session.open("20101", CalendarFragment.class);
    }

    /**
     * Waits both for the add button to be enabled and for the pager's current page to be this day,
     * since the week view can first show another day.
     */
    private ProInfoFragment openWeek(LocalDate day) {
        WorkDays.cell(calendar, day).performClick();
        ProInfoFragment week = session.shown(ProInfoFragment.class);
        WorkSession.until(() -> week.addButton.isEnabled()
                && day.toString().equals(week.adapter.getDateString(week.viewPager.getCurrentItem())), 10000);
        return week;
    }

    private Dialog openAdd(ProInfoFragment week) {
        WorkDays.clickOutsideNight(week.addButton);
        return WorkSession.dialogWith(R.id.etWorkTime);
    }

    /**
     * Fills both hour fields before each tap; a refused confirm leaves the dialog open, so the
     * caller can retry on the same dialog.
     */
    private static void confirm(Dialog add, String workTime, String delayTime) {
        ((EditText) add.findViewById(R.id.etWorkTime)).setText(workTime);
        ((EditText) add.findViewById(R.id.etDelayTime)).setText(delayTime);
        add.findViewById(R.id.btnPositive).performClick();
    }

    private static Dialog projectEntry(Dialog add) {
        WorkSession.select(add, R.id.spiTSType, "项目");
        WorkSession.select(add, R.id.spiProId, "移动办公平台");
        WorkSession.select(add, R.id.spiWbsId, "开发实施");
        ((EditText) add.findViewById(R.id.etContext)).setText("开发");
        return add;
    }

    private static void toast(String text) {
        // Waits until the latest toast matches, not just until any toast appears.
        WorkSession.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000);
    }

    /** No entry can be added between 03:00 and 05:00, nor on a day outside the fill-in window. */
    @Test
    public void addingIsRefusedAtNightAndOutsideTheWindow() {
        ProInfoFragment week = openWeek(WorkDays.emptyWorkday());
        // Sets the clock to 04:30, inside the refused hours.
        WorkDays.clickAt(4, week.addButton);
        Await.idleFor(500);
        assertEquals("亲爱的，我在休息哦", ShadowToast.getTextOfLatestToast());
        // No add dialog opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AddWorkLogDialog);

        // 10 days ahead is after the server's today and outside the clock range
        backToMonth();
        // The back press above leaves the week view, so this day's cell is tapped on the month
        // calendar.
        week = openWeek(WorkDays.today().plusDays(10));
        WorkDays.clickOutsideNight(week.addButton);
        toast("该日期不在可填报范围内");
        assertFalse(ShadowDialog.getLatestDialog() instanceof AddWorkLogDialog);
    }

    /** A day takes 8 hours and 11 hours of overtime; the entries already on it count, the last one included. */
    @Test
    public void hourLimitsOfADay() {
        // Worked numbers: 9 hours is more than the 8 left and is refused. 5 hours with 12 of
        // overtime is more than the 11 allowed and is refused. 5 with 0 is accepted.
        ProInfoFragment week = openWeek(WorkDays.emptyWorkday());
        List<WorkLog> rows = week.adapter.currentFragment.adapter.workLogs;
        Dialog add = projectEntry(openAdd(week));
        confirm(add, "9", "0");
        toast("工时超出当天剩余可填工时");
        confirm(add, "5", "12");
        toast("加班超出当天剩余可填加班");
        confirm(add, "5", "0");
        assertEquals(1, rows.size());

        add = projectEntry(openAdd(week));
        // 4 hours is more than the 3 left after the first entry and is refused. 3 with 11 fills
        // both limits exactly.
        confirm(add, "4", "0");
        toast("工时超出当天剩余可填工时");
        confirm(add, "3", "11");
        assertEquals(2, rows.size());

        // With 8 hours and 11 of overtime used, even opening the dialog is refused.
        WorkDays.clickOutsideNight(week.addButton);
        toast("当天工时已填满");
    }

    /** A zero is refused in the hour field that shows, with that field's message. */
    @Test
    public void zeroHoursAreRefused() {
        ProInfoFragment week = openWeek(WorkDays.emptyWorkday());
        Dialog leave = openAdd(week);
        WorkSession.select(leave, R.id.spiTSType, "请假");
        WorkSession.select(leave, R.id.spiLeaveType, "年假");
        // A leave has no overtime row, so only the work-time zero is tested here.
        assertFalse(leave.findViewById(R.id.linDelayTime).isShown());
        confirm(leave, "0", "");
        toast("工时不能为0");
        // Closes the leave dialog before leaving the week view.
        leave.findViewById(R.id.btnClose).performClick();

        backToMonth();
        week = openWeek(restDay());
        Dialog overtime = projectEntry(openAdd(week));
        // On a rest day the work-time row is hidden, so overtime is the field that shows.
        assertFalse(overtime.findViewById(R.id.lin_worktime).isShown());
        confirm(overtime, "", "0");
        toast("加班不能为0");
    }

    /** A leave has no content row, and it is added without content. */
    @Test
    public void leaveIsAddedWithoutContent() {
        ProInfoFragment week = openWeek(WorkDays.emptyWorkday());
        List<WorkLog> rows = week.adapter.currentFragment.adapter.workLogs;
        Dialog leave = openAdd(week);
        WorkSession.select(leave, R.id.spiTSType, "请假");
        WorkSession.select(leave, R.id.spiLeaveType, "年假");
        assertFalse(leave.findViewById(R.id.linContext).isShown());
        confirm(leave, "8", "");
        assertEquals(1, rows.size());
        assertEquals(6, rows.get(0).getTSTypeId());
        assertEquals("3", rows.get(0).getLeaveTypeId());
        // An accepted entry closes the dialog.
        assertFalse(leave.isShowing());
    }

    /**
     * An entry not yet saved is only removed from the list; a saved one is deleted on the server.
     * Back on the month, a day keeps the state of the logs it still has.
     */
    @Test
    public void deleteEntries() {
        LocalDate day = WorkDays.emptyWorkday();
        ProInfoFragment week = openWeek(day);
        List<WorkLog> rows = week.adapter.currentFragment.adapter.workLogs;
        // Two unsaved entries, 4 h and 2 h; deleting row 1 removes the 2 h one from the list only.
        confirm(projectEntry(openAdd(week)), "4", "0");
        confirm(projectEntry(openAdd(week)), "2", "0");
        deleteRow(week, 1);
        assertEquals(1, rows.size());

        confirm(projectEntry(openAdd(week)), "3", "0");
        // After saving, the 4 h and 3 h entries both have status "1". Deleting row 0 removes the 4
        // h entry on the server, which leaves the 3 h one.
        week.saveButton.performClick();
        WorkSession.until(() -> rows.size() == 2 && "1".equals(rows.get(0).getTSStatus()) && "1".equals(rows.get(1).getTSStatus()), 10000);
        deleteRow(week, 0);
        WorkSession.until(() -> rows.size() == 1 && rows.get(0).getWorkTime() == 3, 10000);

        backToMonth();
        // The day still holds a saved log, so its cell keeps the Save status.
        WorkSession.until(() -> WorkDays.cell(calendar, day).status == DayView.Status.Save, 10000);
    }

    private void deleteRow(ProInfoFragment week, int position) {
        RecyclerView list = (RecyclerView) week.adapter.currentFragment.getView().findViewById(R.id.recycler_work_info);
        // Until a row is laid out, findViewHolderForAdapterPosition returns null, so the row is
        // scrolled to and awaited first.
        list.scrollToPosition(position);
        WorkSession.until(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnDelete).performClick();
        // Deleting asks for confirmation in a dialog with a positive button.
        Dialog confirm = WorkSession.dialogWith(R.id.btnPositive);
        confirm.findViewById(R.id.btnPositive).performClick();
        Await.idleFor(300);
    }

    private void backToMonth() {
        // Back pops the week view; the wait returns once the calendar is shown again.
        session.main.onBackPressed();
        session.shown(CalendarFragment.class);
    }

    /** A weekend day inside the fill-in window (the server's rest days are the weekends). */
    private static LocalDate restDay() {
        // Any seven consecutive days hold a Saturday, so the loop always returns before the throw.
        for (int back = 1; back <= 7; back++) {
            LocalDate d = WorkDays.today().minusDays(back);
            if (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY) {
                return d;
            }
        }
        throw new AssertionError("no weekend in the last week");
    }
}
