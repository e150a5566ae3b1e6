/*
 * Copies the role chosen in DateRoleDialog into the role field, whose text submit checks for
 * emptiness, and into selectedRole, which submit sends as "role".
 */
package com.melvitix.vpplus.ui.dialog;

final class RoleSelectListener implements DateRoleDialog.OnRoleSelectedListener {
    final SubmitClickHandler handler;

    RoleSelectListener(SubmitClickHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void onRoleSelected(String role) {
        this.handler.dialog.roleView.setText(role);
        this.handler.dialog.selectedRole = role;
    }
}
