/*
 * Holds one budgeted expense entry with lists of ReimItems and ReimChain, parsed from JSON by Gson
 * and passed between components as a Parcelable. Field names double as JSON keys, so their exact
 * spelling, such as U8NoS, decides which key fills each one. writeToParcel writes twenty values,
 * and the Parcel constructor reads them back in the same order.
 */
package com.melvitix.vpplus.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 费用
 */
public class ReimAccounts implements Parcelable {

    //报销费用信息
    private String ProId; // ID
    private int RsBudgetTypeId; //预算类型ID
    private String RsDictionaryName; //预算类型名称
    /**
     * Kept as a double while Amount and CurBudgetPer are strings, so any arithmetic that mixes
     * them needs those strings parsed first, e.g. Double.parseDouble on Amount.
     */
    private double EndAmount; // 总预算金额（控制总额使用）
    private String CurBudgetType; // 预算类型
    private String Amount; // 预算(使用金额)
    private String CurBudgetPer; //预算核销额度
    private int CurBudgetPlanId; //预算计划ID
    private String CurBudgetPer2; //预算额度(前台计算用)
    private String ConsentCCCS; // 审批人职务编号
    private String ConsentU8Nos; // 审批人U8编号

    private String Description;
    private String RsBudgetChainJnlNo; //预算执行ID（预算核销后，为sql数据库id）
    private String SerialNumber; //U8单据编号
    private String SerialNumberJnlSeq; //U8单据行号
    private String CreateUserNo; // 起草人登录账号编号
    private String CreateTime;  //创建时间
    private long UpdateTime;
    /**
     * A numeric value, unlike CreateTime, which is kept as text. A missing key leaves this and
     * UpdateTime at 0.
     */
    private long TransactionDate; // 发生日期
    private String U8NoS;
    /**
     * Gson fills both lists from the JSON keys itemDetails and chain. A key missing from the JSON
     * leaves its list null rather than empty, so getItemDetails can return null.
     */
    private List<ReimItems> itemDetails;
    private List<ReimChain> chain;

    /**
     * Reads in exactly the writeToParcel order, from Amount first to CurBudgetPer2 last. Each
     * readInt, readDouble and readLong must sit at the same position as its matching write, or
     * every later field reads shifted bytes.
     */
    protected ReimAccounts(Parcel in) {
        Amount = in.readString();
        CreateTime = in.readString();
        CreateUserNo = in.readString();
        CurBudgetPer = in.readString();
        CurBudgetPlanId = in.readInt();
        CurBudgetType = in.readString();
        Description = in.readString();
        EndAmount = in.readDouble();
        ProId = in.readString();
        RsBudgetChainJnlNo = in.readString();
        RsBudgetTypeId = in.readInt();
        RsDictionaryName = in.readString();
        SerialNumber = in.readString();
        SerialNumberJnlSeq = in.readString();
        TransactionDate = in.readLong();
        UpdateTime = in.readLong();
        ConsentU8Nos = in.readString();
        U8NoS = in.readString();
        ConsentCCCS = in.readString();
        CurBudgetPer2 = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an entry taken from a Bundle or Intent, and
     * newArray when entries arrive as an array.
     */
    public static final Creator<ReimAccounts> CREATOR = new Creator<ReimAccounts>() {
        @Override
        public ReimAccounts createFromParcel(Parcel in) {
            return new ReimAccounts(in);
        }

        @Override
        public ReimAccounts[] newArray(int size) {
            return new ReimAccounts[size];
        }
    };

    /**
     * The TypeToken subclass keeps the ReimAccounts element type at runtime. Gson takes the
     * element types of the nested itemDetails and chain lists from their field declarations, so
     * those are built as typed objects too.
     */
    public static List<ReimAccounts> arrayReimAccountsFromData(String str) {

        Type listType = new TypeToken<ArrayList<ReimAccounts>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * Takes a single JSON object; the array form belongs to arrayReimAccountsFromData.
     */
    public static ReimAccounts objectFromData(String str) {

        return new Gson().fromJson(str, ReimAccounts.class);
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getAmount() {
        return Amount;
    }

    public String getConsentU8Nos() {
        return ConsentU8Nos;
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

    public String getDescription() {
        return this.Description;
    }

    public double getEndAmount() {
        return this.EndAmount;
    }

    public List<ReimItems> getItemDetails() {
        return this.itemDetails;
    }

    public String getProId() {
        return this.ProId;
    }

    public String getRsBudgetChainJnlNo() {
        return this.RsBudgetChainJnlNo;
    }

    public int getRsBudgetTypeId() {
        return this.RsBudgetTypeId;
    }

    public String getRsDictionaryName() {
        return this.RsDictionaryName;
    }

    public String getSerialNumber() {
        return this.SerialNumber;
    }

    public String getSerialNumberJnlSeq() {
        return this.SerialNumberJnlSeq;
    }

    public long getTransactionDate() {
        return this.TransactionDate;
    }

    public String getU8NoS() {
        return U8NoS;
    }

    public long getUpdateTime() {
        return this.UpdateTime;
    }

    public void setAmount(String str) {
        this.Amount = str;
    }

    public void setConsentU8Nos(String str) {
        this.ConsentU8Nos = str;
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

    public void setDescription(String str) {
        this.Description = str;
    }

    public void setEndAmount(double d) {
        this.EndAmount = d;
    }

    public void setItemDetails(List<ReimItems> list) {
        this.itemDetails = list;
    }

    public void setProId(String str) {
        this.ProId = str;
    }

    public void setRsBudgetChainJnlNo(String str) {
        this.RsBudgetChainJnlNo = str;
    }

    public void setRsBudgetTypeId(int i) {
        this.RsBudgetTypeId = i;
    }

    public void setRsDictionaryName(String str) {
        this.RsDictionaryName = str;
    }

    public void setSerialNumber(String str) {
        this.SerialNumber = str;
    }

    public void setSerialNumberJnlSeq(String str) {
        this.SerialNumberJnlSeq = str;
    }

    public void setTransactionDate(long j) {
        this.TransactionDate = j;
    }

    public void setU8NoS(String U8NoS) {
        this.U8NoS = U8NoS;
    }

    public void setUpdateTime(long j) {
        this.UpdateTime = j;
    }

    /**
     * Each write here has a matching read at the same position in the Parcel constructor. A new
     * field must be added at the same position in both methods, or later values shift.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Amount);
        dest.writeString(CreateTime);
        dest.writeString(CreateUserNo);
        dest.writeString(CurBudgetPer);
        dest.writeInt(CurBudgetPlanId);
        dest.writeString(CurBudgetType);
        dest.writeString(Description);
        dest.writeDouble(EndAmount);
        dest.writeString(ProId);
        dest.writeString(RsBudgetChainJnlNo);
        dest.writeInt(RsBudgetTypeId);
        dest.writeString(RsDictionaryName);
        dest.writeString(SerialNumber);
        dest.writeString(SerialNumberJnlSeq);
        dest.writeLong(TransactionDate);
        dest.writeLong(UpdateTime);
        dest.writeString(ConsentU8Nos);
        dest.writeString(U8NoS);
        dest.writeString(ConsentCCCS);
        dest.writeString(CurBudgetPer2);
    }
}
