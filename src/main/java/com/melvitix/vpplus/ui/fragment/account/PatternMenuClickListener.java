/*
 * Click handling for the lock-pattern menu. onClick wraps the listener, the view and a fresh join
 * point into a ClickJoinPointClosure for ClickCounter.aroundClick. dispatchClick routes by view
 * id: clearing first asks for the password, while modifying and setting both open PatternFragment
 * and differ only in its argument. The join point's static part is built once when the class
 * loads.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.clicks.ClickCounter;
import com.melvitix.vpplus.ui.dialog.PasswordDialog;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PatternMenuClickListener implements View.OnClickListener {
    private static final JoinPoint.StaticPart ONCLICK_STATIC_PART;
    final PatternMenuFragment fragment;
    PatternMenuClickListener(PatternMenuFragment fragment) {
        this.fragment = fragment;
    }

    static final void dispatchClick(PatternMenuClickListener listener, View view) {
        // Ids other than the three pattern items fall through and do nothing.
        switch (view.getId()) {
            case R.id.tvClearPattern:
                // Clearing goes through PasswordDialog on the fragment's activity, with a
                // ClearPatternCallback that is given this listener.
                new PasswordDialog(listener.fragment.activity, new ClearPatternCallback(listener)).show();
                break;
            case R.id.tvModifyPattern:
                // Argument 2 here versus 1 for tvSetPattern is the only difference between the
                // modify and set branches.
                listener.fragment.showFragment(PatternFragment.newInstance(2));
                break;
            case R.id.tvSetPattern:
                listener.fragment.showFragment(PatternFragment.newInstance(1));
                break;
        }
    }

    static {
        Factory factory = new Factory("LockPatternMenuFragment.java", PatternMenuClickListener.class);
        ONCLICK_STATIC_PART = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.melvitix.vpplus.ui.fragment.other.LockPatternMenuFragment$2", "android.view.View", "v", "", "void"), 76);
    }

    // 点击先交给切面处理，再由 dispatchClick 分发
    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ONCLICK_STATIC_PART, this, this, v);
        ClickCounter clickCounter = ClickCounter.getInstance();
        // Order listener, view, join point matches dispatchClick's first two parameters.
        Object[] state = {this, v, joinPoint};
        clickCounter.aroundClick(new ClickJoinPointClosure(state).linkClosureAndJoinPoint(69648));
    }
}
