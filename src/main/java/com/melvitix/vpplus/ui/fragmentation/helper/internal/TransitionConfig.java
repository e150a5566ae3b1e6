/*
 * Plain holder for transition settings and a list of shared views paired with their transition
 * names. The boxed fields can also hold null, which is distinct from zero or false.
 */
package com.melvitix.vpplus.ui.fragmentation.helper.internal;

import android.view.View;

import java.util.ArrayList;

public final class TransitionConfig {
    public ArrayList<SharedElement> sharedElements;
    public Integer startOffset;
    public String name;
    public Integer duration;
    public Boolean enabled;

    public static final class SharedElement {
        public View view;
        public String transitionName;
    }
}
