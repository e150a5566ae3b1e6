/*
 * Holds one record parsed from JSON with Gson. It has the same fields as OvertimeDetailItem plus
 * ConsentCCCS and IsIgnore, with Money stored as a double instead of text. Instances come from
 * objectFromData for one JSON object or from arrayPocItemFromData for a JSON array. Field names
 * double as JSON keys, case included, and accessors read and write fields with no checks.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PocItem {

    private String ConsentCCCS;

    private String ConsentU8Nos;

    private String CostCenter;

    private String CreateTime;

    private String CreateUserNo;

    private String CurBudgetPer;

    private int CurBudgetPlanId;

    private String CurBudgetType;

    private String DeptNo;

    private String IsAccount;

    private int IsIgnore;

    private int isReimburse;

    private String loginCCC;

    /**
     * A double, so Gson accepts a JSON number or numeric string, and a missing key gives 0.0. The
     * value is binary floating point: 12.50 is held as 12.5, and 0.1 + 0.2 sums to
     * 0.30000000000000004.
     */
    private double Money;

    private String Norm;

    private String OvertimeNum;

    private String ProId;

    private String ProIdName;

    private String RsBudgetChainJnlNo;

    private String RsBudgetTypeId;

    private String SerialNumber;

    private String SerialNumberJnlSeq;

    private String TransactionDate;
    
    private String U8NoS;

    /**
     * UpdateTime is the only long field; CreateTime and TransactionDate are Strings and compare as
     * text, not by value.
     */
    private long UpdateTime;

    private String UserName;

    private String UserNo;

    /**
     * Parses one JSON object; a null or empty string gives null rather than an empty PocItem.
     */
    public static PocItem objectFromData(String str) {

        return new Gson().fromJson(str, PocItem.class);
    }

    /**
     * The anonymous TypeToken subclass records ArrayList<PocItem>, so Gson creates PocItem
     * elements; a JSON object instead of an array throws JsonSyntaxException.
     */
    public static List<PocItem> arrayPocItemFromData(String str) {

        Type listType = new TypeToken<ArrayList<PocItem>>(){}.getType();

        return new Gson().fromJson(str, listType);
    }


    public String getConsentCCCS() {
    	return ConsentCCCS;
    }


    public String getConsentU8Nos() {
    	return ConsentU8Nos;
    }


    public String getCostCenter() {
    	return CostCenter;
    }


    public String getCreateTime() {
    	return CreateTime;
    }


    public String getCreateUserNo() {
    	return CreateUserNo;
    }


    public String getCurBudgetPer() {
    	return CurBudgetPer;
    }


    public int getCurBudgetPlanId() {
    	return CurBudgetPlanId;
    }


    public String getCurBudgetType() {
    	return CurBudgetType;
    }


    public String getDeptNo() {
    	return DeptNo;
    }


    public String getIsAccount() {
    	return IsAccount;
    }


    public int getIsIgnore() {
    	return IsIgnore;
    }


    public int getIsReimburse() {
    	return isReimburse;
    }


    public String getLoginCCC() {
    	return loginCCC;
    }


    /**
     * Returns 0.0 both when the JSON had 0 and when Money was absent; no rounding is applied
     * before it is returned.
     */
    public double getMoney() {
    	return Money;
    }


    public String getNorm() {
    	return Norm;
    }


    public String getOvertimeNum() {
    	return OvertimeNum;
    }


    public String getProId() {
    	return ProId;
    }


    public String getProIdName() {
    	return ProIdName;
    }


    public String getRsBudgetChainJnlNo() {
    	return RsBudgetChainJnlNo;
    }


    public String getRsBudgetTypeId() {
    	return RsBudgetTypeId;
    }


    public String getSerialNumber() {
    	return SerialNumber;
    }


    public String getSerialNumberJnlSeq() {
    	return SerialNumberJnlSeq;
    }


    public String getTransactionDate() {
    	return TransactionDate;
    }


    public String getU8NoS() {
    	return U8NoS;
    }


    public long getUpdateTime() {
    	return UpdateTime;
    }


    public String getUserName() {
    	return UserName;
    }


    public String getUserNo() {
    	return UserNo;
    }


    public void setConsentCCCS(String consentCCCS) {
    	ConsentCCCS = consentCCCS;
    }


    public void setConsentU8Nos(String consentU8Nos) {
    	ConsentU8Nos = consentU8Nos;
    }


    public void setCostCenter(String costCenter) {
    	CostCenter = costCenter;
    }


    public void setCreateTime(String createTime) {
    	CreateTime = createTime;
    }


    public void setCreateUserNo(String createUserNo) {
    	CreateUserNo = createUserNo;
    }


    public void setCurBudgetPer(String curBudgetPer) {
    	CurBudgetPer = curBudgetPer;
    }


    public void setCurBudgetPlanId(int curBudgetPlanId) {
    	CurBudgetPlanId = curBudgetPlanId;
    }


    public void setCurBudgetType(String curBudgetType) {
    	CurBudgetType = curBudgetType;
    }


    public void setDeptNo(String deptNo) {
    	DeptNo = deptNo;
    }


    public void setIsAccount(String isAccount) {
    	IsAccount = isAccount;
    }


    public void setIsIgnore(int isIgnore) {
    	IsIgnore = isIgnore;
    }


    public void setIsReimburse(int isReimburse) {
    	this.isReimburse = isReimburse;
    }


    public void setLoginCCC(String loginCCC) {
    	this.loginCCC = loginCCC;
    }


    /**
     * Stores the double as given, with no rounding or range check.
     */
    public void setMoney(double money) {
    	Money = money;
    }


    public void setNorm(String norm) {
    	Norm = norm;
    }


    public void setOvertimeNum(String overtimeNum) {
    	OvertimeNum = overtimeNum;
    }


    public void setProId(String proId) {
    	ProId = proId;
    }


    public void setProIdName(String proIdName) {
    	ProIdName = proIdName;
    }


    public void setRsBudgetChainJnlNo(String rsBudgetChainJnlNo) {
    	RsBudgetChainJnlNo = rsBudgetChainJnlNo;
    }


    public void setRsBudgetTypeId(String rsBudgetTypeId) {
    	RsBudgetTypeId = rsBudgetTypeId;
    }


    public void setSerialNumber(String serialNumber) {
    	SerialNumber = serialNumber;
    }


    public void setSerialNumberJnlSeq(String serialNumberJnlSeq) {
    	SerialNumberJnlSeq = serialNumberJnlSeq;
    }


    public void setTransactionDate(String transactionDate) {
    	TransactionDate = transactionDate;
    }


    public void setU8NoS(String u8NoS) {
    	U8NoS = u8NoS;
    }


    public void setUpdateTime(long updateTime) {
    	UpdateTime = updateTime;
    }


    public void setUserName(String userName) {
    	UserName = userName;
    }


    public void setUserNo(String userNo) {
    	UserNo = userNo;
    }

}
