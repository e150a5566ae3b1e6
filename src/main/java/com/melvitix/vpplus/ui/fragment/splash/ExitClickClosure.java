/*
 * Closure handed to ClickCounter by SplashActivity$4.onClick; run ignores its args and finishes
 * the activity through exitApp on the listener in state slot 0.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class ExitClickClosure extends AroundClosure {
    public ExitClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        SplashActivity$4 anonymousClass4 = (SplashActivity$4) state[0];
        Conversions.intValue(state[2]);
        SplashActivity$4.exitApp(anonymousClass4);
        return null;
    }
}
