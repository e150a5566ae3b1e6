/*
 * Holds one department's budget totals, which Gson parses from JSON either alone or as a list.
 * Unlike Budget, most amounts are typed as double and the year as int, so Gson converts them while
 * parsing and a missing key leaves 0. Only TicketAmount and DeptAmount stay strings, and they are
 * exposed formatted through MoneyUtils.formatYuan.
 */
package com.melvitix.vpplus.model;

import com.melvitix.vpplus.util.MoneyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DeptBudget {

    private int Year;
    private String Type;
    private String DeptNo;
    /**
     * The JSON key is DepName, while the accessors are getDeptName and setDeptName. Renaming this
     * field to match them would stop Gson from filling it.
     */
    private String DepName;
    private double FirstYearAmount;
    private double SecondYearAmount;
    private double TeamAmount;
    private double OldOnpassage;
    private double OldUsedAmount;
    private double UsedAmount;
    private String TicketAmount;
    private String DeptAmount;//当前预算
    private String DirectorLoginId;//主管领导
    private double Onpassage;

    /**
     * Gson leaves this false unless the JSON has a "flag" key; callers change it through setFlag.
     */
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public static DeptBudget objectFromData(String str) {

        return new Gson().fromJson(str, DeptBudget.class);
    }

    /**
     * The TypeToken subclass carries the element type ArrayList<DeptBudget> past erasure, so Gson
     * creates DeptBudget objects. A JSON null yields null rather than an empty list.
     */
    public static List<DeptBudget> arrayDeptBudgetFromData(String str) {

        Type listType = new TypeToken<ArrayList<DeptBudget>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int Year) {
        this.Year = Year;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public String getDeptNo() {
        return DeptNo;
    }

    public void setDeptNo(String DeptNo) {
        this.DeptNo = DeptNo;
    }

    public String getDeptName() {
        return DepName;
    }

    public void setDeptName(String DepName) {
        this.DepName = DepName;
    }

    public double getFirstYearAmount() {
        return FirstYearAmount;
    }

    public void setFirstYearAmount(double FirstYearAmount) {
        this.FirstYearAmount = FirstYearAmount;
    }

    public double getSecondYearAmount() {
        return SecondYearAmount;
    }

    public void setSecondYearAmount(double SecondYearAmount) {
        this.SecondYearAmount = SecondYearAmount;
    }

    public double getTeamAmount() {
        return TeamAmount;
    }

    public void setTeamAmount(double TeamAmount) {
        this.TeamAmount = TeamAmount;
    }

    public double getOldOnpassage() {
        return OldOnpassage;
    }

    public void setOldOnpassage(double OldOnpassage) {
        this.OldOnpassage = OldOnpassage;
    }

    public double getOldUsedAmount() {
        return OldUsedAmount;
    }

    public void setOldUsedAmount(double OldUsedAmount) {
        this.OldUsedAmount = OldUsedAmount;
    }

    public double getUsedAmount() {
        return UsedAmount;
    }

    public void setUsedAmount(double UsedAmount) {
        this.UsedAmount = UsedAmount;
    }

    /**
     * No number parsing happens in this class, so whatever text Gson stored goes to formatYuan
     * unchanged.
     */
    public String getFormatTicketAmount() {
        return MoneyUtils.formatYuan(TicketAmount);
    }

    /**
     * Returns this so the two string setters can be chained, as in
     * b.setTicketAmount(t).setDeptAmount(d); the other setters return void.
     */
    public DeptBudget setTicketAmount(String TicketAmount) {
        this.TicketAmount = TicketAmount;
        return this;
    }

    public String getFormatDeptAmount() {
        return MoneyUtils.formatYuan(DeptAmount);
    }

    public DeptBudget setDeptAmount(String DeptAmount) {
        this.DeptAmount = DeptAmount;
        return this;
    }

    public String getDirectorLoginId() {
        return DirectorLoginId;
    }

    public void setDirectorLoginId(String DirectorLoginId) {
        this.DirectorLoginId = DirectorLoginId;
    }

    public void setOnpassage(double Onpassage) {
        this.Onpassage = Onpassage;
    }

    public double getOnpassage() {
        return Onpassage;
    }
}
