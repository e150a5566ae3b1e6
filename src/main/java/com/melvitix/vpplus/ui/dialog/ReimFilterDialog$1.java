/*
 * Handles every click in the reimbursement filter dialog. The two date fields open a date picker,
 * the close button dismisses, and submit checks the date range and sends the filters. As in the
 * other dialogs, onClick wraps the listener, view and a join point in a ReimFilterClickClosure for
 * ClickCounter.countViewClick, and onClick_aroundBody0 holds the logic. Picked dates return
 * through ReimFilterDialog$1$1 and $1$2, which write into the owner's start and end views that the
 * submit branch reads back.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.util.ToastUtils2;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 报销单筛选
 */

class ReimFilterDialog$1 implements View.OnClickListener {

    final ReimFilterDialog owner;
    private static final JoinPoint.StaticPart ajc$tjp_0;

    static {
        Factory factory = new Factory("ReimFilterDialog.java", ReimFilterDialog$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.ReimFilterDialog$1", "android.view.View", "v", "", "void"), 135);
    }

    ReimFilterDialog$1(final ReimFilterDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        ClickCounter.getInstance().countViewClick(new ReimFilterClickClosure(new Object[]{this, v, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    static final void onClick_aroundBody0(ReimFilterDialog$1 filterDialog, View v) {

        int year, month, day;
        Calendar c;
        DatePickerDialog dialog;
        switch (v.getId()) {
            case R.id.tvStartDate:
                // The picker always opens on today's date, not on a date already shown in the
                // field.
                c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                // ReimFilterDialog$1$1 writes the result into startDateView. The end branch below
                // uses $1$2 for endDateView.
                dialog = new DatePickerDialog(filterDialog.owner.getContext(), new ReimFilterDialog$1$1(filterDialog), year, month, day);
                dialog.show();
                return;
            case R.id.tvEndDate:
                c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                dialog = new DatePickerDialog(filterDialog.owner.getContext(), new ReimFilterDialog$1$2(filterDialog), year, month, day);
                dialog.show();
                return;
            case R.id.btnPositive:
                /**
                 *     检查时间是否合法
                 *     需要通过SimpleDateFormat格式化后的时间
                 *    进行时间值比较。
                 *
                 *    判断endDate是否大于startDate就行
                 * **/
                if (!TextUtils.isEmpty(filterDialog.owner.startDateView.getText().toString()) && !TextUtils.isEmpty(filterDialog.owner.endDateView.getText().toString())) {
                    try {
                        Date startDate = filterDialog.owner.dateFormat.parse(filterDialog.owner.startDateView.getText().toString());
                        Date endDate = filterDialog.owner.dateFormat.parse(filterDialog.owner.endDateView.getText().toString());
                        // Both strings come from the same yyyy-MM-dd format, so parsing yields
                        // midnight dates. Equal days compare as 0 and pass. Only a start day after
                        // the end day returns 1, which shows a toast and returns without
                        // dismissing.
                        if (startDate.compareTo(endDate) == 1) {
                            ToastUtils2.showToast(filterDialog.owner.getContext(), "起始日期不能大于结束日期");
                            return;
                        }
                    } catch (ParseException e) {
                        // Unparsable text is only logged. The bundle is still built and sent.
                        e.printStackTrace();
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putString("serial", filterDialog.owner.serialEdit.getText().toString());
                bundle.putString("proId", filterDialog.owner.proIdEdit.getText().toString());
                bundle.putString("proIdName", filterDialog.owner.proNameEdit.getText().toString());
                bundle.putString("start", filterDialog.owner.startDateView.getText().toString());
                bundle.putString("end", filterDialog.owner.endDateView.getText().toString());
                // Keys are Integers, and the spinner position picks the key at the same index of
                // keySet as the shown value in values(). If keys iterate 5, 7, position 1 sends
                // "7". A null map sends "0".
                bundle.putString("state", String.valueOf(filterDialog.owner.stateMap == null ? 0 : (Integer) filterDialog.owner.stateMap.keySet().toArray()[filterDialog.owner.statusSpinner.getSelectedItemPosition()]));
                // Sent whether or not the user name row is visible.
                bundle.putString("userName", filterDialog.owner.userNameEdit.getText().toString());
                if (filterDialog.owner.filterCallback != null) {
                    filterDialog.owner.filterCallback.onSubmit(bundle);
                }
                // Dismiss runs whether or not a callback is set.
                filterDialog.owner.dismiss();
                return;
            case R.id.btnClose:
                filterDialog.owner.dismiss();
                return;
            default:
                return;
        }
    }
}
