/*
 * Holds one hotel check-in entry parsed by Gson from JSON, with the stay's planned and actual
 * times, the user and a status code. getStatus returns a display label instead of the raw code, so
 * the setter and getter do not round-trip.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 酒店入住人员查询
 */
public class Staff {

    /**
     * Status : 1
     * ActInDate : 1509523200000
     * PreOutDate : 1509523200000
     * PreInDate : 1509523200000
     * ReserverStr1 : 20171101
     * days :
     */

    private String Status;
    private String UserName;
    private long ActInDate;
    private long PreOutDate;
    private long PreInDate;
    private String UserNo;
    private String ReserverStr1;
    /**
     * Kept as a String, so an empty value in the JSON, as in the sample above, parses without
     * error.
     */
    private String days;

    public static List<Staff> arrayObjectFromData(String str) {

        Type listType = new TypeToken<ArrayList<Staff>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static Staff objectFromData(String str) {

        return new Gson().fromJson(str, Staff.class);
    }

    /**
     * Maps the stored code to a label: "1" gives "进入" (entered), "2" gives "退出" (left), and null
     * or any other code gives an empty string. Calling equals on the literal avoids a
     * NullPointerException when Status is null.
     */
    public String getStatus() {
        if ("1".equals(Status)) {
            return "进入";
        } else if("2".equals(Status)){
            return "退出";
        }
        return "";
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public long getActInDate() {
        return ActInDate;
    }

    public void setActInDate(long ActInDate) {
        this.ActInDate = ActInDate;
    }

    public long getPreOutDate() {
        return PreOutDate;
    }

    public void setPreOutDate(long PreOutDate) {
        this.PreOutDate = PreOutDate;
    }

    public long getPreInDate() {
        return PreInDate;
    }

    public void setPreInDate(long PreInDate) {
        this.PreInDate = PreInDate;
    }

    public String getUserNo() {
        return UserNo;
    }

    public void setUserNo(String UserNo) {
        this.UserNo = UserNo;
    }

    public String getReserverStr1() {
        return ReserverStr1;
    }

    public void setReserverStr1(String ReserverStr1) {
        this.ReserverStr1 = ReserverStr1;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
