/*
 * Around-closure whose run casts state[0] to RegisterActivity$Handler$3 and executes that
 * handler's originalBody; the result is always null.
 */
package com.melvitix.vpplus.arcface;

import org.aspectj.runtime.internal.AroundClosure;

public final class RegisterActivity3Closure extends AroundClosure {
    public RegisterActivity3Closure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public final Object run(Object[] objArr) {
        Object[] state = this.state;
        RegisterActivity$Handler$3.originalBody((RegisterActivity$Handler$3) state[0]);
        return null;
    }
}
