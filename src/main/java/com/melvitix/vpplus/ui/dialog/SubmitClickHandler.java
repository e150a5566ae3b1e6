/*
 * Serves as the single click listener for the staff dialog's date fields, role field, close button
 * and confirm button. onClick builds an AspectJ join point and closure and hands them to
 * ClickCounter, and handleClick dispatches on the view id. Date clicks open a DatePickerDialog
 * whose listener writes back into the dialog, and the role click opens DateRoleDialog. Confirm
 * checks the fields in order, then passes a Bundle to the dialog's callback and dismisses the
 * dialog.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.DateUtils;
import com.melvitix.vpplus.util.ToastUtils2;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SubmitClickHandler implements View.OnClickListener {
    private static final JoinPoint.StaticPart staticPart;
    final StaffSelectDialog dialog;

    static {
        // Static join point part describing onClick, built once per class and reused on every
        // click.
        Factory factory = new Factory("AddUserDialog.java", SubmitClickHandler.class);
        staticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.AddUserDialog$6",
                        "android.view.View", "v", "", "void"), 149);
    }

    SubmitClickHandler(StaffSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(staticPart, this, this, view);

        // the click itself runs in handleClick, reached through the aspect's around advice
        ClickCounter clickCounter = ClickCounter.getInstance();
        // The closure state carries this handler, the clicked view and the join point.
        Object[] state = { this, view, makeJP };
        clickCounter.countViewClick(new SubmitClickClosure(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Static, so it takes the handler as an explicit argument. Ids not listed fall through to
     * default and are ignored.
     */
    static final void handleClick(SubmitClickHandler clickHandler, View view) {
        switch (view.getId()) {
            case R.id.tvStartDate:
                Date date;
                try {
                    // The picker opens on the date already in the field. If parsing throws, date
                    // stays null and the Calendar keeps today's date.
                    date = DateUtils.parseDate(clickHandler.dialog.startDateView.getText().toString());
                } catch (ParseException e) {
                    ParseException parseException = e;
                    date = null;
                    parseException.printStackTrace();
                }

                Calendar instance = Calendar.getInstance();
                if (date != null) {
                    instance.setTime(date);
                }
                int year = instance.get(Calendar.YEAR);
                int month = instance.get(Calendar.MONTH);
                int day = instance.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(clickHandler.dialog.getContext(), new StartDateListener(clickHandler),
                        year, month, day).show();
                return;

            case R.id.tvEndDate:
                Date date1;
                try {
                    // As for the start date, today is the fallback when the field's text fails to
                    // parse.
                    date1 = DateUtils.parseDate(clickHandler.dialog.endDateView.getText().toString());

                } catch (ParseException e2) {
                    ParseException parseException2 = e2;
                    date1 = null;
                    parseException2.printStackTrace();
                }

                Calendar instance2 = Calendar.getInstance();
                if (date1 != null) {
                    instance2.setTime(date1);
                }
                int endYear = instance2.get(Calendar.YEAR);
                int endMonth = instance2.get(Calendar.MONTH);
                int endDay = instance2.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(clickHandler.dialog.getContext(), new EndDateListener(clickHandler),
                        endYear, endMonth, endDay).show();
                return;

            case R.id.btnClose:
                // Close only dismisses the dialog; no callback runs and nothing is submitted.
                clickHandler.dialog.dismiss();
                return;

            case R.id.btnPositive:
                // Checks run in this order and stop at the first failure with a toast, leaving the
                // dialog open: a name present in userNos, start date, end date, role. The name
                // must match a key exactly, so text that still has the pinyin suffix attached
                // fails.
                if (TextUtils.isEmpty(clickHandler.dialog.userNameInput.getText().toString())
                        || clickHandler.dialog.userNos.get(clickHandler.dialog.userNameInput.getText().toString()) == null) {
                    ToastUtils2.showToast(clickHandler.dialog.getContext(), "请输入员工姓名");
                    return;
                } else if (TextUtils.isEmpty(clickHandler.dialog.startDateView.getText().toString())) {
                    ToastUtils2.showToast(clickHandler.dialog.getContext(), "请选择计划进入日期");
                    return;
                } else if (TextUtils.isEmpty(clickHandler.dialog.endDateView.getText().toString())) {
                    ToastUtils2.showToast(clickHandler.dialog.getContext(), "请选择计划退出日期");
                    return;
                } else if (TextUtils.isEmpty(clickHandler.dialog.roleView.getText().toString())) {
                    ToastUtils2.showToast(clickHandler.dialog.getContext(), "请选择项目角色");
                    return;
                } else {
                    Date startDate = null;
                    Date endDate = null;
                    Bundle bundle;
                    // Both dates are parsed again only for the order check. If either parse
                    // throws, that check is skipped and the field texts are submitted as they are.
                    try {
                        startDate = DateUtils.parseDate(clickHandler.dialog.startDateView.getText().toString());
                        endDate = DateUtils.parseDate(clickHandler.dialog.endDateView.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Rejects only when both dates parsed and the start is after the end, which
                    // Date.compareTo reports as 1. Equal dates give 0 and pass, and an earlier
                    // start gives -1 and passes.
                    if (!(startDate == null || endDate == null || startDate.compareTo(endDate) != 1)) {
                        ToastUtils2.showToast(clickHandler.dialog.getContext(), "进入日期不能大于退出日期");
                        return;
                    }
                    // The Bundle carries the two date texts under "start" and "end", the mapped
                    // user number under "userNo" and selectedRole under "role".
                    bundle = new Bundle();
                    bundle.putString("start", clickHandler.dialog.startDateView.getText().toString());
                    bundle.putString("end", clickHandler.dialog.endDateView.getText().toString());
                    // userNo is the number listed for the user name checked above.
                    bundle.putString("userNo",
                            clickHandler.dialog.userNos.get(clickHandler.dialog.userNameInput.getText().toString()));
                    bundle.putString("role", clickHandler.dialog.selectedRole);


                    // The callback is optional; the dialog is dismissed after a valid submit
                    // whether or not a callback is set.
                    if (clickHandler.dialog.filterCallback != null) {
                        clickHandler.dialog.filterCallback.onSubmit(bundle);
                    }


                    clickHandler.dialog.dismiss();

                    return;
                }
            case R.id.tvRole:
                // Opens the role picker with the dialog's current roles list, and
                // RoleSelectListener writes the choice back.
                new DateRoleDialog(clickHandler.dialog.getContext(), new RoleSelectListener(clickHandler),
                        clickHandler.dialog.roles).show();
                return;


            default:
                break;
        }
    }
}
