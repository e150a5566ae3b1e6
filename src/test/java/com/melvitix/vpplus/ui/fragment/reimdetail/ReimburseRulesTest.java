/*
 * Drives the reimbursement dialogs in a bare Robolectric activity and checks their input rules
 * through what each submit hands to one shared SubmitCallback. The callback keeps the last Bundle
 * in a field, so a field still null after a click means the dialog refused it, and Robolectric's
 * latest toast tells which rule refused it. Within a test the field is reset by hand when a dialog
 * that already submitted is followed by one whose output is checked.
 */
package com.melvitix.vpplus.ui.fragment.reimdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.dialog.AllowanceDialog;
import com.melvitix.vpplus.ui.dialog.DisposeConsentAllDialog;
import com.melvitix.vpplus.ui.dialog.RefuseDialog;
import com.melvitix.vpplus.ui.dialog.ReimFilterDialog;
import com.melvitix.vpplus.ui.dialog.callback.SubmitCallback;
import com.melvitix.vpplus.views.AmountEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The input rules of the documents' dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ReimburseRulesTest {

    private Activity activity;
    /**
     * Stays null until a dialog's checks pass; JUnit makes a new instance for each test, so every
     * test starts with null here.
     */
    private Bundle submitted;
    /**
     * Shared by every dialog a test opens; each accepted submit overwrites the stored bundle.
     */
    private final SubmitCallback callback = new SubmitCallback() {
        @Override
        public void onSubmit(Bundle bundle) {
            submitted = bundle;
        }
    };

    @Before
    public void setUp() {
        // A plain activity driven through create, start and resume, which is enough window for the
        // dialogs to show in; no app screen is involved.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The filter refuses a start after the end, and sends the state code of the chosen row, not its position. */
    @Test
    public void filterChecksDatesAndSendsStateCode() {
        Dialog dialog = new ReimFilterDialog(activity, "60101", callback);
        dialog.show();
        ((TextView) dialog.findViewById(R.id.tvStartDate)).setText("2024-05-10");
        ((TextView) dialog.findViewById(R.id.tvEndDate)).setText("2024-05-01");
        // The start is later than the end, so the click must be refused: a toast, no bundle, and
        // the dialog still open.
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals("起始日期不能大于结束日期", ShadowToast.getTextOfLatestToast());
        assertNull(submitted);
        assertTrue(dialog.isShowing());

        ((TextView) dialog.findViewById(R.id.tvEndDate)).setText("2024-05-10");
        ((Spinner) dialog.findViewById(R.id.spiReimStatus)).setSelection(2);
        // The end now equals the start, and the same click passes, so equal dates are allowed.
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals("2024-05-10", submitted.getString("end"));
        // Spinner position 2 arrives as code "9", which shows the bundle carries the row's code
        // and not its index.
        assertEquals("9", submitted.getString("state"));
    }

    /** A refusal needs a reason; an opinion may stay empty. */
    @Test
    public void refusalNeedsReason() {
        // With 0 as its second argument the dialog demands a reason; with 1 it is the opinion form
        // that may submit empty text.
        Dialog refuse = new RefuseDialog(activity, 0, callback);
        refuse.show();
        refuse.findViewById(R.id.btnPositive).performClick();
        assertEquals("请填写拒绝原因", ShadowToast.getTextOfLatestToast());
        assertNull(submitted);
        // The two-argument AllowanceDialog also refuses an empty submit, with its own toast.
        Dialog refuseAllowance = new AllowanceDialog(activity, callback);
        refuseAllowance.show();
        refuseAllowance.findViewById(R.id.btnPositive).performClick();
        assertEquals("请填写确认信息", ShadowToast.getTextOfLatestToast());
        assertNull(submitted);

        Dialog opinion = new RefuseDialog(activity, 1, callback);
        opinion.show();
        opinion.findViewById(R.id.btnPositive).performClick();
        // An empty opinion is still submitted, as an empty string under "reason" rather than a
        // missing key.
        assertEquals("", submitted.getString("reason"));
        // Cleared so the next assertion reads only the allowance dialog's bundle.
        submitted = null;
        // The three-argument form accepts the typed text and submits it under "reason".
        Dialog agreeAllowance = new AllowanceDialog(activity, callback, (byte) 0);
        agreeAllowance.show();
        ((EditText) agreeAllowance.findViewById(R.id.etReason)).setText("同意报销");
        agreeAllowance.findViewById(R.id.btnPositive).performClick();
        assertEquals("同意报销", submitted.getString("reason"));
    }

    /** The batch amount keeps two decimals and one leading zero, and the tip follows it, warning on 0. */
    @Test
    public void batchAmountInput() {
        Dialog dialog = new DisposeConsentAllDialog(activity, callback);
        dialog.show();
        AmountEditText amount = (AmountEditText) dialog.findViewById(R.id.etAmount);
        TextView tip = (TextView) dialog.findViewById(R.id.tvTip);
        // Before any input the tip quotes the default cap of 300.
        assertEquals("注:将同意所有金额不超过300元的待审批单据", tip.getText().toString());

        // AmountEditText rewrites the text as it is set: "1.234" is cut to "1.23", and the tip
        // quotes the new value.
        amount.setText("1.234");
        assertEquals("1.23", amount.getText().toString());
        assertEquals("注:将同意所有金额不超过1.23元的待审批单据", tip.getText().toString());
        // "05" collapses to the single leading zero "0", and the tip switches to its zero warning.
        amount.setText("05");
        assertEquals("0", amount.getText().toString());
        assertEquals("注:金额不能为0", tip.getText().toString());
        // A lone decimal point gets a zero put in front of it.
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        // Clearing the field brings back the default tip with 300.
        amount.setText("");
        assertEquals("注:将同意所有金额不超过300元的待审批单据", tip.getText().toString());
    }
}
