/*
 * Holds one project task choice for the work log. It is parsed from JSON by Gson, and it is passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor move the
 * same five fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.melvitix.vpplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作日志 - 项目任务选择
 */
public class Wbs implements Parcelable {

    private long EndDate;
    private String SeqNo;
    private long StartDate;
    private String WbsName;
    private String WbsProId;

    /**
     * A TypeToken keeps the ArrayList<Wbs> element type for Gson. Field names must equal the JSON
     * keys, because none are remapped.
     */
    public static List<Wbs> arrayWbsIdBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<Wbs>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static Wbs objectFromData(String str) {

        return new Gson().fromJson(str, Wbs.class);
    }

    public long getEndDate() {
        return EndDate;
    }

    public String getSeqNo() {
        return SeqNo;
    }

    public long getStartDate() {
        return StartDate;
    }

    public String getWbsName() {
        return WbsName;
    }

    public String getWbsProId() {
        return WbsProId;
    }

    public void setEndDate(long EndDate) {
        this.EndDate = EndDate;
    }

    public void setSeqNo(String SeqNo) {
        this.SeqNo = SeqNo;
    }

    public void setStartDate(long StartDate) {
        this.StartDate = StartDate;
    }

    public void setWbsName(String WbsName) {
        this.WbsName = WbsName;
    }

    public void setWbsProId(String WbsProId) {
        this.WbsProId = WbsProId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values have no names, so this write order must match the read order in
        // Wbs(Parcel) exactly. Reordering either side would shift values into the wrong fields.
        dest.writeLong(this.EndDate);
        dest.writeString(this.SeqNo);
        dest.writeLong(this.StartDate);
        dest.writeString(this.WbsName);
        dest.writeString(this.WbsProId);
    }

    /**
     * Reads back the five values in the order writeToParcel wrote them: long, string, long,
     * string, string.
     */
    protected Wbs(Parcel in) {
        this.EndDate = in.readLong();
        this.SeqNo = in.readString();
        this.StartDate = in.readLong();
        this.WbsName = in.readString();
        this.WbsProId = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a Wbs from a Parcel, and newArray to size typed
     * arrays.
     */
    public static final Parcelable.Creator<Wbs> CREATOR = new Parcelable.Creator<Wbs>() {
        @Override
        public Wbs createFromParcel(Parcel source) {
            return new Wbs(source);
        }

        @Override
        public Wbs[] newArray(int size) {
            return new Wbs[size];
        }
    };
}
