/*
 * Routes a bill-verification click through an AspectJ around closure: run takes the fragment and
 * view from state slots 0 and 1 and calls BillVerifyFragment.onButtonClicked.
 */
package com.melvitix.vpplus.ui.fragment.account;

import android.view.View;

import org.aspectj.runtime.internal.AroundClosure;

public final class BillVerifyClickClosure extends AroundClosure {
    public BillVerifyClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BillVerifyFragment.onButtonClicked((BillVerifyFragment) state[0], (View) state[1]);
        return null;
    }
}
