/*
 * Groups a project's id, name, manager, principal and department with its list of WorkLog entries.
 * It is filled by Gson from JSON whose keys match the field names, or rebuilt from a Parcel;
 * writeToParcel and the Parcel constructor must keep the same field order for the nested WorkLog
 * list to be read back correctly.
 */
package com.melvitix.vpplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ApproveList implements Parcelable {

  private String      ProId;
  private String      ProName;
  private String      ProManager;
  private String      Principal;
  private String      DepName;
  private String      DeptNo;
  /**
   * Nested entries are parcelled through WorkLog's own CREATOR, so WorkLog must itself be
   * Parcelable for this class to cross component boundaries.
   */
  private ArrayList<WorkLog> approvalList;

  public static ArrayList<ApproveList> arrayApproveListFromData(String str) {

    // Returns the parsed ArrayList directly; a null or empty input gives null.
    Type listType = new TypeToken<ArrayList<ApproveList>>() {
    }.getType();

    return new Gson().fromJson(str, listType);
  }

  public static ApproveList objectFromData(String str) {

    return new Gson().fromJson(str, ApproveList.class);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public ArrayList<WorkLog> getApprovalList() {
    return approvalList;
  }

  public String getDepName() {
    return DepName;
  }

  public String getDeptNo() {
    return DeptNo;
  }

  public String getPrincipal() {
    return Principal;
  }

  public String getProId() {
    return ProId;
  }

  public String getProManager() {
    return ProManager;
  }

  public String getProName() {
    return ProName;
  }

  public void setApprovalList(ArrayList<WorkLog> approvalList) {
    this.approvalList = approvalList;
  }

  public void setDepName(String DepName) {
    this.DepName = DepName;
  }

  public void setDeptNo(String DeptNo) {
    this.DeptNo = DeptNo;
  }

  public void setPrincipal(String Principal) {
    this.Principal = Principal;
  }

  public void setProId(String ProId) {
    this.ProId = ProId;
  }

  public void setProManager(String ProManager) {
    this.ProManager = ProManager;
  }

  public void setProName(String ProName) {
    this.ProName = ProName;
  }

  /**
   * Reads strings in exactly the order writeToParcel wrote them; swapping any two lines would
   * silently put values into the wrong fields.
   */
  protected ApproveList(Parcel in) {
    ProId = in.readString();
    ProName = in.readString();
    ProManager = in.readString();
    Principal = in.readString();
    DepName = in.readString();
    DeptNo = in.readString();
    // A null list written by writeTypedList comes back as null, not as an empty list.
    approvalList = in.createTypedArrayList(WorkLog.CREATOR);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(ProId);
    dest.writeString(ProName);
    dest.writeString(ProManager);
    dest.writeString(Principal);
    dest.writeString(DepName);
    dest.writeString(DeptNo);
    // Each WorkLog writes itself here and is read back by createTypedArrayList with
    // WorkLog.CREATOR in the constructor.
    dest.writeTypedList(approvalList);
  }

  public static final Parcelable.Creator<ApproveList> CREATOR = new Parcelable.Creator<ApproveList>() {
    @Override
    public ApproveList createFromParcel(Parcel in) {
      return new ApproveList(in);
    }

    @Override
    public ApproveList[] newArray(int size) {
      return new ApproveList[size];
    }
  };
}
