/*
 * Stand-in for vlayout (com.alibaba.android:vlayout, not served by Maven Central): only the members
 * this app calls. A LayoutHelper tells how one section's items are laid out.
 */
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    /**
     * How many grid columns one item of this section spans (out of VirtualLayoutManager.SPAN_COUNT).
     */
    public abstract int getSpanSize();
}
