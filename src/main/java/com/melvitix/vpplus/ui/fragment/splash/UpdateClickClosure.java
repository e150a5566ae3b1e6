/*
 * Closure passed to ClickCounter by SplashActivity$2$1.onClick; run starts the APK download
 * through runUpdateDownload on the listener held in state slot 0.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public final class UpdateClickClosure extends AroundClosure {
    public UpdateClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        Object[] state = this.state;
        // Slot 0 holds the listener and slot 2 the boxed button index, in the order set by
        // onClick.
        SplashActivity$2$1 anonymousClass2 = (SplashActivity$2$1) state[0];
        Conversions.intValue(state[2]);
        SplashActivity$2$1.runUpdateDownload(anonymousClass2);
        return null;
    }
}
