/*
 * Holds one budget record parsed by Gson: old and current in-transit and used amounts, four
 * quarterly amounts, a total, a year and a sale marker. The plain getters and setters perform no
 * calculation, so the total is never computed from the quarters here and comes from the JSON as
 * given. Every key Gson does not find leaves its field at 0, false or null, because the implicit
 * no-argument constructor sets nothing.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SaleBudget {



    /**
     * OldOnpassage : 0
     * OldUsedAmount : 0
     * Onpassage : 0
     * QuarterAmount01 : 3000
     * QuarterAmount02 : 3000
     * QuarterAmount03 : 3000
     * QuarterAmount04 : 3000
     * TotalAmount : 3000
     * UsedAmount : 0
     * sale : 0
     * Year : 2016
     */

    private double OldOnpassage;
    private double OldUsedAmount;
    private double Onpassage;
    private double QuarterAmount01;
    private double QuarterAmount02;
    private double QuarterAmount03;
    private double QuarterAmount04;
    private double TotalAmount;
    private double UsedAmount;
    /**
     * Not among the sample keys above, so it stays null unless the JSON carries "loginId" or
     * setLoginId is called.
     */
    private String loginId;
    private int sale;
    private int Year;
    /**
     * Also not among the sample keys; it stays false until setFlag is called or the JSON carries
     * "flag".
     */
    private boolean flag;
    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    /**
     * The TypeToken keeps ArrayList<SaleBudget> at runtime so Gson builds typed elements;
     * malformed JSON makes Gson throw instead of returning a list.
     */
    public static List<SaleBudget> arraySaleBudgetFromData(String str) {

        Type listType = new TypeToken<ArrayList<SaleBudget>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static SaleBudget objectFromData(String str) {

        return new Gson().fromJson(str, SaleBudget.class);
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

    public double getOnpassage() {
        return Onpassage;
    }

    public void setOnpassage(double Onpassage) {
        this.Onpassage = Onpassage;
    }

    public double getQuarterAmount01() {
        return QuarterAmount01;
    }

    public void setQuarterAmount01(double QuarterAmount01) {
        this.QuarterAmount01 = QuarterAmount01;
    }

    public double getQuarterAmount02() {
        return QuarterAmount02;
    }

    public void setQuarterAmount02(double QuarterAmount02) {
        this.QuarterAmount02 = QuarterAmount02;
    }

    public double getQuarterAmount03() {
        return QuarterAmount03;
    }

    public void setQuarterAmount03(double QuarterAmount03) {
        this.QuarterAmount03 = QuarterAmount03;
    }

    public double getQuarterAmount04() {
        return QuarterAmount04;
    }

    public void setQuarterAmount04(double QuarterAmount04) {
        this.QuarterAmount04 = QuarterAmount04;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public double getUsedAmount() {
        return UsedAmount;
    }

    public void setUsedAmount(double UsedAmount) {
        this.UsedAmount = UsedAmount;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public int getSale() {
        return sale;
    }

    public void setSale(int sale) {
        this.sale = sale;
    }

    public int getYear() {
        return Year;
    }

    public void setYear(int Year) {
        this.Year = Year;
    }


}
