package com.melvitix.vpplus.ui.fragment.project;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragment.proinfo.WorkSession;
import com.melvitix.vpplus.widget.VPToolbar;

import java.util.List;

/** Steps through the project screens as a user taps them. */
final class ProjectScreens {
    private ProjectScreens() {
    }

    /** Searches with the filter that opens on its own, and opens the project of that name. */
    static ProjectDetailFragment openProject(WorkSession session, String name) {
        ProjectsFragment projects = session.open("20105", ProjectsFragment.class);
        Dialog filter = WorkSession.dialogWith(R.id.spiProjectStatus);
        filter.findViewById(R.id.btnPositive).performClick();
        return openRow(session, projects, name);
    }

    static ProjectDetailFragment openRow(WorkSession session, ProjectsFragment projects, String name) {
        WorkSession.until(() -> projects.adapter.getItems().size() > 0, 10000);
        row((RecyclerView) projects.getView().findViewById(R.id.rvProject), R.id.tvProName, name).performClick();
        ProjectDetailFragment detail = session.shown(ProjectDetailFragment.class);
        WorkSession.until(() -> detail.statusView.getText().length() > 0, 10000);
        return detail;
    }

    /** Taps the search item of the screen's toolbar. */
    static void search(android.support.v4.app.Fragment screen) {
        VPToolbar toolbar = (VPToolbar) screen.getView().findViewById(R.id.toolbar);
        toolbar.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
    }

    static StaffMgrFragment openStaff(WorkSession session, String project) {
        ProjectDetailFragment detail = openProject(session, project);
        detail.staffView.performClick();
        StaffMgrFragment staff = session.shown(StaffMgrFragment.class);
        WorkSession.until(() -> staff(staff).size() > 0, 10000);
        return staff;
    }

    static List<?> staff(StaffMgrFragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.rvStaff);
        return ((com.melvitix.vpplus.ui.adapter.BaseRecyclerAdapter<?>) list.getAdapter()).getItems();
    }

    /** The row of the list whose text view shows this text, scrolled into view. */
    static View row(RecyclerView list, int textId, String text) {
        final View[] found = new View[1];
        WorkSession.until(() -> {
            for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
                list.scrollToPosition(p);
                Await.idleFor(50);
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
                if (holder != null && text.equals(((TextView) holder.itemView.findViewById(textId)).getText().toString())) {
                    found[0] = holder.itemView;
                    return true;
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    static View staffRow(StaffMgrFragment fragment, String name) {
        return row((RecyclerView) fragment.getView().findViewById(R.id.rvStaff), R.id.tvUserName, name);
    }

    /** Opens the date wheel of a date field, turns the day wheel by some days and confirms. */
    static void pickDate(Dialog dialog, int fieldId, int days) {
        pickDate(dialog, fieldId, 4, days);
    }

    /** The same with the wheel at this position: 0 years, 2 months, 4 days. */
    static void pickDate(Dialog dialog, int fieldId, int wheel, int steps) {
        dialog.findViewById(fieldId).performClick();
        Dialog picker = WorkSession.dialogWith(R.id.datePicker);
        ViewGroup wheels = (ViewGroup) picker.findViewById(R.id.datePicker);
        // year, 年, month, 月, day, 日
        View turned = wheels.getChildAt(wheel);
        WorkSession.until(() -> turned.getHeight() > 0, 5000);
        for (int i = 0; i < steps; i++) {
            turn(turned);
        }
        picker.findViewById(R.id.btnPositive).performClick();
    }

    /** Drags the wheel up by one item, which brings the next item to the middle. */
    private static void turn(View wheel) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        float item = wheel.getHeight() / 5f;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - item, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - item, 0));
        Await.idleFor(50);
    }

    /** Opens the role wheel of the field once the roles have come, and confirms the first role. */
    static void pickFirstRole(Dialog dialog, int fieldId) {
        Await.idleFor(500);
        dialog.findViewById(fieldId).performClick();
        Dialog roles = WorkSession.dialogWith(R.id.wheelRole);
        roles.findViewById(R.id.btnPositive).performClick();
    }
}
