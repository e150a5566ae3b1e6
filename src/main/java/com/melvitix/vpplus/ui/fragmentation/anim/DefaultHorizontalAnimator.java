/*
 * Supplies the four horizontal slide animation resource ids to the inherited AnimatorResources
 * fields. It lets that set of ids travel through a Parcel by handing both writing and reading to
 * the superclass.
 */
package com.melvitix.vpplus.ui.fragmentation.anim;

import android.os.Parcel;
import android.os.Parcelable;

import com.melvitix.vpplus.R;

/**
 * 默认的水平动画
 */
public final class DefaultHorizontalAnimator extends AnimatorResources implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor, so the order in which fields
     * are read there follows whatever the superclass writes.
     */
    public static final Parcelable.Creator<DefaultHorizontalAnimator> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new DefaultHorizontalAnimator(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new DefaultHorizontalAnimator[size];
        }
    };

    public DefaultHorizontalAnimator() {
        super.enter = R.anim.h_enter;
        super.exit = R.anim.h_exit;
        super.popEnter = R.anim.h_pop_enter;
        super.popExit = R.anim.h_pop_exit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    protected DefaultHorizontalAnimator(Parcel parcel) {
        super(parcel);
    }

}
