/*
 * Describes one detail line of a reimbursement, built by Gson from JSON and carried between
 * components through Java serialization. It mixes bank, amount, trip, hotel, guest and note
 * fields, and nests a list of ReimList fee rows that Gson fills from the declared generic type.
 * Getters and setters only store and return values without any checks, so all validation happens
 * elsewhere. Amounts come in different forms: realAmount is a String, while Amount and price are
 * doubles.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * members changes it and stops older serialized copies from being read back.
 */
public class ReimItems implements Serializable {

    private String acNo;
    /**
     * Stored as text, unlike Amount and price, so no numeric conversion happens here; any
     * arithmetic has to parse it first.
     */
    private String realAmount;
    private String openBankName;
    private String type;
    private String shareProject;
    private int count;

    public String getShareProject() {
        return shareProject;
    }

    public void setShareProject(String shareProject) {
        this.shareProject = shareProject;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * 原因
     */
    private String reason;

    /**
     * The TypeToken keeps ArrayList<ReimItems> at runtime so each element, including its nested
     * ReimList rows, is built as a typed object; malformed JSON makes Gson throw.
     */
    public static List<ReimItems> arrayItemDetailsBeanFromData(String str) {

        Type listType = new TypeToken<ArrayList<ReimItems>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    public static ReimItems objectFromData(String str) {

        return new Gson().fromJson(str, ReimItems.class);
    }

    public String getAcNo() {
        return acNo;
    }

    public void setAcNo(String acNo) {
        this.acNo = acNo;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }

    public String getOpenBankName() {
        return openBankName;
    }

    public void setOpenBankName(String openBankName) {
        this.openBankName = openBankName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerialNumberJnlSeq() {
        return serialNumberJnlSeq;
    }

    public void setSerialNumberJnlSeq(String serialNumberJnlSeq) {
        this.serialNumberJnlSeq = serialNumberJnlSeq;
    }

    /**
     * 流水号
     */
    private String serialNumberJnlSeq;

    public String getMember() {
        return member;
    }

    public void setMember(String member) {
        this.member = member;
    }

    private String member;
    private String members;
    private String place;
    private int clientNum;
    private String client;
    private String note;
    /**
     * Gson fills this only from the key "WriteDate" with a capital W, because default naming
     * matches field names exactly.
     */
    private long WriteDate;
    public long getWriteDate() {
        return WriteDate;
    }

    public void setWriteDate(long writeDate) {
        WriteDate = writeDate;
    }
    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public int getClientNum() {
        return clientNum;
    }

    public void setClientNum(int clientNum) {
        this.clientNum = clientNum;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public long getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(long checkInDate) {
        this.checkInDate = checkInDate;
    }

    public long getLeaveDate() {
        return leaveDate;
    }

    public void setLeaveDate(long leaveDate) {
        this.leaveDate = leaveDate;
    }

    public String getTemplateSeqNo() {
        return TemplateSeqNo;
    }

    public void setTemplateSeqNo(String templateSeqNo) {
        TemplateSeqNo = templateSeqNo;
    }

    private long checkInDate;

    private long leaveDate;
    private String TemplateSeqNo;

    /**
     * An int, not text; a non-numeric JSON value for this key makes Gson throw for the whole item.
     */
    private int payee;

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    /**
     * 目的
     */
    private String purpose;
    /**
     * 工作内容
     */
    private String projectDetail;
    /**
     * 交通工具
     */
    private String vehicle;
    private double Amount;

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    /**
     * 始发地
     */
    private String origin;
    /**
     * 终点
     */
    private String endPoint;
    /**
     * 金额
     */
    private double price;
    /**
     * 天数
     */
    private int days;
    /**
     * Gson builds ReimList elements from this declared generic type; ReimList must stay
     * Serializable, or serializing a ReimItems that holds rows fails.
     */
    private List<ReimList> list;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getProjectDetail() {
        return projectDetail;
    }

    public void setProjectDetail(String projectDetail) {
        this.projectDetail = projectDetail;
    }

    public int getPayee() {
        return payee;
    }

    public void setPayee(int payee) {
        this.payee = payee;
    }

    public List<ReimList> getList() {
        return list;
    }

    public void setList(List<ReimList> list) {
        this.list = list;
    }


    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getLandlordName() {
        return landlordName;
    }

    public void setLandlordName(String landlordName) {
        this.landlordName = landlordName;
    }

    public String getHomeNumber() {
        return homeNumber;
    }

    public void setHomeNumber(String homeNumber) {
        this.homeNumber = homeNumber;
    }

    private String landlordName;
    private String homeNumber;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
