/*
 * Click listener for the user-info button in submit mode. It validates the typed phone number, and
 * a number that passes is posted to userMessageUpdate.json with PhoneUpdateCallback handling the
 * reply. As in EditClickListener, onClick only builds the AspectJ join point and a
 * SubmitClickClosure and passes them to ClickCounter.countViewClick. The checks themselves run in
 * onSubmitClick.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.clicklisten.OnVPFastClickListener;
import com.melvitix.vpplus.util.ToastUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

class SubmitClickListener
        extends OnVPFastClickListener {
    final UserInfoFragment fragment;

    SubmitClickListener(UserInfoFragment userInfoFragment) {
        super();
        fragment = userInfoFragment;
    }

    /**
     * Static join-point part for onClick, built once when the class loads and reused for every
     * click.
     */
    private static final
    JoinPoint.StaticPart joinPoint;


    static
    {
        Factory factory = new Factory("UserFragment.java", SubmitClickListener.class);
        String modifiers = "1";
        String methodName = "onClick";
        String declaringType = "com.melvitix.vpplus.ui.fragment.other.UserFragment$3";
        String paramTypes = "android.view.View";
        String paramNames = "v";
        String exceptionTypes = "";
        String returnType = "void";
        MethodSignature signature = factory.makeMethodSig(modifiers, methodName, declaringType, paramTypes, paramNames, exceptionTypes, returnType);
        joinPoint = factory.makeSJP("method-execution", signature, 90);
    }


    // Click body, run by the woven click advice through SubmitClickClosure.
    static
    final void
    onSubmitClick(SubmitClickListener listener, View v) {
        // The overriding onClick never calls super, so this is the only path by which the base
        // fast-click handler runs.
        listener.superOnClick(v);

        boolean allow = true;
        // Exactly 11 digits starting with 1 pass: "13800000000" is accepted, while "1380000000"
        // (10 digits) or "23800000000" get the format toast.
        if (!listener.fragment.phoneInput.getText().toString().matches("^1\\d{10,10}$")) {

            ToastUtils2.showToast(listener.fragment.activity, "手机号码格式不正确");
            allow = false;
        } else if (listener.fragment.savedPhone.equals(listener.fragment.phoneInput.getText().toString())) {

            ToastUtils2.showToast(listener.fragment.activity, "手机号码未修改");
            allow = false;
        }

        // A rejected number sends nothing and leaves the button in submit mode so the user can
        // correct it.
        if (allow) {

            String phone = listener.fragment.phoneInput.getText().toString();

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("PhoneNo", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // savedPhone changes only in PhoneUpdateCallback on success, so after a failed request
            // the old number is still the baseline.
            listener.fragment.requestData("userMessageUpdate.json", jsonObject, new PhoneUpdateCallback(listener.fragment));
        }
    }

    @Override
    public
    void onClick(View v)
 {
        JoinPoint point = Factory.makeJP(joinPoint, this, this, v);
     
        ClickCounter counter = ClickCounter.getInstance();
        Object[] state
                = {
                this,
                v,
                point
        };
        ProceedingJoinPoint proceedingPoint = new SubmitClickClosure(state).linkClosureAndJoinPoint(69648);
        counter.countViewClick(proceedingPoint);
    }

    private void superOnClick(View v) {
        super.onClick(v);
    }
}
