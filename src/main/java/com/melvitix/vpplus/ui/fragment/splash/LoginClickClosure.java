/*
 * Closure from SplashActivity$6.onClick whose run opens the login page and finishes the splash,
 * using the listener in slot 0.
 */
package com.melvitix.vpplus.ui.fragment.splash;

import org.aspectj.runtime.internal.AroundClosure;

public final class LoginClickClosure extends AroundClosure {
    public LoginClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public final Object run(Object[] args) {
        SplashActivity$6.openLoginAndFinish((SplashActivity$6) state[0]);
        return null;
    }
}
