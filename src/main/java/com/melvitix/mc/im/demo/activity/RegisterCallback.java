/*
 * Handles the registration response: ReturnCode "0000" opens LoginActivity with the phone number
 * as the "username" extra, and any other code shows a short failure toast.
 */
package com.melvitix.mc.im.demo.activity;

import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.mc.im.callback.HttpDataCallBack;

class RegisterCallback
  implements HttpDataCallBack
{
  final RegisterSubmitClickListener owner;
  final String phone;

  RegisterCallback(RegisterSubmitClickListener owner, String phone)
  {
    this.owner = owner;
    this.phone = phone;
  }

  @Override
  public void onDataCallBack(JSONObject data)
  {
    try
    {
      // Calling equals on the literal sends a null code to the failure branch instead of throwing.
      if ("0000".equals(data.getString("ReturnCode")))
      {
        Intent intent = new Intent(this.owner.activity, LoginActivity.class);
        intent.putExtra("username", this.phone);
        this.owner.activity.startActivity(intent);
        return;
      }
      Toast.makeText(this.owner.activity, "注册失败", Toast.LENGTH_SHORT).show();
      return;
    }
    catch (Exception e)
    {
      // Exceptions are only logged; the user sees no toast.
      e.printStackTrace();
    }
  }
}
