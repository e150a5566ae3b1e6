/*
 * Holds the enter, exit, pop-enter and pop-exit animation ids of a fragment transition and can
 * write them to a Parcel or be rebuilt from one.
 */
package com.melvitix.vpplus.ui.fragmentation.anim;

import android.os.Parcel;

/**
 * The four animation resource ids of a fragment transition (0 = none).
 */
public class AnimatorResources {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public AnimatorResources() {
    }

    /**
     * Reads the four ids in exactly the order writeToParcel writes them; changing either order
     * swaps the animations.
     */
    protected AnimatorResources(Parcel parcel) {
        enter = parcel.readInt();
        exit = parcel.readInt();
        popEnter = parcel.readInt();
        popExit = parcel.readInt();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(enter);
        parcel.writeInt(exit);
        parcel.writeInt(popEnter);
        parcel.writeInt(popExit);
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }

    public int getPopEnter() {
        return popEnter;
    }

    public int getPopExit() {
        return popExit;
    }
}
