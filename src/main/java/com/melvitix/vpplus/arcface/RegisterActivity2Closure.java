/*
 * AspectJ around-closure for the second handler: run expects a RegisterActivity$Handler$2 in
 * state[0], runs its originalBody, then returns null.
 */
package com.melvitix.vpplus.arcface;

import org.aspectj.runtime.internal.AroundClosure;

public final class RegisterActivity2Closure extends AroundClosure {
    public RegisterActivity2Closure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public final Object run(Object[] objArr) {
        Object[] state = this.state;
        RegisterActivity$Handler$2.originalBody((RegisterActivity$Handler$2) state[0]);
        return null;
    }
}
