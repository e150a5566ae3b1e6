/*
 * AspectJ around-closure for location button clicks; run ignores its state, calls
 * LocationClickListener.doNothing and returns null.
 */
package com.melvitix.vpplus.baidumap;

import org.aspectj.runtime.internal.AroundClosure;

public final class LocationClickClosure extends AroundClosure {
    public LocationClickClosure(Object[] objArr) {
        super(objArr);
    }

    @Override
    public final Object run(Object[] objArr) {
        LocationClickListener.doNothing();
        return null;
    }
}
