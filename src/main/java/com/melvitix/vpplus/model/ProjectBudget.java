/*
 * Plain data holder for one project budget row, filled by Gson from JSON whose keys must match the
 * field names exactly, leading capitals included. Gson only sets the keys it finds, so missing
 * ones leave the doubles at 0.0 and the strings at null.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 研发项目预算
 */
public class ProjectBudget {

    private String ProId;
    private String Year; //年型
    private String ProName;  //项目名称
    /**
     * The amounts are doubles, so a JSON number such as 1200.5 parses directly. Sums of them carry
     * binary rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
     */
    private double DeptAmount; //部门使用额度
    private double TeamAmount; //团队使用额度
    private double UsedAmount; //已使用额度
    private double OldUsedAmount;//期初使用额度
    private double TicketAmount;//在途使用额度
    private double Onpassage; //在途数
    private String Remark01;//研发人员姓名

    /**
     * The anonymous TypeToken subclass keeps the ProjectBudget element type at runtime, so Gson
     * builds typed elements rather than maps. The list is declared as List but is built as an
     * ArrayList.
     */
    public static List<ProjectBudget> arrayProjectBudgetFromData(String str) {

        Type listType = new TypeToken<ArrayList<ProjectBudget>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Parses a single JSON object, not the array form that arrayProjectBudgetFromData takes.
     */
    public static ProjectBudget objectFromData(String str) {

        return new Gson().fromJson(str, ProjectBudget.class);
    }

    public double getDeptAmount() {
        return DeptAmount;
    }

    public double getOldUsedAmount() {
        return OldUsedAmount;
    }

    public double getOnpassage() {
        return Onpassage;
    }

    public String getProId() {
        return ProId;
    }

    public String getProName() {
        return ProName;
    }

    public String getRemark01() {
        return Remark01;
    }

    public double getTeamAmount() {
        return TeamAmount;
    }

    public double getTicketAmount() {
        return TicketAmount;
    }

    public double getUsedAmount() {
        return UsedAmount;
    }

    public String getYear() {
        return Year;
    }

    public void setDeptAmount(double d) {
        this.DeptAmount = d;
    }

    public void setOldUsedAmount(double d) {
        this.OldUsedAmount = d;
    }

    public void setOnpassage(double d) {
        this.Onpassage = d;
    }

    public void setProId(String str) {
        this.ProId = str;
    }

    public void setProName(String str) {
        this.ProName = str;
    }

    public void setRemark01(String str) {
        this.Remark01 = str;
    }

    public void setTeamAmount(double d) {
        this.TeamAmount = d;
    }

    public void setTicketAmount(double d) {
        this.TicketAmount = d;
    }

    public void setUsedAmount(double d) {
        this.UsedAmount = d;
    }

    public void setYear(String str) {
        this.Year = str;
    }
}
