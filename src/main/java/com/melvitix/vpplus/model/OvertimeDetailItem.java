/*
 * Holds one overtime detail row parsed from JSON with Gson, either singly or as a list. Most
 * values, including Money and OvertimeNum, are kept as Strings, leaving any numeric parsing to
 * callers; only CurBudgetPlanId, isReimburse and UpdateTime are numeric. JSON keys must match the
 * field names exactly, so "isReimburse" starts lowercase while "IsAccount" does not. Getters and
 * setters are plain field access with no conversion.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so Gson uses the implicit no-argument one and leaves absent fields
 * at null or 0.
 */
public class OvertimeDetailItem {

    private String ConsentU8Nos;

    private String CostCenter;

    private String CreateTime;

    private String CreateUserNo;

    private String CurBudgetPer;

    private int CurBudgetPlanId;

    private String CurBudgetType;

    private String DeptNo;

    private String IsAccount;

    /**
     * This flag is an int while IsAccount is a String. A missing key reads as 0, the same as an
     * explicit 0.
     */
    private int isReimburse;

    private String loginCCC;

    /**
     * Kept as text. Gson stores a JSON number here as its literal digits, so 12.50 arrives as
     * "12.50", and a JSON string is taken unchanged.
     */
    private String Money;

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
     * UpdateTime is a long while CreateTime and TransactionDate are Strings, so the JSON must
     * carry them in those shapes.
     */
    private long UpdateTime;

    private String UserName;

    private String UserNo;

    /**
     * Returns null for a null or empty string. Throws JsonSyntaxException on malformed JSON or on
     * a value that cannot fit a field type, such as text in UpdateTime.
     */
    public static OvertimeDetailItem objectFromData(String str) {

        return new Gson().fromJson(str, OvertimeDetailItem.class);
    }

    /**
     * arrayAllowanceDetailListFromData builds OvertimeDetailItem elements: the TypeToken subclass
     * keeps the ArrayList<OvertimeDetailItem> element type at runtime, so Gson does not fall back
     * to generic maps. Input must be a JSON array, e.g. [{},{}] gives two items with every field
     * null or 0.
     */
    public static List<OvertimeDetailItem> arrayAllowanceDetailListFromData(String str) {

        Type listType = new TypeToken<ArrayList<OvertimeDetailItem>>(){}.getType();

        return new Gson().fromJson(str, listType);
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


    public int getIsReimburse() {
    	return isReimburse;
    }


    public String getLoginCCC() {
    	return loginCCC;
    }


    public String getMoney() {
    	return Money;
    }


    public String getNorm() {
    	return Norm;
    }


    public String getOvertimeNum() {
    	return OvertimeNum;
    }


    /**
     * ProId is a plain String here, unlike the nested object that MyReimburse uses for its ProId.
     */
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


    public void setIsReimburse(int isReimburse) {
    	this.isReimburse = isReimburse;
    }


    public void setLoginCCC(String loginCCC) {
    	this.loginCCC = loginCCC;
    }


    public void setMoney(String money) {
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
