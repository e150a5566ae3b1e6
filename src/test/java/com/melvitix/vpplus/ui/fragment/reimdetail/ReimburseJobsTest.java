/*
 * Documents screens (J25 my documents, J26 approvals, J27 chain and progress), run from MainActivity's menu.
 *
 * Server calls of the detail screen ReimDetailFragment2 (the class was missing from the first commit; these
 * endpoints were settled from its callers' callbacks and the list screens' names). Every call also carries the
 * common params; replies to object calls carry errcode "0".
 *
 *   detail, by menu code; params {SerialNumber, type} (type = the list's state filter, e.g. "0")
 *     60101 reimburseDetails.json  60111 deptDetails.json  60201 disposeDetails.json  60205 deptDisposeDetails.json
 *         -> {type, DeptNo, CostCenter, list:[ReimAccounts{SerialNumber, SerialNumberJnlSeq, RsBudgetTypeId,
 *             RsDictionaryName, Amount, CurBudgetPlanId, itemDetails:[ReimItems]}]}
 *            type 0 = waiting for this user: agree/refuse shown (60201, 60205 only); on 60205 the line amounts
 *            are then editable. A line of RsBudgetTypeId 14 with DeptNo starting with "6" asks
 *            getDeptIsHaveCourreptYewu.json {costCenter: CostCenter as a number} -> "Y"/"N" before its items open.
 *       reimburseAmount.json {SerialNumber} -> quoted amount ("1738.00"), shown as the header total (same 4 codes)
 *     60102 noinvoiceDetails.json    -> {allowance: Allowance, list:[OvertimeDetailItem] (at least one)}
 *     60103 PocallowanceDetails.json -> {allowance: Allowance, list:[PocItem]}
 *     60202 allowanceDetails.json    -> {budget: Budget, list:[OvertimeDetailItem] (at least one), type}
 *     60203 POCDetails.json          -> {budget: Budget, list:[PocItem] (at least one), type}
 *     60204 PsDetails.json           -> {budget: Budget, list:[PsItem] (at least one), type}
 *         the header total of these three is the list row's SerialCount; a PsItem line shows OvertimeNum and CurBudgetPer.
 *         type 0 enables agree; refuse also while type 1, isReimburse 1 and CurBudgetPlanId < 4 (60203: < 5);
 *         60203 ignore while type 0, CurBudgetPlanId > 2 and IsIgnore != 1.
 *   actions; params {SerialNumber, repulse} (repulse = the typed opinion or refusal reason, may be "")
 *     60201 disposeConsent.json / disposeRepulse.json
 *     60205 deptDisposeConsent.json (+ list:[{SerialNumberJnlSeq, Amount}] when the amounts were editable)
 *           / deptDisposeRepulse.json
 *     60202 allowanceConsent.json / allowanceRepulse.json
 *     60203 POCConsent.json / POCRepulse.json / POCIgnore.json (repulse "")
 *     60204 PsConsent.json / PsRepulse.json
 *         -> {} ; the app then re-queries the list and the detail, which must show the new state (type no longer 0).
 *
 * Notes for the seed: ReimItems reads origin/endPoint/vehicle in lower case (Origin/EndPoint/Vehicle stay empty);
 * ignore (60203) is offered only from the second approval step on (CurBudgetPlanId > 2), so only a POC document
 * with two approvers, waiting at the second, shows it.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.stubs.vp.VpServer;
import com.melvitix.test.Await;
import com.melvitix.vpplus.R;
import com.melvitix.vpplus.VpCoreTests;
import com.melvitix.vpplus.common.ApiClient;
import com.melvitix.vpplus.model.ActionHelper;
import com.melvitix.vpplus.model.ActionItem;
import com.melvitix.vpplus.ui.fragment.login.LoginActivity;
import com.melvitix.vpplus.ui.fragment.main.MainActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReimburseJobsTest {

    private VpServer server;
    private ActivityController<MainActivity> mainController;
    private MainActivity activity;
    private String menuJson;

    @Before
    public void setUp() {
        VpCoreTests.freshProcess();
        server = VpServer.start();
        // VPApplication read vpplus.api.url before the server of this test was up
        ApiClient.init(RuntimeEnvironment.getApplication(), server.apiUrl());
    }

    @After
    public void tearDown() {
        if (mainController != null) {
            mainController.pause().stop().destroy();
        }
        server.stop();
    }

    /** J25: my reimbursements are listed through the filter dialog and open read only, down to the items of a line. */
    @Test
    public void myReimbursementsAreReadOnly() {
        login("wangqiang@vp.example", "wq123456");
        ReimburseFragment list = openMenu("60101");
        assertEquals("由于手机录入不便,暂不支持新增报销单", ShadowToast.getTextOfLatestToast());
        Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, filter.findViewById(R.id.linUserName).getVisibility());
        filter.findViewById(R.id.btnPositive).performClick();
        Await.until(() -> "(共 2 条)".equals(list.countText.getText().toString()), 10000);

        ReimDetailFragment2 detail = openRow(list, "BX2024050001");
        assertEquals(View.GONE, detail.bottomLayout.getVisibility());
        Await.until(() -> "¥2276.00".equals(text(detail, R.id.tvAmount)), 10000);
        View travel = row(detail.listView, 0);
        assertEquals("差旅交通", ((TextView) travel.findViewById(R.id.tvBudgetName)).getText().toString());
        travel.findViewById(R.id.btnDetail).performClick();
        ReimDetailFragment items = shown(ReimDetailFragment.class);
        ListView itemList = (ListView) items.getView().findViewById(R.id.listView);
        assertEquals(2, itemList.getAdapter().getCount());
        assertEquals("¥538.00", ((TextView) row(itemList, 0).findViewById(R.id.tvAmount)).getText().toString());
    }

    /** J25: my allowance opens with its overtime lines, and its progress from the header. */
    @Test
    public void myAllowanceDetail() {
        login("wangqiang@vp.example", "wq123456");
        ReimburseFragment list = openMenu("60102");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Await.until(() -> "(共 1 条)".equals(list.countText.getText().toString()), 10000);

        ReimDetailFragment2 detail = openRow(list, "BT2024050003");
        Await.until(() -> detail.listView.getAdapter() != null && detail.listView.getAdapter().getCount() == 1, 10000);
        assertEquals("BT2024050003", text(detail, R.id.tvSerialNumber));
        assertEquals("¥400.00", ((TextView) row(detail.listView, 0).findViewById(R.id.tvMoney)).getText().toString());
        assertEquals(View.GONE, detail.bottomLayout.getVisibility());

        detail.getView().findViewById(R.id.btnProgress).performClick();
        ReimProgressFragment progress = shown(ReimProgressFragment.class);
        Await.until(() -> progress.progressLayout.getChildCount() == 3, 10000);
    }

    /** J26: the approval list takes the applicant filter, and the batch approval agrees what is under the amount. */
    @Test
    public void approvalListBatchApprove() {
        login("lina@vp.example", "ln123456");
        ReimburseFragment list = openMenu("60201");
        Dialog filter = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, filter.findViewById(R.id.linUserName).getVisibility());
        ((EditText) filter.findViewById(R.id.etUserName)).setText("王强");
        filter.findViewById(R.id.btnPositive).performClick();
        Await.until(() -> "(共 1 条)".equals(list.countText.getText().toString()), 10000);
        View approveAll = list.getView().findViewById(R.id.btnAgree);
        assertTrue(approveAll.isEnabled());

        approveAll.performClick();
        Dialog batch = ShadowDialog.getLatestDialog();
        ((EditText) batch.findViewById(R.id.etAmount)).setText("500");
        batch.findViewById(R.id.btnPositive).performClick();
        Await.until(() -> "本次审批了1单,共¥260.00元(不包含中标服务费)".equals(ShadowToast.getTextOfLatestToast()), 10000);
        Await.until(() -> "(共 0 条)".equals(list.countText.getText().toString()), 10000);
    }

    /** J26: a reimbursement is agreed with an opinion; the detail and the list then show it handled. */
    @Test
    public void agreeReimbursement() {
        login("zhangwei@vp.example", "zw123456");
        ReimburseFragment list = openApprovals("60201");
        ReimDetailFragment2 detail = openRow(list, "BX2024050001");
        Await.until(() -> detail.bottomLayout.getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, detail.ignoreLayout.getVisibility());

        detail.agreeButton.performClick();
        Dialog opinion = ShadowDialog.getLatestDialog();
        assertEquals("审批意见", ((TextView) opinion.findViewById(R.id.refuseDialogTitle)).getText().toString());
        opinion.findViewById(R.id.btnPositive).performClick();
        Await.until(() -> detail.bottomLayout.getVisibility() == View.GONE, 10000);
        Await.until(() -> "(共 0 条)".equals(list.countText.getText().toString()), 10000);
    }

    /** J26: an allowance is refused with a reason. */
    @Test
    public void refuseAllowance() {
        login("zhangwei@vp.example", "zw123456");
        ReimburseFragment list = openApprovals("60202");
        ReimDetailFragment2 detail = openRow(list, "BT2024050003");
        Await.until(() -> detail.refuseButton.isEnabled(), 10000);
        assertEquals("¥400.00", text(detail, R.id.tvAmount));

        detail.refuseButton.performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.etReason)).setText("超出标准");
        reason.findViewById(R.id.btnPositive).performClick();
        Await.until(() -> detail.bottomLayout.getVisibility() == View.GONE, 10000);
    }

    /** J26: POC and PS documents show their total and lines, and are agreed through the opinion dialog, which takes an empty opinion. */
    @Test
    public void agreePocAndPs() {
        login("lina@vp.example", "ln123456");
        for (String[] doc : new String[][]{{"60203", "POC2024050001", "¥300.00", "3", "¥300.00"},
                {"60204", "PS2024050001", "¥500.00", "1", "¥500.00"}}) {
            ReimburseFragment list = openApprovals(doc[0]);
            ReimDetailFragment2 detail = openRow(list, doc[1]);
            Await.until(() -> detail.agreeButton.isEnabled(), 10000);
            assertEquals(doc[2], text(detail, R.id.tvAmount));
            View line = row(detail.listView, 0);
            assertEquals(doc[3], ((TextView) line.findViewById(R.id.tvCount)).getText().toString());
            assertEquals(doc[4], ((TextView) line.findViewById(R.id.tvMoney)).getText().toString());
            detail.agreeButton.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
            Await.until(() -> detail.bottomLayout.getVisibility() == View.GONE, 10000);
        }
    }

    /** J26: a POC document waiting at its second approval step is ignored; it leaves the waiting list. */
    @Test
    public void ignorePocAtSecondStep() {
        login("lina@vp.example", "ln123456");
        ReimburseFragment list = openApprovals("60203");
        ReimDetailFragment2 detail = openRow(list, "POC2024050001");
        Await.until(() -> detail.ignoreButton.isEnabled(), 10000);
        assertEquals(View.VISIBLE, detail.ignoreLayout.getVisibility());

        detail.ignoreButton.performClick();
        Await.until(() -> detail.bottomLayout.getVisibility() == View.GONE, 10000);
        Await.until(() -> "(共 0 条)".equals(list.countText.getText().toString()), 10000);
    }

    /** J26: the approver of a loan lowers a line's amount before agreeing. */
    @Test
    public void agreeLoanWithEditedAmount() {
        login("lina@vp.example", "ln123456");
        ReimburseFragment list = openApprovals("60205");
        ReimDetailFragment2 detail = openRow(list, "JK2024050001");
        Await.until(() -> detail.amountEditable, 10000);
        View line = row(detail.listView, 0);
        ((EditText) line.findViewById(R.id.etAmount)).setText("1500");

        detail.agreeButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Await.until(() -> !detail.amountEditable && "¥1500.00".equals(text(detail, R.id.tvAmount)), 10000);
        assertEquals("¥1,500.00", ((TextView) row(detail.listView, 0).findViewById(R.id.tvAmount)).getText().toString());

        // the line's items, under their summary header, are built again when the screen is recreated (rotation)
        row(detail.listView, 0).findViewById(R.id.btnDetail).performClick();
        shown(ReimDetailFragment.class);
        mainController.recreate();
    }

    /** A loan whose edited lines add up to 0 is not agreed: the opinion dialog does not open. */
    @Test
    public void loanWithZeroTotalIsNotAgreed() {
        login("lina@vp.example", "ln123456");
        ReimburseFragment list = openApprovals("60205");
        ReimDetailFragment2 detail = openRow(list, "JK2024050001");
        Await.until(() -> detail.amountEditable, 10000);
        ((EditText) row(detail.listView, 0).findViewById(R.id.etAmount)).setText("0");
        Dialog before = ShadowDialog.getLatestDialog();

        detail.agreeButton.performClick();
        assertEquals("总金额不能为0请重新修改！", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    /** J27: a handled document shows its approval chain and its progress steps. */
    @Test
    public void chainAndProgress() {
        login("zhangwei@vp.example", "zw123456");
        ReimburseFragment list = openMenu("60101");
        Dialog filter = ShadowDialog.getLatestDialog();
        ((Spinner) filter.findViewById(R.id.spiReimStatus)).setSelection(1);
        filter.findViewById(R.id.btnPositive).performClick();
        Await.until(() -> "(共 1 条)".equals(list.countText.getText().toString()), 10000);
        ReimDetailFragment2 detail = openRow(list, "BX2024040007");
        Await.until(() -> detail.listView.getAdapter() != null && detail.listView.getAdapter().getCount() == 1, 10000);

        row(detail.listView, 0).findViewById(R.id.btnChain).performClick();
        ReimChainFragment chain = shown(ReimChainFragment.class);
        Await.until(() -> chain.listView.getAdapter() != null && chain.listView.getAdapter().getCount() == 1, 10000);
        View record = row(chain.listView, 0);
        assertEquals("李娜", ((TextView) record.findViewById(R.id.tvCreateUserName)).getText().toString());
        assertEquals("同意", ((TextView) record.findViewById(R.id.tvStatus)).getText().toString());
        activity.onBackPressed();

        row(detail.listView, 0).findViewById(R.id.btnProgress).performClick();
        ReimProgressFragment progress = shown(ReimProgressFragment.class);
        Await.until(() -> progress.progressLayout.getChildCount() == 3, 10000);
        TextView last = (TextView) progress.progressLayout.getChildAt(2).findViewById(R.id.itemText);
        assertEquals("完成", last.getText().toString());
    }

    // ---- the app's own start: the login screen, MainActivity with the role menu, a menu item ----

    /** Signs in on the login screen; the login then starts MainActivity with the role menu. */
    private void login(String email, String password) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(LoginActivity.PERMISSIONS);
        ActivityController<LoginActivity> loginController = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = loginController.get();
        Await.until(() -> login.findViewById(R.id.email_sign_in_button) != null, 10000);
        ((TextView) login.findViewById(R.id.email)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        final Intent[] main = {null};
        Await.until(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            if (i != null && i.getComponent() != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) {
                main[0] = i;
            }
            return main[0] != null;
        }, 20000);
        menuJson = main[0].getStringExtra("menu");
        loginController.pause().stop();
        mainController = Robolectric.buildActivity(MainActivity.class, main[0]).setup();
        activity = mainController.get();
        Await.idleFor(300);
    }

    /** Taps the menu item as the home screen does: ActionHelper.startAction → MainActivity.selectFragment. */
    private ReimburseFragment openMenu(String actionId) {
        ActionItem item = findItem(ActionItem.arrayFromData(firstMenuList()), actionId);
        assertNotNull(actionId, item);
        ActionHelper.startAction(item);
        return shown(ReimburseFragment.class);
    }

    /** Opens an approval list with the filter's defaults: the documents waiting for this user. */
    private ReimburseFragment openApprovals(String actionId) {
        ReimburseFragment list = openMenu(actionId);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        Await.until(() -> list.listView.getAdapter() != null && list.titleView.getVisibility() == View.VISIBLE, 10000);
        return list;
    }

    private String firstMenuList() {
        try {
            return new JSONObject(menuJson).getJSONArray(ActionHelper.Home_IconMenuList).toString();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static ActionItem findItem(List<ActionItem> items, String actionId) {
        if (items == null) {
            return null;
        }
        for (ActionItem item : items) {
            if (actionId.equals(item.getActionId())) {
                return item;
            }
            ActionItem sub = findItem(item.getMenuList(), actionId);
            if (sub != null) {
                return sub;
            }
        }
        return null;
    }

    private ReimDetailFragment2 openRow(ReimburseFragment list, String serial) {
        ListView view = list.listView;
        ListAdapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, view);
            TextView serialText = (TextView) cell.findViewById(R.id.tvSerialNumber);
            if (serialText != null && serial.equals(serialText.getText().toString())) {
                view.performItemClick(cell, i, adapter.getItemId(i));
                return shown(ReimDetailFragment2.class);
            }
        }
        throw new AssertionError(serial + " not listed");
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private <T extends Fragment> T shown(Class<T> type) {
        final Fragment[] found = {null};
        Await.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.isAdded() && !f.isHidden() && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        }, 10000);
        return type.cast(found[0]);
    }
}
