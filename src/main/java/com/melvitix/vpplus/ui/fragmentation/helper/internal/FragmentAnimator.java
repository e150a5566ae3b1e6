/*
 * Turns the resource ids held by an AnimatorResources into four loaded Animation objects at
 * construction time, falling back to a no-op animation resource for any id that is zero. The
 * context is kept so that the plain no-op animation can be loaded on first request and then
 * reused.
 */
package com.melvitix.vpplus.ui.fragmentation.helper.internal;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.melvitix.vpplus.R;
import com.melvitix.vpplus.ui.fragmentation.anim.AnimatorResources;

/**
 * 动画管理
 */
public final class FragmentAnimator {

    public Animation emptyAnim;

    private Context context;
    /**
     * Read only in the constructor, so the four Animation fields are loaded once and later changes
     * to these ids do not reload them.
     */
    private AnimatorResources resources;

    /**
     * 进入动画
     */
    public Animation enterAnim;
    /**
     * 退出动画
     */
    public Animation exitAnim;
    /**
     * 弹入动画
     */
    public Animation popEnterAnim;
    /**
     * 弹出动画
     */
    public Animation popExitAnim;

    private Animation noAnim;

    public FragmentAnimator(Context context, AnimatorResources resources) {
        this.context = context;
        this.resources = resources;

        if (this.resources.getEnter() == 0) {
            enterAnim = AnimationUtils.loadAnimation(this.context, R.anim.no_anim);
        } else {
            enterAnim = AnimationUtils.loadAnimation(this.context, this.resources.getEnter());
        }

        if (this.resources.getExit() == 0) {

            exitAnim = AnimationUtils.loadAnimation(this.context, R.anim.no_anim);
        } else {

            exitAnim = AnimationUtils.loadAnimation(this.context, this.resources.getExit());
        }

        if (this.resources.getPopEnter() == 0) {

            popEnterAnim = AnimationUtils.loadAnimation(this.context, R.anim.no_anim);
        } else {

            popEnterAnim = AnimationUtils.loadAnimation(this.context, this.resources.getPopEnter());
        }

        // Unlike the other three, a zero pop-exit id falls back to pop_exit_no_anim rather than
        // no_anim.
        if (this.resources.getPopExit() == 0) {

            popExitAnim = AnimationUtils.loadAnimation(this.context, R.anim.pop_exit_no_anim);
        } else {

            popExitAnim = AnimationUtils.loadAnimation(this.context, this.resources.getPopExit());
        }
    }

    /**
     * 无效果动画
     */
    public Animation getNoAnim() {
        // Loaded on the first call and cached, so every later call returns the same Animation
        // instance.
        if (noAnim == null) {
            noAnim = AnimationUtils.loadAnimation(context, R.anim.no_anim);
        }
        return noAnim;
    }
}
