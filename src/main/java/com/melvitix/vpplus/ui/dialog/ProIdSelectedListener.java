/*
 * Updates the WBS row of AddWorkLogDialog whenever a project ID is chosen. An ID that needs a WBS
 * gets a spinner listing only the WBS entries whose period covers the dialog's day; any other ID
 * hides the row.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.melvitix.vpplus.model.ProId;
import com.melvitix.vpplus.model.Wbs;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

final class ProIdSelectedListener implements AdapterView.OnItemSelectedListener {
    final AddWorkLogDialog dialog;

    ProIdSelectedListener(AddWorkLogDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * 判断当前所选日期是否处于该wbs的起止时间段内
     */
    private boolean isWithinWbsPeriod(Wbs wbs) {
        Date wbsStart = new Date(wbs.getStartDate());
        Date wbsEnd = new Date(wbs.getEndDate());
        try {
            Date chooseDate = dialog.dateFormat.parse(dialog.date);
            // Both ends are inclusive. Because the day parses to midnight, a WBS that ends later
            // on that same day still includes it. A date that fails to parse counts as outside the
            // period.
            return chooseDate.compareTo(wbsStart) >= 0 &&
                    chooseDate.compareTo(wbsEnd) <= 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position,
                                     long id) {
        // Reads the spinner's current item rather than the reported position; a null item, as with
        // an empty list, hides the WBS row.
        ProId proId = (ProId) dialog.proIdSpinner.getSelectedItem();

        if (proId == null) {
            dialog.wbsLayout.setVisibility(View.GONE);
        } else if (AddWorkLogDialog.isWbsRequired(proId)) {
            dialog.wbsLayout.setVisibility(View.VISIBLE);
            ArrayList<Wbs> wbsList = proId.getWbsId();
            ArrayList<Wbs> results = new ArrayList<>();
            for (Wbs wbs : wbsList) {
                if (isWithinWbsPeriod(wbs)) {
                    results.add(wbs);
                }
            }
            // If no WBS covers the day, the spinner is left empty, and handleButtonClick then
            // rejects the submit.
            AddWorkLogDialog.WbsSpinnerAdapter adapter = new AddWorkLogDialog.WbsSpinnerAdapter(results);
            dialog.wbsSpinner.setAdapter(adapter);
        } else {
            dialog.wbsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
