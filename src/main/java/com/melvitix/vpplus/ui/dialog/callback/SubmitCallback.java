/*
 * Receives results in a Bundle; PasswordDialog sends the entered text under the key "reason".
 */
package com.melvitix.vpplus.ui.dialog.callback;

import android.os.Bundle;

public abstract interface SubmitCallback
{
  public abstract void onSubmit(Bundle bundle);
}
