/*
 * Holds one reimbursement record parsed from JSON with Gson, including a nested project object and
 * a list of expense account entries that Gson fills from nested JSON. JSON keys must match the
 * field names exactly, case included. Accessors store and return values directly; only getDeptNo
 * substitutes a value, turning null into an empty string.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyReimburse {

	    private String CostCenter;

	    /**
	     * CreateTime is a String while UpdateTime is a long, so the JSON must send them in those
	     * shapes; a value Gson cannot convert throws JsonSyntaxException during parsing.
	     */
	    private String CreateTime;

	    private String CreateUserName;

	    private String CreateUserNo;

	    private int CurBudgetPlanId;

	    private String DepName;

	    private String DeptNo;

	    private String Description;

	    private double EndSum;

  	    private String Issalest;

	    /**
	     * Gson builds this from a nested JSON object under the key "ProId"; it stays null when the
	     * key is absent.
	     */
	    private ProId ProId;

	    private String Remark04;

	    private String RsUserDepName;

	    private String RsUserDeptNo;

	    private long UpdateTime;

	    private String reimburseType;

		private int reimburseYear;

		private double sumPrice;

		private String SerialNumber;

		private int SumType;

		/**
		 * This field shares its name with the imported java.lang.reflect.Type. In a declaration
		 * such as the one in arrayMyReimburseFromData, the name resolves to the reflect type,
		 * while a bare Type inside an expression refers to this int field.
		 */
		private int Type;

		private String IsReceive;
		
		private String IsReceiveU8;

		/**
		 * Filled from a JSON array under "expenseAccounts"; it is null, not empty, when that key
		 * is missing.
		 */
		private List<ReimAccounts> expenseAccounts;

		public static MyReimburse objectFromData(String str) {

			return new Gson().fromJson(str, MyReimburse.class);
		}

		/**
		 * The TypeToken subclass carries ArrayList<MyReimburse> into runtime, so each element,
		 * including its nested ProId and expenseAccounts, is built as a typed object. A null or
		 * empty string returns null.
		 */
		public static List<MyReimburse> arrayMyReimburseFromData(String str) {

			Type listType = new TypeToken<ArrayList<MyReimburse>>() {
			}.getType();

			return new Gson().fromJson(str, listType);
		}


		public String getCostCenter() {
			return CostCenter;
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

		public String getDepName() {
			return DepName;
		}

		/**
		 * A missing DeptNo yields "", so callers can compare or concatenate without a null check;
		 * e.g. JSON without "DeptNo" gives "". Other getters return null unchanged.
		 */
		public String getDeptNo() {
			if (DeptNo == null) {
				return "";
			}
			return DeptNo;
		}

		public String getDescription() {
			return Description;
		}

		public double getEndSum() {
			return EndSum;
		}

		/**
		 * Returns the stored list itself, so changes a caller makes through it also change this
		 * object.
		 */
		public List<ReimAccounts> getExpenseAccounts() {
			return expenseAccounts;
		}

		
		public String getIsReceive() {
			return IsReceive;
		}
		
		public String getIsReceiveU8() {
			return IsReceiveU8;
		}

		public String getIssalest() {
			return Issalest;
		}

		public ProId getProId() {
			return ProId;
		}

		public String getReimburseType() {
			return reimburseType;
		}

		public int getReimburseYear() {
			return reimburseYear;
		}

		public String getRemark04() {
			return Remark04;
		}

		public String getRsUserDepName() {
			return RsUserDepName;
		}

		public String getRsUserDeptNo() {
			return RsUserDeptNo;
		}

		public String getSerialNumber() {
			return SerialNumber;
		}

		public double getSumPrice() {
			return sumPrice;
		}

		public int getSumType() {
			return SumType;
		}

		public int getType() {
			return Type;
		}

		public long getUpdateTime() {
			return UpdateTime;
		}


		public void setCostCenter(String costCenter) {
			CostCenter = costCenter;
		}


		public void setCreateTime(String createTime) {
			CreateTime = createTime;
		}


		public void setCreateUserName(String createUserName) {
			CreateUserName = createUserName;
		}


		public void setCreateUserNo(String createUserNo) {
			CreateUserNo = createUserNo;
		}


		public void setCurBudgetPlanId(int curBudgetPlanId) {
			CurBudgetPlanId = curBudgetPlanId;
		}


		public void setDepName(String depName) {
			DepName = depName;
		}


		public void setDeptNo(String deptNo) {
			DeptNo = deptNo;
		}


		public void setDescription(String description) {
			Description = description;
		}


		public void setEndSum(double endSum) {
			EndSum = endSum;
		}


		public void setExpenseAccounts(List<ReimAccounts> expenseAccounts) {
			this.expenseAccounts = expenseAccounts;
		}

		
		public void setIsReceive(String isReceive) {
			IsReceive = isReceive;
		}
		
		public void setIsReceiveU8(String isReceiveU8) {
			IsReceiveU8 = isReceiveU8;
		}

		public void setIssalest(String issalest) {
			Issalest = issalest;
		}

		public void setProId(ProId proId) {
			ProId = proId;
		}


		public void setReimburseType(String reimburseType) {
			this.reimburseType = reimburseType;
		}


		public void setReimburseYear(int reimburseYear) {
			this.reimburseYear = reimburseYear;
		}


		public void setRemark04(String remark04) {
			Remark04 = remark04;
		}


		public void setRsUserDepName(String rsUserDepName) {
			RsUserDepName = rsUserDepName;
		}


		public void setRsUserDeptNo(String rsUserDeptNo) {
			RsUserDeptNo = rsUserDeptNo;
		}


		public void setSerialNumber(String serialNumber) {
			SerialNumber = serialNumber;
		}


		public void setSumPrice(double sumPrice) {
			this.sumPrice = sumPrice;
		}


		public void setSumType(int sumType) {
			SumType = sumType;
		}


		public void setType(int type) {
			Type = type;
		}


		public void setUpdateTime(long updateTime) {
			UpdateTime = updateTime;
		}

}
