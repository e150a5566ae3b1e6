/*
 * Models one work log or leave entry that travels in two forms. Gson builds it from JSON, where
 * each key must match a field name exactly. As a Parcelable, its 18 fields are written and read
 * back in one fixed order. Project and task identity sit beside time fields (StartTime, DelayTime,
 * WorkTime) and leave data (Reason, LeaveTypeId, IsTravel). Apart from that, the class is plain
 * getters and setters.
 */
package com.melvitix.vpplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class WorkLog implements Parcelable {

    /**
     * Reason: 请假原因
     * LeaveTypeId : 请假类型ID
     * IsTravel : true || false
     */
    private String ProId = "";
    private String ProName = "";

    private String Context;
    private int DelayTime;
    private boolean IsTravel;
    private String LeaveTypeId;
    private String LoginId;
    private String Reason;
    private String SeqNo;
    private long StartTime;
    private String TSStatus;
    private int TSTypeId;
    private int WorkTime;
    private String start;
    private String UserName;
    private String WbsName;
    private String WbsId;
    private String WbsSeqNo;

    /**
     * Gson maps JSON keys straight onto the capitalized fields; setters are not invoked.
     */
    public static WorkLog getObj(String str) {
        return new Gson().fromJson(str, WorkLog.class);
    }

    /**
     * The anonymous TypeToken gives Gson the element type, so each list item becomes a WorkLog.
     */
    public static ArrayList<WorkLog> getObjList(String str) {
        return new Gson().fromJson(str, new TypeToken<ArrayList<WorkLog>>() {
        }.getType());
    }

    public String getContext() {
        return Context;
    }

    public int getDelayTime() {
        return DelayTime;
    }

    public String getLeaveTypeId() {
        return LeaveTypeId;
    }

    public String getLoginId() {
        return LoginId;
    }

    public String getProId() {
        return ProId;
    }

    public String getProName() {
        return ProName;
    }

    public String getReason() {
        return Reason;
    }

    public String getSeqNo() {
        return SeqNo;
    }

    public String getStart() {
        return start;
    }

    public long getStartTime() {
        return StartTime;
    }

    public String getTSStatus() {
        return TSStatus;
    }

    public int getTSTypeId() {
        return TSTypeId;
    }

    public String getUserName() {
        return UserName;
    }

    public String getWbsId() {
        return WbsId;
    }

    public String getWbsName() {
        return WbsName;
    }

    public String getWbsSeqNo() {
        return WbsSeqNo;
    }

    public int getWorkTime() {
        return WorkTime;
    }

    /**
     * Gson reads and writes the IsTravel field directly, so this accessor name has no effect on
     * the JSON key.
     */
    public boolean isTravel() {
        return IsTravel;
    }

    public void setContext(String Context) {
        this.Context = Context;
    }

    public void setDelayTime(int DelayTime) {
        this.DelayTime = DelayTime;
    }

    public void setIsTravel(boolean IsTravel) {
        this.IsTravel = IsTravel;
    }

    public void setLeaveTypeId(String LeaveTypeId) {
        this.LeaveTypeId = LeaveTypeId;
    }

    public void setLoginId(String LoginId) {
        this.LoginId = LoginId;
    }

    public void setProId(String ProId) {
        this.ProId = ProId;
    }

    public void setProName(String ProName) {
        this.ProName = ProName;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public void setSeqNo(String SeqNo) {
        this.SeqNo = SeqNo;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setStartTime(long StartTime) {
        this.StartTime = StartTime;
    }

    public void setTSStatus(String TSStatus) {
        this.TSStatus = TSStatus;
    }

    public void setTSTypeId(int TSTypeId) {
        this.TSTypeId = TSTypeId;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public void setWbsId(String WbsId) {
        this.WbsId = WbsId;
    }

    public void setWbsName(String WbsName) {
        this.WbsName = WbsName;
    }

    public void setWbsSeqNo(String wbsSeqNo) {
        WbsSeqNo = wbsSeqNo;
    }

    public void setWorkTime(int WorkTime) {
        this.WorkTime = WorkTime;
    }

    /**
     * Gson uses this no-arg constructor when deserializing, which is why the field initializers
     * for ProId and ProName apply to parsed objects.
     */
    public WorkLog() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 18 fields. The sequence must stay identical to the reads in WorkLog(Parcel),
        // because Parcel data is positional. Adding a field means appending a write here and a
        // read at the same position there.
        dest.writeString(this.Context);
        dest.writeInt(this.DelayTime);
        // A Parcel has no boolean write here, so the flag is stored as one byte: 1 for true, 0 for
        // false.
        dest.writeByte(this.IsTravel ? (byte) 1 : (byte) 0);
        dest.writeString(this.LeaveTypeId);
        dest.writeString(this.LoginId);
        dest.writeString(this.ProId);
        dest.writeString(this.ProName);
        dest.writeString(this.Reason);
        dest.writeString(this.SeqNo);
        dest.writeLong(this.StartTime);
        dest.writeString(this.TSStatus);
        dest.writeInt(this.TSTypeId);
        dest.writeInt(this.WorkTime);
        dest.writeString(this.start);
        dest.writeString(this.UserName);
        dest.writeString(this.WbsName);
        dest.writeString(this.WbsId);
        dest.writeString(this.WbsSeqNo);
    }

    /**
     * Restores fields in exactly the order writeToParcel emitted them. ProId is read sixth, for
     * example, because it was written sixth.
     */
    protected WorkLog(Parcel in) {
        this.Context = in.readString();
        this.DelayTime = in.readInt();
        // Any nonzero byte reads as true, which matches the 1/0 encoding used when writing.
        this.IsTravel = in.readByte() != 0;
        this.LeaveTypeId = in.readString();
        this.LoginId = in.readString();
        this.ProId = in.readString();
        this.ProName = in.readString();
        this.Reason = in.readString();
        this.SeqNo = in.readString();
        this.StartTime = in.readLong();
        this.TSStatus = in.readString();
        this.TSTypeId = in.readInt();
        this.WorkTime = in.readInt();
        this.start = in.readString();
        this.UserName = in.readString();
        this.WbsName = in.readString();
        this.WbsId = in.readString();
        this.WbsSeqNo = in.readString();
    }

    /**
     * Android uses this creator to rebuild WorkLog objects from a Parcel and to allocate arrays of
     * them.
     */
    public static final Parcelable.Creator<WorkLog> CREATOR = new Parcelable.Creator<WorkLog>() {
        @Override
        public WorkLog createFromParcel(Parcel source) {
            return new WorkLog(source);
        }

        @Override
        public WorkLog[] newArray(int size) {
            return new WorkLog[size];
        }
    };
}
