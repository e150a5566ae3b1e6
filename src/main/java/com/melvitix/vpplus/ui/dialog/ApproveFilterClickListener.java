/*
 * Handles clicks in ApproveFilterDialog. The two date fields open a date picker seeded with the
 * field's current date, the positive button checks the chosen range and submits the filter, and
 * the close button dismisses the dialog. onClick only wraps the click in a join point and closure
 * for ClickCounter; the work happens in handleClick, which the closure calls. handleClick reads
 * the dialog's package-visible views, bounds and date format directly, so
 * ApproveFilterDialog.onCreate must have set them up first.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.model.ProId;
import com.melvitix.vpplus.util.ToastUtils2;

import java.text.ParseException;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ApproveFilterClickListener implements View.OnClickListener
{
	private static final JoinPoint.StaticPart clickJoinPoint;
	final ApproveFilterDialog dialog;

    static
    {
        Factory factory = new Factory("ApproveFilterDialog.java", ApproveFilterClickListener.class);
	    clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.ApproveFilterDialog$2", "android.view.View", "v", "", "void"), 148);
    }

    ApproveFilterClickListener(ApproveFilterDialog approvefilterdialog)
    {
        dialog = approvefilterdialog;
    }

    static final void handleClick(ApproveFilterClickListener listener, View v) {
        ApproveFilterDialog dialog = listener.dialog;
        switch (v.getId()) {
            case R.id.tvStartDate:
                try {
                    // The picker opens on the date currently shown. If the text does not parse as
                    // yyyy-MM-dd, the stack trace is printed and no picker appears.
                    Date date = dialog.dateFormat.parse(dialog.startDateView.getText().toString());
                    ApproveFilterDialog.showDatePicker(dialog, date, new StartDateSetListener(listener));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvEndDate:
                try {
                    Date date = dialog.dateFormat.parse(dialog.endDateView.getText().toString());
                    ApproveFilterDialog.showDatePicker(dialog, date, new EndDateSetListener(listener));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnPositive:
                try {
                    Date startDate = dialog.dateFormat.parse(dialog.startDateView.getText().toString());
                    Date endDate = dialog.dateFormat.parse(dialog.endDateView.getText().toString());

                    // The range rules are checked in order: the start may not be before minDate,
                    // the end may not be after maxDate, and the start may not be after the end.
                    // Equal dates pass every check. The first rule that fails shows a toast, and
                    // the break leaves the switch without submitting or dismissing. For example,
                    // with minDate seven days back, a start eight days back triggers the first
                    // toast.
                    if (startDate.compareTo(dialog.minDate) == -1) {
                        ToastUtils2.showToast(dialog.getContext(), "起始日期不能早于" + dialog.dateFormat.format(dialog.minDate));
                        break;
                    }
                    if (endDate.compareTo(dialog.maxDate) == 1) {
                        ToastUtils2.showToast(dialog.getContext(), "结束日期不能大于" + dialog.dateFormat.format(dialog.maxDate));
                        break;
                    }
                    if (startDate.compareTo(endDate) == 1) {
                        ToastUtils2.showToast(dialog.getContext(), "起始日期不能大于结束日期");
                        break;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // filterCallback receives a bundle with the keys "proId", "deptNo", "start",
                // "end", "state" and "userName". "proId" and "deptNo" are left out when the
                // spinner has no selection.
                Bundle bundle = new Bundle();
                ProId proId = (ProId) dialog.proIdSpinner.getSelectedItem();
                if (proId != null) {
                    bundle.putString("proId", proId.getKeyColumn());
                    bundle.putString("deptNo", proId.getDeptNo());
                }
                bundle.putString("start", dialog.startDateView.getText().toString());
                bundle.putString("end", dialog.endDateView.getText().toString());
                // The status is sent one-based, so the spinner's default position 1 is sent as
                // "2".
                bundle.putString("state", String.valueOf(dialog.statusSpinner.getSelectedItemPosition() + 1));
                bundle.putString("userName", String.valueOf(dialog.userNameInput.getText().toString()));

                if (dialog.filterCallback != null) {
                    dialog.filterCallback.onSubmit(bundle);
                }
                // The dialog is dismissed even when no callback is set.
                dialog.dismiss();
                break;
            case R.id.btnClose:
                dialog.dismiss();
                break;
            default:
                break;
        }
    }

	@Override
	public void onClick(View view) {
		JoinPoint point = Factory.makeJP(clickJoinPoint, this, this, view);
		ClickCounter counter = ClickCounter.getInstance();
		Object[] state = new Object[]{this, view, point};
		counter.countViewClick(new ApproveFilterClickClosure(state).linkClosureAndJoinPoint(69648));
	}

}
