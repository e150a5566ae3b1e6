/*
 * Represents one fee row nested in ReimItems.list, with a fee type, start and end values, a count
 * and a unit price. It is built by Gson from JSON and is Serializable so that it travels inside a
 * serialized ReimItems.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReimList implements Serializable {

    /**
     * feeType : 01
     * sDate : 20180101
     * eDate : 20180111
     * count : 1
     * price : 300
     */



    private String feeType;
    /**
     * Matches the JSON key "sDate" exactly; the getter and setter are named getSDate/setSDate, but
     * Gson ignores them and reads the field directly.
     */
    private long sDate;
    private long eDate;
    private int count;
    private double price;


    public static List<ReimList> arrayListBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<ReimList>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static ReimList objectFromData(String str) {

        return new Gson().fromJson(str, ReimList.class);
    }

    public String getFeeType() {
        return feeType;
    }

    public void setFeeType(String feeType) {
        this.feeType = feeType;
    }

    public long getSDate() {
        return sDate;
    }

    public void setSDate(long sDate) {
        this.sDate = sDate;
    }

    public long getEDate() {
        return eDate;
    }

    public void setEDate(long eDate) {
        this.eDate = eDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
