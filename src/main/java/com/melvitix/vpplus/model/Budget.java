/*
 * Models one budget line (year, department, project, budget type and its amounts) that Gson parses
 * from JSON, either singly through objectFromData or as a list through arrayBudgetFromData.
 * Amounts are stored as strings. Several getters turn them into doubles on demand and fall back to
 * 0 on missing or non-numeric text, while the getFormat methods hand the raw string to
 * MoneyUtils.formatYuan for display. Setters store strings unchanged, so a value set here is only
 * checked when a numeric getter later parses it.
 */
package com.melvitix.vpplus.model;

import com.melvitix.vpplus.util.MoneyUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class Budget {

	/**
	 * Field names double as the JSON keys Gson reads, capitals included, so their spelling and
	 * case must match the incoming keys.
	 */
	private String Year;
	private String IsImport;//是否导入
	private String LegalNo;
	private String DeptNo;
	private String UserName;
	private String DepName;
	/**
	 * 预算类型0差旅费 1业务招待费 2广告费 3礼金
	 */
	private String Type;
	private String TypeName;
	private String FirstYearAmount;//预占
	private String SecondYearAmount;//发生
	private String DeptAmount;//批复
	private String TeamAmount;//团建
	private String QuarterAmount01;
	private String QuarterAmount02;
	private String QuarterAmount03;
	private String QuarterAmount04;
	private String Onpassage;//在途
	private String nowOnpassage;//真实在途,中转使用
	private String UsedAmount;//已用
	private String HumanCost;
	private String TicketAmount;
	private String SurplusAmount;//剩余
	private String TotalAmount;
	private String Remark01;
	private String ProId;
	private String ProNo;//项目号
	private String ProName;//项目名
	private String CreateUserName;
	private String sum;//总额
	private String OldPersonCost;//老人保费
	private String OldSubsidyCost;//老人气差补贴
	private String OldTicketCost;//老人机票
	private String OldOnpassage;//残留在途
	private String OldUsedAmount;//残留已返费
	/**
	 * Kept apart from UsedAmount. It has no setter and is read only through getFormatUsedAmounts,
	 * so only Gson fills it.
	 */
	private String UsedAmounts;
	private boolean flag;//判断是否全选
	private String id;
	private String loginId;//手动创建领导时候填入的loginId

	/**
	 * The anonymous TypeToken subclass keeps the generic type ArrayList<Budget>, which erasure
	 * would otherwise drop, so Gson builds Budget elements; the result is an ArrayList.
	 */
	public static List<Budget> arrayBudgetFromData(String jsonString) {

		Type listType = new TypeToken<ArrayList<Budget>>() {
		}.getType();
		return new Gson().fromJson(jsonString, listType);
	}

	public static Budget objectFromData(String str) {

		return new Gson().fromJson(str, Budget.class);
	}

	/**
	 * Passes the unparsed Onpassage string to MoneyUtils.formatYuan. Unlike getOnpassage, there is
	 * no fallback to 0 here, so null or odd text reaches the formatter as is.
	 */
	public String formatOnpassage() {
		return MoneyUtils.formatYuan(Onpassage);
	}

	public String getCreateUserName() {
		return CreateUserName;
	}

	public String getDepName() {
		return DepName;
	}

	/**
	 * Parses DeptAmount with Double.parseDouble. Null raises NullPointerException and text such as
	 * "" or "12,000" raises NumberFormatException; both are caught, logged and turned into 0. For
	 * example, "1200.50" gives 1200.5 while null gives 0, so a 0 result cannot tell a real zero
	 * from a missing value.
	 */
	public double getDeptAmount() {
		double deptAmount = 0;
		try {
			deptAmount = Double.parseDouble(DeptAmount);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return deptAmount;
	}

	public String getDeptNo() {
		return DeptNo;
	}

	public String getFirstYearAmount() {
		return FirstYearAmount;
	}

	/**
	 * Like the other getFormat methods, this hands the raw string to MoneyUtils.formatYuan without
	 * parsing. OldPersonCost has no setter, so only Gson fills it.
	 */
	public String getFormatOldPersonCost() {
		return MoneyUtils.formatYuan(OldPersonCost);
	}

	public String getFormatOldSubsidyCost() {
		return MoneyUtils.formatYuan(OldSubsidyCost);
	}

	public String getFormatOldTicketCost() {
		return MoneyUtils.formatYuan(OldTicketCost);
	}

	public String getFormatTicketAmount() {
		return MoneyUtils.formatYuan(TicketAmount);
	}

	public String getFormatUsedAmounts() {
		return MoneyUtils.formatYuan(UsedAmounts);
	}

	public String getHumanCost() {
		return HumanCost;
	}

	public String getId() {
		return id;
	}

	public String getIsImport() {
		return IsImport;
	}

	public String getLegalNo() {
		return LegalNo;
	}

	public String getLoginId() {
		return loginId;
	}

	/**
	 * Applies the same parse-or-zero rule as getDeptAmount to nowOnpassage, which is filled only
	 * through setNowOnpassage or Gson.
	 */
	public double getNowOnpassage() {
		double onPassage = 0;
		try {
			onPassage = Double.parseDouble(nowOnpassage);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return onPassage;
	}

	public String getOldOnpassage() {
		return OldOnpassage;
	}

	public String getOldUsedAmount() {
		return OldUsedAmount;
	}

	/**
	 * Uses the same rule as getDeptAmount. Because setOnpassage takes a string,
	 * setOnpassage("abc") later reads back as 0 here.
	 */
	public double getOnpassage() {
		double onPassage = 0;
		try {
			onPassage = Double.parseDouble(Onpassage);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return onPassage;
	}

	public String getProId() {
		return ProId;
	}

	public String getProName() {
		return ProName;
	}

	public String getProNo() {
		return ProNo;
	}

	public String getQuarterAmount01() {
		return QuarterAmount01;
	}

	public String getQuarterAmount02() {
		return QuarterAmount02;
	}

	public String getQuarterAmount03() {
		return QuarterAmount03;
	}

	public String getQuarterAmount04() {
		return QuarterAmount04;
	}

	public String getRemark01() {
		return Remark01;
	}

	public String getSecondYearAmount() {
		return SecondYearAmount;
	}

	/**
	 * Parses the lowercase sum field with the parse-or-zero rule. A JSON key spelled "Sum" would
	 * not reach this field.
	 */
	public double getSum() {
		double temp = 0;
		try {
			temp = Double.parseDouble(sum);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return temp;
	}

	/**
	 * Parse-or-zero like getDeptAmount. For example, "-35.5" gives -35.5 because parseDouble
	 * accepts a sign, and "abc" gives 0.
	 */
	public double getSurplusAmount() {
		double surplus = 0;
		try {
			surplus = Double.parseDouble(SurplusAmount);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return surplus;
	}

	public double getTeamAmount() {
		double team = 0;
		try {
			team = Double.parseDouble(TeamAmount);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return team;
	}

	public String getTicketAmount() {
		return TicketAmount;
	}

	/**
	 * Parse-or-zero. Surrounding spaces are tolerated because Double.parseDouble trims its input,
	 * so " 88 " gives 88.0.
	 */
	public double getTotalAmount() {
		double total = 0;
		try {
			total = Double.parseDouble(TotalAmount);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return total;
	}

	public String getType() {
		return Type;
	}

	public String getTypeName() {
		return TypeName;
	}

	/**
	 * Parses UsedAmount, not the separate UsedAmounts field, with the same fallback to 0.
	 */
	public double getUsedAmount() {
		double used = 0;
		try {
			used = Double.parseDouble(UsedAmount);
		} catch (NumberFormatException | NullPointerException e) {
			e.printStackTrace();
		}
		return used;
	}

	public String getUserName() {
		return UserName;
	}

	public String getYear() {
		return Year;
	}

	/**
	 * Gson leaves flag false when the JSON has no "flag" key, so parsed items start unset until
	 * setFlag changes them.
	 */
	public boolean isFlag() {
		return flag;
	}

	public void setCreateUserName(String CreateUserName) {
		this.CreateUserName = CreateUserName;
	}

	public void setDepName(String DepName) {
		this.DepName = DepName;
	}

	public void setDeptAmount(String DeptAmount) {
		this.DeptAmount = DeptAmount;
	}

	public void setDeptNo(String DeptNo) {
		this.DeptNo = DeptNo;
	}

	public void setFirstYearAmount(String FirstYearAmount) {
		this.FirstYearAmount = FirstYearAmount;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public void setHumanCost(String HumanCost) {
		this.HumanCost = HumanCost;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsImport(String IsImport) {
		this.IsImport = IsImport;
	}

	public void setLegalNo(String LegalNo) {
		this.LegalNo = LegalNo;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setNowOnpassage(String nowOnpassage) {
		this.nowOnpassage = nowOnpassage;
	}

	public void setOldOnpassage(String OldOnpassage) {
		this.OldOnpassage = OldOnpassage;
	}

	public void setOldUsedAmount(String OldUsedAmount) {
		this.OldUsedAmount = OldUsedAmount;
	}

	public void setOnpassage(String Onpassage) {
		this.Onpassage = Onpassage;
	}

	public void setProId(String ProId) {
		this.ProId = ProId;
	}

	public void setProName(String proName) {
		this.ProName = proName;
	}

	public void setProNo(String proNo) {
		this.ProNo = proNo;
	}

	public void setQuarterAmount01(String QuarterAmount01) {
		this.QuarterAmount01 = QuarterAmount01;
	}

	public void setQuarterAmount02(String QuarterAmount02) {
		this.QuarterAmount02 = QuarterAmount02;
	}

	public void setQuarterAmount03(String QuarterAmount03) {
		this.QuarterAmount03 = QuarterAmount03;
	}

	public void setQuarterAmount04(String QuarterAmount04) {
		this.QuarterAmount04 = QuarterAmount04;
	}

	public void setRemark01(String Remark01) {
		this.Remark01 = Remark01;
	}

	public void setSecondYearAmount(String SecondYearAmount) {
		this.SecondYearAmount = SecondYearAmount;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public void setSurplusAmount(String SurplusAmount) {
		this.SurplusAmount = SurplusAmount;
	}

	public void setTeamAmount(String TeamAmount) {
		this.TeamAmount = TeamAmount;
	}

	public void setTicketAmount(String TicketAmount) {
		this.TicketAmount = TicketAmount;
	}

	public void setTotalAmount(String TotalAmount) {
		this.TotalAmount = TotalAmount;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	public void setTypeName(String TypeName) {
		this.TypeName = TypeName;
	}

	public void setUsedAmount(String UsedAmount) {
		this.UsedAmount = UsedAmount;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public void setYear(String year) {
		this.Year = year;
	}
}
