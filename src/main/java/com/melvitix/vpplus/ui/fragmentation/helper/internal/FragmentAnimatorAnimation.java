/*
 * An Animation subclass that only carries a reference to a FragmentAnimator, kept in a
 * package-visible final field.
 */
package com.melvitix.vpplus.ui.fragmentation.helper.internal;

import android.view.animation.Animation;

/**
 * <p>Fragment动画
 */
public final class FragmentAnimatorAnimation extends Animation {
    final FragmentAnimator animator;

    public FragmentAnimatorAnimation(FragmentAnimator animator) {
        this.animator = animator;
    }
}
