/*
 * Holds one chain record with user names, a creation time and budget identifiers, filled by Gson
 * from JSON whose keys match the field names exactly. Unlike ReimAccounts, which holds a list of
 * these, it is not Parcelable.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReimChain {

    private String SerialNumberJnlSeq;
    private String RsBudgetTypeId;
    /**
     * An int here, while ReimAccounts keeps CurBudgetType as a string, so the JSON value must read
     * as a whole number or Gson throws.
     */
    private int CurBudgetType;
    private String Remark01; // 姓名
    /**
     * A long here, unlike the text CreateTime in ReimAccounts; an absent key leaves it at 0.
     */
    private long CreateTime;
    private String UserName;
    private String U8No;

    /**
     * The TypeToken subclass keeps the ReimChain element type, so Gson returns ReimChain objects
     * in an ArrayList rather than maps.
     */
    public static List<ReimChain> arrayChainBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<ReimChain>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static ReimChain objectFromData(String str) {

        return new Gson().fromJson(str, ReimChain.class);
    }

    public long getCreateTime() {
        return this.CreateTime;
    }

    public int getCurBudgetType() {
        return this.CurBudgetType;
    }

    public String getRemark01() {
        return this.Remark01;
    }

    public String getRsBudgetTypeId() {
        return this.RsBudgetTypeId;
    }

    public String getSerialNumberJnlSeq() {
        return this.SerialNumberJnlSeq;
    }

    public String getU8No() {
        return this.U8No;
    }

    public String getUserName() {
        return this.UserName;
    }

    public void setCreateTime(long j) {
        this.CreateTime = j;
    }

    public void setCurBudgetType(int i) {
        this.CurBudgetType = i;
    }

    public void setRemark01(String str) {
        this.Remark01 = str;
    }

    public void setRsBudgetTypeId(String str) {
        this.RsBudgetTypeId = str;
    }

    public void setSerialNumberJnlSeq(String str) {
        this.SerialNumberJnlSeq = str;
    }

    public void setU8No(String str) {
        this.U8No = str;
    }

    public void setUserName(String str) {
        this.UserName = str;
    }
}
