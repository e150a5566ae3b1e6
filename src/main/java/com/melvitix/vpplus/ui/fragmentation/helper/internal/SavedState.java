/*
 * Carries a request code, an integer tag and an argument Bundle across a Parcel, writing and
 * reading the three values in the same fixed order.
 */
package com.melvitix.vpplus.ui.fragmentation.helper.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState implements Parcelable {

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel parcel) {
            return new SavedState(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new SavedState[size];
        }
    };
    public int requestCode;
    public int tag;
    public Bundle args;

    public SavedState() {
        tag = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keep this order matched with the Parcel constructor. Swapping two writes would make the
        // reader put the request code into the tag and the tag into the request code.
        parcel.writeInt(requestCode);
        parcel.writeInt(tag);
        parcel.writeBundle(args);
    }

    protected SavedState(Parcel parcel) {
        tag = 0;
        requestCode = parcel.readInt();
        tag = parcel.readInt();
        args = parcel.readBundle(this.getClass().getClassLoader());
    }

}
