/*
 * Holds one record of department figures (legal number, year, month, department, cash balance,
 * sums, profit and targets) read from JSON, with every value kept as the raw string the server
 * sent. Gson fills the fields by reflection in objectFromData. The getters and setters only read
 * or replace those strings, without parsing or checking them.
 */
package com.melvitix.vpplus.model;

import com.google.gson.Gson;

public class BirInfo {

	/**
	 * Gson matches JSON keys to these field names exactly and case-sensitively, so renaming a
	 * field such as LegalNo or the lowercase month would leave that value null after parsing.
	 */
	private String LegalNo;
	private String Year;
	private String month;
	private String DeptNo;
	private String DeptName;
	private String CashBalance;
	private String SumReceive;
	private String SumConfirm;
	private String SumExCost;
	private String Profit;
	private String ProfitRate;
	private String SumHrCost;
	private String TargetReceive;
	private String TargetConfirm;
	private String TargetProfit;

	/**
	 * Builds a new Gson on each call. A JSON key with no matching field is ignored and a field
	 * with no key stays null, while malformed JSON throws Gson's JsonSyntaxException to the
	 * caller.
	 */
	public static BirInfo objectFromData(String str) {

		return new Gson().fromJson(str, BirInfo.class);
	}

	public String getCashBalance() {
		return CashBalance;
	}

	public String getDeptName() {
		return DeptName;
	}

	public String getDeptNo() {
		return DeptNo;
	}

	public String getLegalNo() {
		return LegalNo;
	}

	public String getMonth() {
		return month;
	}

	public String getProfit() {
		return Profit;
	}

	public String getProfitRate() {
		return ProfitRate;
	}

	public String getSumConfirm() {
		return SumConfirm;
	}

	public String getSumExCost() {
		return SumExCost;
	}

	public String getSumHrCost() {
		return SumHrCost;
	}

	public String getSumReceive() {
		return SumReceive;
	}

	public String getTargetConfirm() {
		return TargetConfirm;
	}

	public String getTargetProfit() {
		return TargetProfit;
	}

	public String getTargetReceive() {
		return TargetReceive;
	}

	public String getYear() {
		return Year;
	}

	public void setCashBalance(String CashBalance) {
		this.CashBalance = CashBalance;
	}

	public void setDeptName(String DeptName) {
		this.DeptName = DeptName;
	}

	public void setDeptNo(String DeptNo) {
		this.DeptNo = DeptNo;
	}

	public void setLegalNo(String LegalNo) {
		this.LegalNo = LegalNo;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public void setProfit(String Profit) {
		this.Profit = Profit;
	}

	public void setProfitRate(String ProfitRate) {
		this.ProfitRate = ProfitRate;
	}

	public void setSumConfirm(String SumConfirm) {
		this.SumConfirm = SumConfirm;
	}

	public void setSumExCost(String SumExCost) {
		this.SumExCost = SumExCost;
	}

	public void setSumHrCost(String SumHrCost) {
		this.SumHrCost = SumHrCost;
	}

	public void setSumReceive(String SumReceive) {
		this.SumReceive = SumReceive;
	}

	public void setTargetConfirm(String TargetConfirm) {
		this.TargetConfirm = TargetConfirm;
	}

	public void setTargetProfit(String TargetProfit) {
		this.TargetProfit = TargetProfit;
	}

	public void setTargetReceive(String TargetReceive) {
		this.TargetReceive = TargetReceive;
	}

	public void setYear(String Year) {
		this.Year = Year;
	}
}
