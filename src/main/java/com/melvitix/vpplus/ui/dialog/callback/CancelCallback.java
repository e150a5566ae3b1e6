/*
 * No-argument notification; PasswordDialog calls onCancel when its close button is pressed.
 */
package com.melvitix.vpplus.ui.dialog.callback;

public abstract interface CancelCallback
{
  public abstract void onCancel();
}
