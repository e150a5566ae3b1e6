/*
 * Closure handed to ClickCounter by SplashActivity$2$2.onClick; its run method takes the
 * skip-update path for the listener stored in state slot 0.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class CancelUpdateClosure extends AroundClosure {
    public CancelUpdateClosure(Object[] state) {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 holds the listener; slots 1 to 3 hold the dialog, the boxed button index and the
        // join point.
        SplashActivity$2$2 anonymousClass2 = (SplashActivity$2$2) state[0];
        Conversions.intValue(state[2]);
        SplashActivity$2$2.runSkipUpdate(anonymousClass2);
        return null;
    }
}
