/*
 * Holds one project entry that Gson builds from JSON and that moves between Android components as
 * a Parcelable. The static helpers parse a JSON array or a single object, and each field is filled
 * from the JSON key with exactly its name, capitals included. The parcel carries the seven scalar
 * fields in one fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.melvitix.vpplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Project
 */
public class ProId implements Parcelable {

    private String ProSort;
    private String DepName;
    private String DeptNo;
    private String keyColumn;
    private String valueColumn;
    private long start;
    private int wbsFlag;
    private ArrayList<Wbs> WbsId;

    /**
     * Reads in exactly the order writeToParcel writes: keyColumn, valueColumn, start, wbsFlag,
     * then the three strings. Inserting or reordering a read here without the same change there
     * shifts every later value.
     */
    protected ProId(Parcel in) {
        keyColumn = in.readString();
        valueColumn = in.readString();
        start = in.readLong();
        wbsFlag = in.readInt();
        ProSort = in.readString();
        DepName = in.readString();
        DeptNo = in.readString();
    }

    public static final Creator<ProId> CREATOR = new Creator<ProId>() {
        @Override
        public ProId createFromParcel(Parcel in) {
            return new ProId(in);
        }

        @Override
        public ProId[] newArray(int size) {
            return new ProId[size];
        }
    };

    /**
     * The anonymous TypeToken subclass keeps the ArrayList<ProId> element type at runtime. With
     * plain ArrayList.class, Gson would fill the list with maps instead of ProId objects.
     */
    public static ArrayList<ProId> arrayObjFromData(String str) {

        Type listType = new TypeToken<ArrayList<ProId>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static ProId getObj(String str) {
        return new Gson().fromJson(str, ProId.class);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDepName() {
        return DepName;
    }

    public String getDeptNo() {
        return DeptNo;
    }

    public String getKeyColumn() {
        return keyColumn;
    }

    public String getProSort() {
        return ProSort;
    }

    public long getStart() {
        return start;
    }

    public String getValueColumn() {
        return valueColumn;
    }

    public int getWbsFlag() {
        return wbsFlag;
    }

    public ArrayList<Wbs> getWbsId() {
        return WbsId;
    }

    /**
     * The match is exact and case-sensitive. Calling equals on the literal makes a null ProSort
     * give false rather than throw.
     */
    public boolean isTimeMaterial() {
        return "Time&Material".equals(ProSort);
    }

    /**
     * Only the value 1 counts, so 0, 2 or any other flag gives false.
     */
    public boolean isWbs() {
        return 1 == wbsFlag;
    }

    public void setDepName(String str) {
        this.DepName = str;
    }

    public void setDeptNo(String str) {
        this.DeptNo = str;
    }

    public void setKeyColumn(String str) {
        this.keyColumn = str;
    }

    public void setProSort(String str) {
        this.ProSort = str;
    }

    public void setStart(long j) {
        this.start = j;
    }

    public void setValueColumn(String str) {
        this.valueColumn = str;
    }

    public void setWbsFlag(int i) {
        this.wbsFlag = i;
    }

    public void setWbsId(ArrayList<Wbs> arrayList) {
        this.WbsId = arrayList;
    }

    /**
     * Returns the display value, so printing or concatenating the object shows valueColumn, or
     * null when it was never set.
     */
    public String toString() {
        return this.valueColumn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyColumn);
        dest.writeString(valueColumn);
        dest.writeLong(start);
        dest.writeInt(wbsFlag);
        dest.writeString(ProSort);
        dest.writeString(DepName);
        dest.writeString(DeptNo);
    }
}
