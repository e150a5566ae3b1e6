/*
 * Plain data holder for one allowance record, filled by Gson from JSON whose keys must match the
 * field names exactly, including the lower-case reimburseYear. The two static methods parse either
 * a JSON array or a single object; the getters and setters only read and write the fields.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Allowance {

    private int CurBudgetPlanId;
    private String DeptNo;
    private int reimburseYear;
    private String ProId;
    private String ProIdName;
    private String SerialNumber;
    /**
     * Parsed as a double, so fractional counts in the JSON are kept.
     */
    private double SerialCount;
    private String Type;
    private String CreateUserNo;
    private String CreateUserName;
    private String CreateTime;
    /**
     * UpdateTime must arrive as a JSON number to fit this long, while CreateTime keeps whatever
     * text the JSON holds.
     */
    private long UpdateTime;
    private String CostCenter;

    public static List<Allowance> arrayAllowanceFromData(String str) {

        // The TypeToken subclass keeps the element type so each array entry becomes an Allowance;
        // a null or empty input string gives null rather than an empty list.
        Type listType = new TypeToken<ArrayList<Allowance>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static Allowance objectFromData(String str) {

        // Keys absent from the JSON leave the numeric fields at 0 and the string fields null,
        // since no field has an initializer.
        return new Gson().fromJson(str, Allowance.class);
    }

    public int getCurBudgetPlanId() {
        return CurBudgetPlanId;
    }

    public void setCurBudgetPlanId(int CurBudgetPlanId) {
        this.CurBudgetPlanId = CurBudgetPlanId;
    }

    public String getDeptNo() {
        return DeptNo;
    }

    public void setDeptNo(String DeptNo) {
        this.DeptNo = DeptNo;
    }

    public int getReimburseYear() {
        return reimburseYear;
    }

    public void setReimburseYear(int reimburseYear) {
        this.reimburseYear = reimburseYear;
    }

    public String getProId() {
        return ProId;
    }

    public void setProId(String ProId) {
        this.ProId = ProId;
    }

    public String getProIdName() {
        return ProIdName;
    }

    public void setProIdName(String ProIdName) {
        this.ProIdName = ProIdName;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String SerialNumber) {
        this.SerialNumber = SerialNumber;
    }

    public double getSerialCount() {
        return SerialCount;
    }

    public void setSerialCount(double SerialCount) {
        this.SerialCount = SerialCount;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getCreateUserNo() {
        return CreateUserNo;
    }

    public void setCreateUserNo(String CreateUserNo) {
        this.CreateUserNo = CreateUserNo;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public void setCreateUserName(String CreateUserName) {
        this.CreateUserName = CreateUserName;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }

    public long getUpdateTime() {
        return UpdateTime;
    }

    public void setUpdateTime(long UpdateTime) {
        this.UpdateTime = UpdateTime;
    }

    public String getCostCenter() {
        return CostCenter;
    }

    public void setCostCenter(String CostCenter) {
        this.CostCenter = CostCenter;
    }
}
