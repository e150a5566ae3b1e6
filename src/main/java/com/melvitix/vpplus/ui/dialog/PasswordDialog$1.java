/*
 * Click listener shared by the password dialog's close and confirm buttons. onClick passes the
 * click through ClickCounter with a PasswordClickClosure and join point. handleClick then acts on
 * the view id: close notifies the cancel callback and dismisses, and confirm checks the field
 * before submitting and dismissing.
 */
package com.melvitix.vpplus.ui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PasswordDialog$1
  implements View.OnClickListener
{
  private static final JoinPoint.StaticPart clickPoint;
  final PasswordDialog dialog;

  static
  {
    Factory factory = new Factory("PasswordDialog.java", PasswordDialog$1.class);
    clickPoint = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.dialog.PasswordDialog$1", "android.view.View", "v", "", "void"),
        53);
  }

  PasswordDialog$1(PasswordDialog dialog)
  {
    this.dialog = dialog;
  }
  
  static final void handleClick(PasswordDialog$1 listener, View view)
  {
    // Ids other than the two buttons are ignored.
    switch (view.getId())
    {
    case R.id.btnClose: 
      if (listener.dialog.dialogCallback != null) {
        listener.dialog.dialogCallback.onCancel();
      }
      listener.dialog.dismiss();
      return;
    case R.id.btnPositive: 
      // An empty password sets an error on the field and leaves the dialog open, with nothing
      // submitted.
      if (TextUtils.isEmpty(listener.dialog.passwordField.getText().toString()))
      {
        listener.dialog.passwordField.setError(listener.dialog.getContext().getResources().getString(R.string.error_pass_required));
        return;
      }
      if (listener.dialog.filterCallback != null)
      {
        // The entered text goes to the submit callback under the key "reason"; the dialog is
        // dismissed afterwards even when no submit callback is set.
        Bundle bundle = new Bundle();
        bundle.putString("reason", listener.dialog.passwordField.getText().toString());
        listener.dialog.filterCallback.onSubmit(bundle);
      }
      listener.dialog.dismiss();
      return;
    default: 
      return;
    }
  }
  
  @Override
  public void onClick(View view)
  {
    // The click is handed to the click aspect together with its join point
    JoinPoint joinPoint = Factory.makeJP(clickPoint, this, this, view);
    ClickCounter.getInstance().countViewClick(new PasswordClickClosure(new Object[] { this, view, joinPoint }).linkClosureAndJoinPoint(69648));
  }
}
