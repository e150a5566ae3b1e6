/*
 * Holds one expense reimbursement record that Gson builds from JSON and that Android can pass
 * between components as a Parcelable. There are no setters, so fields are filled only by Gson
 * reflection (JSON keys must match field names exactly, case included) or by the Parcel
 * constructor. The Parcel constructor and writeToParcel must handle the same fields in the same
 * order with the same types, or every later field is read wrongly. getEndSum and getDeptNo turn
 * raw values into safe defaults for callers.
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
 * 费用报销列表
 */
public class ReimInfo implements Parcelable {

    /**
     * 成本中心
     */
    private String CostCenter;
    /**
     * 创建时间
     */
    private String CreateTime;
    /**
     * 创建人名称
     */
    private String CreateUserName;
    /**
     * 创建人员工号
     */
    private String CreateUserNo;
    private int CurBudgetPlanId;
    private String CurBudgetPlanIdName;
    /**
     * 部门名称
     */
    private String DepName;
    /**
     * 部门编号
     */
    private String DeptNo;
    /**
     * 描述
     */
    private String Description;
    /**
     * Kept as the raw JSON string and converted only in getEndSum, so a non-numeric value does not
     * stop Gson from parsing the rest of the record.
     */
    private String EndSum;
    private String IsReceive;
    private String IsReceiveU8;
    private String Issalest;
    private String ProId;
    private String ProIdName;
    /**
     * 课名称
     */
    private String RsUserDepName;
    /**
     * 处编号
     */
    private String RsUserDeptNo;
    /**
     * 推销员编号
     */
    private String SalestU8No;
    /**
     * 流水号
     */
    private String SerialNumber;
    private String SumType;
    /**
     * 更新时间
     */
    private long UpdateTime;
    private String budgetU8;
    /**
     * 财务编号
     */
    private String financeU8;
    /**
     * 费用报销类型
     */
    private String reimburseType;
    private String repulse;
    private String saleUserName;
    /**
     * 金额
     */
    private double sumPrice;
    /**
     * 人员编号
     */
    private String U8No;
    /**
     * 是否可以报销
     */
    private int isReimburse;
    private String loginCCC;
    /**
     * Nested expense lines; Gson builds ReimAccounts elements from the declared generic type, and
     * parcelling goes through ReimAccounts.CREATOR, so ReimAccounts must stay Parcelable.
     */
    private List<ReimAccounts> expenseAccounts;
    private String CurBudgetType;
    private String IsAccount;
    private double SerialCount;
    private String TransactionDate;
    private int rownum;
    /**
     * 小写 "type" 字段，通过 gettype() 读取，与 Type 不同
     */
    private int type;

    /**
     * Distinct from the lowercase type field because Gson's default naming matches keys by exact
     * case; "type" and "Type" in the JSON fill different fields, and each is parcelled separately.
     */
    private int Type;

    public String getRemark04() {
        return Remark04;
    }

    private String Remark04;
    /**报销年度**/
    private String reimburseYear;

    public String getReimburseYear() {
        return reimburseYear;
    }

    public int gettype() {
        return type;
    }

    public String getIsAccount() {
        return IsAccount;
    }

    /**
     * The anonymous TypeToken subclass keeps the generic ArrayList<ReimInfo> type at runtime, so
     * Gson builds ReimInfo elements instead of generic maps; malformed JSON makes Gson throw
     * instead of returning a partial list.
     */
    public static List<ReimInfo> arrayReimInfoFromData(String str) {

        Type listType = new TypeToken<ArrayList<ReimInfo>>() {
        }.getType();

        return new Gson().fromJson(str, listType);
    }

    /**
     * The class has no no-argument constructor, so Gson creates the instance without running one;
     * any field missing from the JSON keeps its Java default (null, 0 or 0.0).
     */
    public static ReimInfo objectFromData(String str) {

        return new Gson().fromJson(str, ReimInfo.class);
    }

    public String getCostCenter() {
        return CostCenter;
    }

    public String getIsReceive() {
        return IsReceive;
    }

    public String getIsReceiveU8() {
        return IsReceiveU8;
    }

    public String getTransactionDate() {
        return TransactionDate;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public String getCreateUserName() {
        return CreateUserName;
    }

    public String getCreateUserNo() {
        return CreateUserNo;
    }

    public int getCurBudgetPlanId() {
        return CurBudgetPlanId;
    }

    public String getCurBudgetPlanIdName() {
        return CurBudgetPlanIdName;
    }

    public String getCurBudgetType() {
        return CurBudgetType;
    }

    public String getDepName() {
        return DepName;
    }

    public String getDeptNo() {
        // Returns an empty string instead of null, so callers can compare or concatenate the
        // department number without a null check.
        return DeptNo == null ? "" : DeptNo;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Parses EndSum on every call: null gives 0; "12.5" gives 12.5; a value such as "abc" throws
     * NumberFormatException, which is printed and also gives 0, so callers can never tell a real
     * zero from a bad value.
     */
    public double getEndSum() {
        if (EndSum == null) {
            return 0;
        }
        try {
            return Double.parseDouble(EndSum);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getIssalest() {
        return Issalest;
    }

    public String getProId() {
        return ProId;
    }

    public String getProIdName() {
        return ProIdName;
    }

    public String getRsUserDepName() {
        return RsUserDepName;
    }

    public String getRsUserDeptNo() {
        return RsUserDeptNo;
    }

    public String getSalestU8No() {
        return SalestU8No;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public double getSerialCount() {
        return SerialCount;
    }

    public String getSumType() {
        return SumType;
    }

    public long getUpdateTime() {
        return UpdateTime;
    }

    public String getBudgetU8() {
        return budgetU8;
    }

    public String getFinanceU8() {
        return financeU8;
    }

    public String getReimburseType() {
        return reimburseType;
    }

    public String getRepulse() {
        return repulse;
    }

    public String getSaleUserName() {
        return saleUserName;
    }

    public double getSumPrice() {
        return sumPrice;
    }

    public String getU8No() {
        return U8No;
    }

    public int getIsReimburse() {
        return isReimburse;
    }

    public String getLoginCCC() {
        return loginCCC;
    }

    public List<ReimAccounts> getExpenseAccounts() {
        return expenseAccounts;
    }

    public int getRownum() {
        return rownum;
    }

    public int getType() {
        return Type;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a read with the wrong type or
     * position shifts all later fields.
     */
    protected ReimInfo(Parcel in) {
        CostCenter = in.readString();
        CreateTime = in.readString();
        CreateUserName = in.readString();
        CreateUserNo = in.readString();
        CurBudgetPlanId = in.readInt();
        CurBudgetPlanIdName = in.readString();
        DepName = in.readString();
        DeptNo = in.readString();
        Description = in.readString();
        EndSum = in.readString();
        IsReceive = in.readString();
        IsReceiveU8 = in.readString();
        Issalest = in.readString();
        ProId = in.readString();
        ProIdName = in.readString();
        RsUserDepName = in.readString();
        RsUserDeptNo = in.readString();
        SalestU8No = in.readString();
        SerialNumber = in.readString();
        SumType = in.readString();
        UpdateTime = in.readLong();
        budgetU8 = in.readString();
        financeU8 = in.readString();
        reimburseType = in.readString();
        repulse = in.readString();
        saleUserName = in.readString();
        sumPrice = in.readDouble();
        U8No = in.readString();
        isReimburse = in.readInt();
        loginCCC = in.readString();
        expenseAccounts = in.createTypedArrayList(ReimAccounts.CREATOR);
        CurBudgetType = in.readString();
        IsAccount = in.readString();
        SerialCount = in.readDouble();
        TransactionDate = in.readString();
        rownum = in.readInt();
        type = in.readInt();
        Type = in.readInt();
        Remark04=in.readString();
        reimburseYear=in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CostCenter);
        dest.writeString(CreateTime);
        dest.writeString(CreateUserName);
        dest.writeString(CreateUserNo);
        dest.writeInt(CurBudgetPlanId);
        dest.writeString(CurBudgetPlanIdName);
        dest.writeString(DepName);
        dest.writeString(DeptNo);
        dest.writeString(Description);
        dest.writeString(EndSum);
        dest.writeString(IsReceive);
        dest.writeString(IsReceiveU8);
        dest.writeString(Issalest);
        dest.writeString(ProId);
        dest.writeString(ProIdName);
        dest.writeString(RsUserDepName);
        dest.writeString(RsUserDeptNo);
        dest.writeString(SalestU8No);
        dest.writeString(SerialNumber);
        dest.writeString(SumType);
        dest.writeLong(UpdateTime);
        dest.writeString(budgetU8);
        dest.writeString(financeU8);
        dest.writeString(reimburseType);
        dest.writeString(repulse);
        dest.writeString(saleUserName);
        dest.writeDouble(sumPrice);
        dest.writeString(U8No);
        dest.writeInt(isReimburse);
        dest.writeString(loginCCC);
        // Pairs with createTypedArrayList in the constructor; both rely on each element being
        // written by ReimAccounts' own writeToParcel.
        dest.writeTypedList(expenseAccounts);
        dest.writeString(CurBudgetType);
        dest.writeString(IsAccount);
        dest.writeDouble(SerialCount);
        dest.writeString(TransactionDate);
        dest.writeInt(rownum);
        dest.writeInt(type);
        dest.writeInt(Type);
        dest.writeString(Remark04);
        dest.writeString(reimburseYear);
    }

    /**
     * Android finds this public static CREATOR by reflection when it rebuilds the object from a
     * Parcel; newArray is used when an array of ReimInfo is unparcelled.
     */
    public static final Creator<ReimInfo> CREATOR = new Creator<ReimInfo>() {
        @Override
        public ReimInfo createFromParcel(Parcel in) {
            return new ReimInfo(in);
        }

        @Override
        public ReimInfo[] newArray(int size) {
            return new ReimInfo[size];
        }
    };
}
