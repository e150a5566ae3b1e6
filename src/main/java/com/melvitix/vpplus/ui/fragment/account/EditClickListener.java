/*
 * Click listener for the user-info button while it is in edit mode: a click unlocks the phone
 * field, moves the cursor and focus there and switches the button to submit mode. onClick does not
 * run that body itself. It builds an AspectJ join point, packs this listener, the view and the
 * join point into an EditClickClosure, and hands the resulting ProceedingJoinPoint to
 * ClickCounter.countViewClick. The closure then reaches onEditClick.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.clicklisten.OnVPFastClickListener;
import com.melvitix.vpplus.ui.fragmentation.ActionFragment$3;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class EditClickListener
        extends OnVPFastClickListener {
    final UserInfoFragment fragment;

    EditClickListener(UserInfoFragment userInfoFragment) {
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
        Factory factory = new Factory("UserFragment.java", EditClickListener.class);
        String modifiers = "1";
        String methodName = "onClick";
        String declaringType = "com.melvitix.vpplus.ui.fragment.other.UserFragment$4";
        String paramTypes = "android.view.View";
        String paramNames = "v";
        String exceptionTypes = "";
        String returnType = "void";
        MethodSignature signature = factory.makeMethodSig(modifiers, methodName, declaringType, paramTypes, paramNames, exceptionTypes, returnType);
        joinPoint = factory.makeSJP("method-execution", signature, 100);
    }


    // Click body, run by the woven click advice through EditClickClosure.
    static
    final void
    onEditClick(EditClickListener listener, View v) {
        // The overriding onClick never calls super, so this is the only path by which the base
        // fast-click handler runs.
        listener.superOnClick(v);

        // Relabels the button as submit; together with the listener swap at the end, this keeps
        // label and action in step, and PhoneUpdateCallback reverses both on success.
        listener.fragment.submitButton.setText("提交");
        listener.fragment.phoneInput.setEnabled(true);
        // Places the cursor after the last character, e.g. at offset 11 for an 11-digit number.
        listener.fragment.phoneInput.setSelection(listener.fragment.phoneInput.getText().toString().length());

        View view = listener.fragment.phoneInput;
        if (view != null) {
            // Prepares the soft keyboard and focuses the field, then posts ActionFragment$3 with
            // the fragment and field after 200 ms.
            listener.fragment.prepareSoftInput();
            view.requestFocus();
            view.postDelayed(new ActionFragment$3(listener.fragment, view), 200L);
        }

        // From here on the same button runs SubmitClickListener instead of this listener.
        listener.fragment.submitButton.setOnClickListener(listener.fragment.submitListener);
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
        ProceedingJoinPoint proceedingPoint = new EditClickClosure(state).linkClosureAndJoinPoint(69648);
        // This call is the only way the click body is reached; nothing here calls onEditClick
        // directly.
        counter.countViewClick(proceedingPoint);
    }

    private void superOnClick(View v) {
        super.onClick(v);
    }
}
