/*
 * Holds one like record, made of avatar, id, time, user id and user name, all as strings, and
 * moves it between components as a Parcelable. COFDataDao does not build it, so its fields are set
 * through setters or restored by CREATOR. The five fields are written and read in the same order.
 */
package com.melvitix.mc.in.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子点赞数据结构
 */
public class CofZanInfo implements Parcelable {
	private String ZanAvatar;
	private String ZanId;
	private String ZanTime;
	private String ZanUserId;
	private String ZanUserName;
	
	public static final Parcelable.Creator<CofZanInfo> CREATOR = new Parcelable.Creator<CofZanInfo>() {

		@Override
		public CofZanInfo[] newArray(int size) {
			return new CofZanInfo[size];
		}

		@Override
		public CofZanInfo createFromParcel(Parcel source) {
			// Reads the five strings in writeToParcel's order; a field never set crosses the
			// parcel as null and comes back null.
			CofZanInfo cofZan = new CofZanInfo();
			cofZan.ZanAvatar = source.readString();
			cofZan.ZanId = source.readString();
			cofZan.ZanTime = source.readString();
			cofZan.ZanUserId = source.readString();
			cofZan.ZanUserName = source.readString();
			return cofZan;
		}
	};

	public String getZanAvatar() {
		return ZanAvatar;
	}

	public String getZanId() {
		return ZanId;
	}

	public String getZanTime() {
		return ZanTime;
	}

	public String getZanUserId() {
		return ZanUserId;
	}

	public String getZanUserName() {
		return ZanUserName;
	}
	
	public void setZanAvatar(String zanAvatar) {
		ZanAvatar = zanAvatar;
	}
	
	public void setZanId(String zanId) {
		ZanId = zanId;
	}
	
	public void setZanTime(String zanTime) {
		ZanTime = zanTime;
	}
	
	public void setZanUserId(String zanUserId) {
		ZanUserId = zanUserId;
	}
	
	public void setZanUserName(String zanUserName) {
		ZanUserName = zanUserName;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ZanAvatar);
		dest.writeString(ZanId);
		dest.writeString(ZanTime);
		dest.writeString(ZanUserId);
		dest.writeString(ZanUserName);
	}

}
