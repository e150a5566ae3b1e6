/*
 * Handles the submit tap of the registration form. onClick builds a join point from the static
 * part made once in the static initializer, packs it with the listener and view into a
 * RegisterSubmitClickClosure, and passes that to ClickCounter.countViewClick; the closure's run
 * then calls onClickBody. onClickBody stops with a toast at the first of name, phone or password
 * that TextUtils.isStringNull rejects, and otherwise posts the form to MCConfig's url 0.
 */
package com.melvitix.mc.im.demo.activity;

import android.view.View;
import android.widget.Toast;

import com.melvitix.mc.im.MCConfig;
import com.melvitix.mc.im.transport.HttpClientManager;
import com.melvitix.mc.im.util.TextUtils;
import com.melvitix.vpplus.clicks.ClickCounter;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RegisterSubmitClickListener
  implements View.OnClickListener
{
  private static JoinPoint.StaticPart onClickStaticPart;
  final RegisterActivity activity;
  static
  {
    // Runs once at class load, so onClickStaticPart is set before any onClick builds a join point
    // from it.
    initJoinPoints();
  }

  RegisterSubmitClickListener(RegisterActivity activity)
  {
    this.activity = activity;
  }

  private static void initJoinPoints()
  {
    Factory factory = new Factory("RegisterActivity.java", RegisterSubmitClickListener.class);
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.melvitix.mc.im.demo.activity.RegisterActivity$3", "android.view.View", "v", "", "void"), 68);
  }

  static final void onClickBody(RegisterSubmitClickListener listener, View view, JoinPoint joinPoint)
  {
    // Inputs are trimmed before the checks, so the checks and the request both see trimmed text.
    String name = listener.activity.et_name.getText().toString().trim();
    final String phone = listener.activity.et_phone.getText().toString().trim();
    String password = listener.activity.et_pwd.getText().toString().trim();
    if (TextUtils.isStringNull(name))
    {
      Toast.makeText(listener.activity, "姓名不能为空！", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isStringNull(phone))
    {
      Toast.makeText(listener.activity, "手机号不能为空！", Toast.LENGTH_SHORT).show();
      return;
    }
    if (TextUtils.isStringNull(password))
    {
      Toast.makeText(listener.activity, "密码不能为空！", Toast.LENGTH_SHORT).show();
      return;
    }
    HashMap params = new HashMap();
    params.put("Nick", name);
    params.put("MobilePhone", phone);
    params.put("Sex", listener.activity.sex);
    params.put("Password", password);
    // The phone is handed to RegisterCallback along with the listener.
    new HttpClientManager(listener.activity, MCConfig.getInstance().getUrl(0), params).submit(new RegisterCallback(listener, phone));
  }

  // The click is routed through the click aspect, which then runs onClickBody.
  @Override
  public void onClick(View view)
  {
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
    ClickCounter clickCounter = ClickCounter.getInstance();
    // Slot order must match RegisterSubmitClickClosure.run: listener, view, join point.
    Object[] state = new Object[3];
    state[0] = this;
    state[1] = view;
    state[2] = joinPoint;
    // The listener body runs only when the advice behind countViewClick proceeds into the
    // closure's run.
    clickCounter.countViewClick(new RegisterSubmitClickClosure(state).linkClosureAndJoinPoint(69648));
  }
}
