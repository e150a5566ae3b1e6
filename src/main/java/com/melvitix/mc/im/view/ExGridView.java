/*
 * GridView that passes its own height spec to the normal measure pass, so every row is laid out at
 * full height.
 */
package com.melvitix.mc.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExGridView extends GridView {
    public ExGridView(Context context) {
        super(context);
    }

    public ExGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Integer.MAX_VALUE >> 2 keeps the size within the 30 bits a MeasureSpec holds, leaving the
     * top two bits free for the AT_MOST mode.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度不受限制，使 GridView 完全展开
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        //重新计算控件的大小
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
