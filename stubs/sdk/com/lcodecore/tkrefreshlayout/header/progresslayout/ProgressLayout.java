// Stand-in for TwinklingRefreshLayout's header (com.lcodecore.tkrefreshlayout, not served by Maven
// Central): a centred indeterminate progress circle tinted with the first scheme colour.
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressLayout extends FrameLayout {
    private final ProgressBar mProgressBar;

    public ProgressLayout(Context context) {
        super(context);
        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), colorResIds[0]), PorterDuff.Mode.SRC_IN);
        }
    }
}
