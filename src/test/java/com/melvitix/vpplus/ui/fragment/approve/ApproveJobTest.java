/*
 * Walks one approval from filter to agreement against a WorkSession's servers. After login the
 * approval screen opens with its filter dialog, which is confirmed as it is. The project groups
 * then fill; a group is tapped open through ApproveScreen to load its entries, an entry's detail
 * page is checked and left, and the entry is selected and agreed. The test then waits for the
 * bottom bar to hide and reopens the project's group, finding one entry fewer.
 */
package com.melvitix.vpplus.ui.fragment.approve;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.model.ApproveList;
import com.melvitix.vpplus.model.WorkLog;
import com.melvitix.vpplus.ui.fragment.proinfo.WorkSession;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J20: 李娜 filters the work logs waiting for her, opens a project, views an entry and agrees to it. */
@RunWith(RobolectricTestRunner.class)
public class ApproveJobTest {
    @Rule
    public final WorkSession session = new WorkSession();

    @Test
    public void agreeAWorkLog() {
        session.login("lina@vp.example", "ln123456");
        ApproveFragment approve = session.open("20102", ApproveFragment.class);
        Dialog filter = WorkSession.dialogWith(R.id.spiTSStatus);
        filter.findViewById(R.id.btnPositive).performClick();
        // groups is read once and then polled, so the test relies on getData returning the list
        // the view fills, not a copy.
        List<ApproveList> groups = approve.listView.getData();
        WorkSession.until(() -> groups.size() == 2, 10000);
        assertEquals("移动办公平台", groups.get(0).getProName());
        assertEquals("数据中台运维", groups.get(1).getProName());

        ApproveScreen.tapGroup(approve, 0);
        WorkSession.until(() -> ApproveScreen.children(approve, 0) == 2, 10000);
        WorkLog first = groups.get(0).getApprovalList().get(0);
        assertEquals("王强", first.getUserName());

        ApproveScreen.child(approve, 0, 0).findViewById(R.id.btnDetail).performClick();
        WorkDetailFragment detail = session.shown(WorkDetailFragment.class);
        assertEquals("王强", WorkSession.text(detail.getView(), R.id.tvUserName));
        assertEquals("移动办公平台", WorkSession.text(detail.getView(), R.id.tvProName));
        session.main.onBackPressed();
        session.shown(ApproveFragment.class);

        ApproveScreen.child(approve, 0, 0).performClick();
        WorkSession.until(() -> approve.bottomLayout.getVisibility() == View.VISIBLE, 5000);
        approve.getView().findViewById(R.id.btnAgree).performClick();
        // the list is queried again: the project keeps only 张伟's entry
        WorkSession.until(() -> approve.bottomLayout.getVisibility() == View.GONE, 10000);
        // The requeried list may put this project at either index, so its index is found again by
        // name.
        int project = "移动办公平台".equals(groups.get(0).getProName()) ? 0 : 1;
        ApproveScreen.tapGroup(approve, project);
        WorkSession.until(() -> ApproveScreen.children(approve, project) == 1, 10000);
        assertEquals("张伟", groups.get(project).getApprovalList().get(0).getUserName());
    }
}
