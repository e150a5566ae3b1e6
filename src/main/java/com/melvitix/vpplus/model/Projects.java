/*
 * Pairs an integer category key and its label with a nested list of ProId entries, built by Gson
 * from JSON and moved between components as a Parcelable. The nested list goes through the parcel
 * via ProId.CREATOR, so it depends on ProId's own field order. Equality and hashing use keyColumn
 * alone.
 */
package com.melvitix.vpplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Project&Category
 */
public class Projects implements Parcelable {

    private String ReserverStr2;
    private int keyColumn;
    private String valueColumn;
    /**
     * Gson fills this from the JSON key ProId_2, while the accessors expose it as getProId and
     * setProId.
     */
    private ArrayList<ProId> ProId_2;

    public static ArrayList<Projects> arrayObjFromData(String str) {

        Type listType = new TypeToken<ArrayList<Projects>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static Projects objectFromData(String str) {

        return new Gson().fromJson(str, Projects.class);
    }

    protected Projects(Parcel in) {
        ReserverStr2 = in.readString();
        keyColumn = in.readInt();
        valueColumn = in.readString();
        // writeTypedList writes a count before the items, or -1 for a null list.
        // createTypedArrayList returns null for -1, so a null list comes back as null.
        ProId_2 = in.createTypedArrayList(ProId.CREATOR);
    }

    public static final Creator<Projects> CREATOR = new Creator<Projects>() {
        @Override
        public Projects createFromParcel(Parcel in) {
            return new Projects(in);
        }

        @Override
        public Projects[] newArray(int size) {
            return new Projects[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances whose keyColumn is 5 are equal even when their labels and lists differ.
        return this == o || (o instanceof Projects && ((Projects) o).getKeyColumn() == getKeyColumn());
    }

    @Override
    public int hashCode() {
        // Returns the key itself, which matches equals: equal keys always give equal hash codes.
        return keyColumn;
    }

    public int getKeyColumn() {
        return this.keyColumn;
    }

    public ArrayList<ProId> getProId() {
        return this.ProId_2;
    }

    public String getReserverStr2() {
        return this.ReserverStr2;
    }

    public String getValueColumn() {
        return this.valueColumn;
    }

    public void setKeyColumn(int i) {
        this.keyColumn = i;
    }

    public void setProId(ArrayList<ProId> arrayList) {
        this.ProId_2 = arrayList;
    }

    public void setReserverStr2(String str) {
        this.ReserverStr2 = str;
    }

    public void setValueColumn(String str) {
        this.valueColumn = str;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ReserverStr2);
        dest.writeInt(keyColumn);
        dest.writeString(valueColumn);
        dest.writeTypedList(ProId_2);
    }
}
