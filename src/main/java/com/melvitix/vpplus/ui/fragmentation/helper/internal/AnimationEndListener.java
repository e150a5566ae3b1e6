package com.melvitix.vpplus.ui.fragmentation.helper.internal;

/**
 * <p>入场动画监听接口
 */
public interface AnimationEndListener {
    /**
     * 入场动画结束时回调
     */
    void onAnimationEnd();
}
