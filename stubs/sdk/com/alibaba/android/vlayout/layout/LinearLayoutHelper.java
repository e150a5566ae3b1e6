/*
 * Stand-in for vlayout (not on Maven Central): a section whose items each take a full row.
 */
package com.alibaba.android.vlayout.layout;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.VirtualLayoutManager;

public class LinearLayoutHelper extends LayoutHelper {
    @Override
    public int getSpanSize() {
        return VirtualLayoutManager.SPAN_COUNT;
    }
}
