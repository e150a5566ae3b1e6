/*
 * End-to-end work-log test run through the WorkSession rule, which starts the servers and logs in
 * through the real screens. It signs in as the seeded user and opens menu item 20101, the month
 * calendar, and first checks that the seeded draft day shows as saved. It then opens an empty
 * working day in the week view, adds one project entry through the dialog, saves it and submits
 * it. Each state is read from the live list held by the week page's adapter.
 */
package com.melvitix.vpplus.ui.fragment.proinfo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.views.calendar.DayView;

import java.time.LocalDate;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J19: the month calendar, then a day of the week view: add an entry, save it as a draft, submit it. */
@RunWith(RobolectricTestRunner.class)
public class WorkLogJobTest {
    @Rule
    public final WorkSession session = new WorkSession();

    @Test
    public void addSaveAndSubmitAWorkLog() {
        session.login("wangqiang@vp.example", "wq123456");
        CalendarFragment calendar = session.open("20101", CalendarFragment.class);
        // the seed holds a saved (draft) log three days ago
        LocalDate draftDay = WorkDays.today().minusDays(3);
        // The cell is looked up again on each check because day statuses arrive from the server
        // after the calendar is shown.
        WorkSession.until(() -> WorkDays.cell(calendar, draftDay).status == DayView.Status.Save, 10000);

        LocalDate day = WorkDays.emptyWorkday();
        WorkDays.cell(calendar, day).performClick();
        ProInfoFragment week = session.shown(ProInfoFragment.class);
        WorkSession.until(() -> week.addButton.isEnabled(), 10000);

        // The app refuses new entries between 03:00 and 05:00, so the tap is made with a clock
        // outside those hours.
        WorkDays.clickOutsideNight(week.addButton);
        Dialog add = WorkSession.dialogWith(R.id.etWorkTime);
        WorkSession.select(add, R.id.spiTSType, "项目");
        WorkSession.select(add, R.id.spiProId, "移动办公平台");
        WorkSession.select(add, R.id.spiWbsId, "开发实施");
        ((EditText) add.findViewById(R.id.etWorkTime)).setText("7");
        ((EditText) add.findViewById(R.id.etContext)).setText("接口联调");
        add.findViewById(R.id.btnPositive).performClick();
        // This is the adapter's own list, so the later waits see saves and submits that replace
        // its contents.
        List<WorkLog> rows = week.adapter.currentFragment.adapter.workLogs;
        assertEquals(1, rows.size());
        assertEquals("移动办公平台", rows.get(0).getProName());
        assertEquals("开发实施", rows.get(0).getWbsName());

        week.saveButton.performClick();
        // Status "1" follows the save; the submit below moves it to "2".
        WorkSession.until(() -> rows.size() == 1 && "1".equals(rows.get(0).getTSStatus()), 10000);
        WorkSession.until(() -> week.submitButton.isEnabled(), 10000);
        week.submitButton.performClick();
        WorkSession.until(() -> rows.size() == 1 && "2".equals(rows.get(0).getTSStatus()), 10000);
        assertEquals(7, rows.get(0).getWorkTime());
        // The entry's start is the chosen day in ISO form, for example 2024-03-05.
        assertEquals(day.toString(), rows.get(0).getStart());
    }
}
