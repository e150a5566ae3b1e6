/*
 * Plain data holder for one work-hour record, filled by Gson from JSON whose keys must match the
 * field names exactly, capitals included. The two static methods parse either a JSON array or a
 * single object. Nothing in the class checks or converts values after parsing.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 工时
 */
public class PsItem {

    /**
     * Flags, budget figures and counts are kept as strings, so values such as CurBudgetPer or
     * OvertimeNum stay in the text form Gson produced. Any arithmetic needs parsing first, e.g.
     * Integer.parseInt on an OvertimeNum of "3".
     */
    private String IsAccount;
    private String CurBudgetType;
    private String CurBudgetPer;
    private String ProId;
    /**
     * Typed as int, so the JSON value must read as a whole number; a fractional one such as 2.5
     * makes Gson throw. A missing key leaves it at 0.
     */
    private int CurBudgetPlanId;
    private String RsBudgetChainJnlNo;
    private String SerialNumber;
    private String SerialNumberJnlSeq;
    private String loginCCC; // 登录职务
    private String CostCenter;
    private String UserNo;
    private String UserName;
    private String ProIdName;
    private String RsBudgetTypeId;
    private String DeptNo; // 部门编号
    /**
     * Unlike UpdateTime, this and CreateTime are strings, so they keep whatever text form the JSON
     * used and are not turned into times.
     */
    private String TransactionDate; // 日期
    private String CreateUserNo;
    private String CreateTime;
    /**
     * Numeric time value; a key absent from the JSON leaves it at 0.
     */
    private long UpdateTime;
    private String OvertimeNum; // 加班人数
    /**
     * The JSON key starts with a lowercase i, unlike the other fields, and the accessor pair is
     * getIsReimburse and setIsReimburse.
     */
    private int isReimburse; // 是否报销

    /**
     * The TypeToken subclass keeps the PsItem element type at runtime, so Gson builds PsItem
     * objects in an ArrayList rather than maps.
     */
    public static List<PsItem> arrayPsItemFromData(String str) {

        Type listType = new TypeToken<ArrayList<PsItem>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Expects one JSON object. Passing the array form that arrayPsItemFromData takes makes Gson
     * throw.
     */
    public static PsItem objectFromData(String str) {

        return new Gson().fromJson(str, PsItem.class);
    }

    public String getCostCenter() {
        return this.CostCenter;
    }

    public String getCreateTime() {
        return this.CreateTime;
    }

    public String getCreateUserNo() {
        return this.CreateUserNo;
    }

    public String getCurBudgetPer() {
        return this.CurBudgetPer;
    }

    public int getCurBudgetPlanId() {
        return this.CurBudgetPlanId;
    }

    public String getCurBudgetType() {
        return this.CurBudgetType;
    }

    public String getDeptNo() {
        return this.DeptNo;
    }

    public String getIsAccount() {
        return this.IsAccount;
    }

    public int getIsReimburse() {
        return this.isReimburse;
    }

    public String getLoginCCC() {
        return this.loginCCC;
    }

    public String getOvertimeNum() {
        return this.OvertimeNum;
    }

    public String getProId() {
        return this.ProId;
    }

    public String getProIdName() {
        return this.ProIdName;
    }

    public String getRsBudgetChainJnlNo() {
        return this.RsBudgetChainJnlNo;
    }

    public String getRsBudgetTypeId() {
        return this.RsBudgetTypeId;
    }

    public String getSerialNumber() {
        return this.SerialNumber;
    }

    public String getSerialNumberJnlSeq() {
        return this.SerialNumberJnlSeq;
    }

    public String getTransactionDate() {
        return this.TransactionDate;
    }

    public long getUpdateTime() {
        return this.UpdateTime;
    }

    public String getUserName() {
        return this.UserName;
    }

    public String getUserNo() {
        return this.UserNo;
    }

    public void setCostCenter(String str) {
        this.CostCenter = str;
    }

    public void setCreateTime(String str) {
        this.CreateTime = str;
    }

    public void setCreateUserNo(String str) {
        this.CreateUserNo = str;
    }

    public void setCurBudgetPer(String str) {
        this.CurBudgetPer = str;
    }

    public void setCurBudgetPlanId(int i) {
        this.CurBudgetPlanId = i;
    }

    public void setCurBudgetType(String str) {
        this.CurBudgetType = str;
    }

    public void setDeptNo(String str) {
        this.DeptNo = str;
    }

    public void setIsAccount(String str) {
        this.IsAccount = str;
    }

    public void setIsReimburse(int i) {
        this.isReimburse = i;
    }

    public void setLoginCCC(String str) {
        this.loginCCC = str;
    }

    public void setOvertimeNum(String str) {
        this.OvertimeNum = str;
    }

    public void setProId(String str) {
        this.ProId = str;
    }

    public void setProIdName(String str) {
        this.ProIdName = str;
    }

    public void setRsBudgetChainJnlNo(String str) {
        this.RsBudgetChainJnlNo = str;
    }

    public void setRsBudgetTypeId(String str) {
        this.RsBudgetTypeId = str;
    }

    public void setSerialNumber(String str) {
        this.SerialNumber = str;
    }

    public void setSerialNumberJnlSeq(String str) {
        this.SerialNumberJnlSeq = str;
    }

    public void setTransactionDate(String str) {
        this.TransactionDate = str;
    }

    public void setUpdateTime(long j) {
        this.UpdateTime = j;
    }

    public void setUserName(String str) {
        this.UserName = str;
    }

    public void setUserNo(String str) {
        this.UserNo = str;
    }
}
