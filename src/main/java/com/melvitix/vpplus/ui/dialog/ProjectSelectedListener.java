/*
 * Forwards each project spinner selection to AddWorkLogDialog.onProjectSelected, taking the item
 * from the spinner's adapter at the reported position. Clearing the selection does nothing.
 */
package com.melvitix.vpplus.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.melvitix.vpplus.model.Projects;

final class ProjectSelectedListener implements AdapterView.OnItemSelectedListener {
    final AddWorkLogDialog dialog;

    ProjectSelectedListener(AddWorkLogDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position,
                                     long id) {
        Projects projects = (Projects)
                dialog.projectSpinner.getAdapter().getItem(position);
        AddWorkLogDialog.onProjectSelected(dialog, projects);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
