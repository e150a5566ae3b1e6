/*
 * Copies the role confirmed in DateRoleDialog into the edit dialog's role field, from which
 * confirm later submits it.
 */
package com.melvitix.vpplus.ui.dialog;

final class EditUserRoleListener implements DateRoleDialog.OnRoleSelectedListener {

    final EditUserButtonListener buttonListener;

    EditUserRoleListener(EditUserButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public void onRoleSelected(String role) {
        buttonListener.dialog.roleText.setText(role);
    }
}
