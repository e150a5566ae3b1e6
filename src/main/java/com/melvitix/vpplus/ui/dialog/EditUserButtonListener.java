/*
 * Handles every clickable view of EditUserDialog: close, confirm, the start and end date fields,
 * and the role field. onClick routes an EditUserButtonClosure to ClickCounter.countViewClick, and
 * handleClick does the work when that closure runs. A date field opens a DatePickerDialog seeded
 * from its current text, and the chosen date comes back through EditUserStartDateListener or
 * EditUserEndDateListener. The role field opens a DateRoleDialog over roleOptions, answered by
 * EditUserRoleListener. Confirm checks the date order and submits a Bundle through the dialog's
 * SubmitCallback.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.DateUtils;
import com.melvitix.vpplus.util.ToastUtils2;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class EditUserButtonListener implements View.OnClickListener {
     final EditUserDialog dialog;

    EditUserButtonListener(EditUserDialog dialog) {
        this.dialog = dialog;
    }
    private static final JoinPoint.StaticPart clickPoint;

    static {
        Factory factory = new Factory("EditUserDialog.java", EditUserButtonListener.class);
        clickPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.EditUserDialog$2", "android.view.View", "v", "", "void"), 98);
    }
    static final void handleClick(EditUserButtonListener listener, View view) {
        // Holds the parsed text of whichever date field was tapped.
        java.util.Date date=null;
        switch (view.getId()) {
            case R.id.btnClose:
                listener.dialog.dismiss();
                break;
            case R.id.btnPositive:
                try {
                    Date s = DateUtils.parseDate(listener.dialog.startDateText.getText().toString());
                    Date e= DateUtils.parseDate(listener.dialog.endDateText.getText().toString());
                    // Date.compareTo returns 1 only when the start is after the end. In that case
                    // a toast says the start date cannot be later than the end date, and the break
                    // leaves the switch with the dialog still open. Equal dates pass the check.
                    if (s.compareTo(e) == 1) {
                        ToastUtils2.showToast(listener.dialog.getContext(), "起始日期不能大于结束日期");
                        break;
                    }
                } catch (ParseException e) {
                    // If either text fails to parse, the order check is skipped and the submission
                    // below still runs.
                    e.printStackTrace();
                }
                // The keys start, end, userNo and role carry the texts as displayed, plus the
                // staff member's user number.
                Bundle bundle = new Bundle();
                bundle.putString("start", listener.dialog.startDateText.getText().toString());
                bundle.putString("end", listener.dialog.endDateText.getText().toString());
                bundle.putString("userNo", listener.dialog.staff.getUserNo());
                bundle.putString("role", listener.dialog.roleText.getText().toString());
                if (listener.dialog.filterCallback != null) {
                    listener.dialog.filterCallback.onSubmit(bundle);
                }
                // The dialog closes after submission even when no callback is set.
                listener.dialog.dismiss();
                break;
            case R.id.tvEndDate:
                try {
                    // Seeds the picker from the field's current text. Calendar.MONTH is
                    // zero-based, which is the form DatePickerDialog's constructor takes.
                    date = DateUtils.parseDate(listener.dialog.endDateText.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int selectedYear = calendar.get(Calendar.YEAR);
                    int selectedMonth = calendar.get(Calendar.MONTH);
                    int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // The end-date listener writes the chosen date back into endDateText.
                    DatePickerDialog dateDialog = new DatePickerDialog(listener.dialog.getContext(), new EditUserEndDateListener(listener), selectedYear, selectedMonth, selectedDay);
                    dateDialog.show();
                } catch (ParseException e) {
                    // When the text cannot be parsed, no picker opens.
                    e.printStackTrace();
                }
                break;
            case R.id.tvRole:
                // Passes the dialog's live roleOptions list. That list is filled only when the
                // getProjectRole.json response arrives.
                DateRoleDialog roleDialog = new DateRoleDialog(listener.dialog.getContext(), new EditUserRoleListener(listener), listener.dialog.roleOptions);
                roleDialog.show();
                break;
            case R.id.tvStartDate:
                try {
                    date = DateUtils.parseDate(listener.dialog.startDateText.getText().toString());
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    int selectedYear = calendar.get(Calendar.YEAR);
                    int selectedMonth = calendar.get(Calendar.MONTH);
                    int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // Same flow as the end date, but the result goes to startDateText.
                    DatePickerDialog dateDialog = new DatePickerDialog(listener.dialog.getContext(), new EditUserStartDateListener(listener), selectedYear, selectedMonth, selectedDay);
                    dateDialog.show();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
        ClickCounter clickCounter = ClickCounter.getInstance();
        ProceedingJoinPoint closurePoint = new EditUserButtonClosure(new Object[]{
				this, view, joinPoint
        }).linkClosureAndJoinPoint(69648);
        clickCounter.countViewClick(closurePoint);
    }
}
